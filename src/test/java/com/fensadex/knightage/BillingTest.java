package com.fensadex.knightage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.effects.Client;
import server.GameServer;

/** Buying gems in the store: the cashier's product goes to the billing client, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillingTest {
    static final int CASHIER = 2;

    /** Taps the cashier and waits for its menu. */
    static void talkToCashier(Host host) {
        Npcs.tapNpc(host, CASHIER);
        host.waitFor("the cashier's menu", () -> Client.popup.isOpen);
    }

    /** Taps the cashier and then the entry of its menu with this label. */
    static void pick(Host host, String entry) {
        talkToCashier(host);
        Npcs.tap(host, Client.popup, entry);
    }

    static int purchases(GameServer server) {
        // The count is read under the server's lock while the server keeps running.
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
        pick(host, "100 gems");
        host.waitFor("purchase started", () -> BillingProcessor.started.contains(GameServer.PRODUCT_GEMS));
        // Twenty steps give the client time to report. A count still at 0 shows that nothing was
        // credited without payment.
        host.steps(20);
        assertEquals(0, purchases(server));

        // once the store has the purchase paid, the client reports it to the game server
        BillingProcessor.recordPurchase(GameServer.PRODUCT_GEMS, "order-1", "token-1", "signature-1");
        host.waitFor("purchase reported", () -> purchases(server) == 1);
        // Stored order is user, order, signature, token: the signature comes before the token,
        // unlike in recordPurchase.
        assertArrayEquals(new String[] {"buyer", "order-1", "signature-1", "token-1"}, server.purchases.get(0));
    }
}
