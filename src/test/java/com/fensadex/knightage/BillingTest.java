package com.fensadex.knightage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.ObjectList;
import app.effects.Client;
import app.ui.Game;
import app.ui2.Button;
import effect.Actor;
import server.GameServer;

/** Buying gems in the store: the cashier's product goes to the billing client, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillingTest {
    /** Taps the NPC named name and waits for the menu it opens. */
    static void talkTo(Host host, String name) {
        Actor npc = null;
        for (int k = 0; k < Game.entities.size(); k++) {
            Actor a = (Actor) Game.entities.get(k);
            if (name.equals(a.name)) npc = a;
        }
        host.tap(npc.posX - Game.camera.currentX, npc.posY - Game.camera.currentY - 10);
        host.waitFor("the " + name + "'s menu", () -> Client.popup.isOpen);
    }

    /** Taps the NPC named name and then entry i of the menu it opens. */
    static void pick(Host host, String name, int i) {
        talkTo(host, name);
        host.tap((Button) ((ObjectList) Host.field(Client.popup, "buttons")).get(i));
    }

    static int purchases(GameServer server) {
        synchronized (server) {
            return server.purchases.size();
        }
    }

    @Test
    public void theStoreAnswersUnpaidUntilAPurchaseIsRecorded() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.enterWorld("buyer", "secret", "buyer1");

        // the gems: the cashier's product goes to the store, which asks for payment and credits nothing
        pick(host, "cashier", 1);
        host.waitFor("purchase started", () -> BillingProcessor.started.contains(GameServer.PRODUCT_GEMS));
        host.steps(20);
        assertEquals(0, purchases(server));

        // once the store has the purchase paid, the client reports it to the game server
        BillingProcessor.recordPurchase(GameServer.PRODUCT_GEMS, "order-1", "token-1", "signature-1");
        host.waitFor("purchase reported", () -> purchases(server) == 1);
        assertArrayEquals(new String[] {"buyer", "order-1", "signature-1", "token-1"}, server.purchases.get(0));
    }
}
