package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataInputStream;

import app.effects.ChatHistory;
import app.effects.Client;
import app.manager.PacketWriter;
import app.ui.Game;
import app.ui.TradeScreen;
import app.ui2.InputDialog;
import effect.Actor;
import effect.Item2;
import server.Msg;

/** A trade with a second player: gold for a stack of potions, then a cancelled trade that moves nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeTest {
    Host host;
    SecondPlayer bob;

    void bobTrades(int sub, int itemId, int amount) {
        bob.send(new Msg(PacketWriter.REQ_TRADE).b(sub).utf(sub <= 1 ? "tradeann" : "").b(4).s(itemId).i(amount));
    }

    /** Bob invites; the app accepts through the invitation (DialogOption action 3). */
    void openTrade() {
        bobTrades(0, 0, 0);
        host.waitFor("trade invitation", () -> Client.chatLog.invitations.size() == 1);
        ChatHistory.Line invitation = (ChatHistory.Line) Client.chatLog.invitations.get(0);
        host.tap(invitation.option.x + 10, invitation.option.y + invitation.option.height / 2);
        host.tap(Host.boxButton(Client.dialog, 0));
        host.waitFor("trade screen", () -> Client.tradeScreen != null && Client.currentScreen == Client.tradeScreen);
    }

    void tapSoftKey(boolean left) {
        host.tap(left ? Client.softKeyHalfWidth : Client.screenWidth - Client.softKeyHalfWidth, Client.screenHeight - Client.barHeight / 2);
    }

    /** The app puts gold in from its menu, through the amount box; bob sees it. */
    void offerGold(int gold) {
        tapSoftKey(true);
        host.tap(Host.boxButton(Client.popup, 0));
        InputDialog amount = Client.activeDialog;
        host.fill(amount.inputField, String.valueOf(gold));
        host.tap(amount.leftWidget);
        bob.await(PacketWriter.PACKET_25, in -> in.readByte() == 7 && in.readInt() == gold);
    }

    /** The app locks from its menu, then bob locks. */
    void bothLock() {
        tapSoftKey(true);
        host.tap(Host.boxButton(Client.popup, 1));
        host.waitFor("locked", () -> Client.tradeScreen.state == 1);
        bobTrades(4, 0, 0);
        host.waitFor("both locked", () -> Client.tradeScreen.state == 2);
    }

    int potions() {
        for (int i = 0; i < Item2.all.size(); i++) {
            Item2 item = (Item2) Item2.all.get(i);
            if (item.id == 1) {
                return item.quantity;
            }
        }
        return 0;
    }

    /** Bob's money and number of item kinds, as the stand-in holds them. */
    String bobsBag() throws Exception {
        int seen = bob.all(PacketWriter.PACKET_26).size();
        bob.send(new Msg(PacketWriter.REQ_SYNC).b(1).b(4).s(0));
        DataInputStream in = bob.await(PacketWriter.PACKET_26, seen, any -> true).in();
        in.readByte();
        in.readByte();
        in.readLong();
        int money = in.readInt();
        in.readByte();
        return money + " gold, " + in.readByte() + " kinds";
    }

    @Test
    public void goldForPotionsThenACancelledTrade() throws Exception {
        Host.startServer();
        host = new Host();
        host.steps(3);
        host.enterWorld("tradealice", "pw", "tradeann");
        bob = SecondPlayer.enter(Host.gameServer.getPort(), "tradebob", "tradebob");
        host.waitFor("bob on the map", () -> Actor.findActor(bob.charId, (byte) 0) != null);
        assertEquals(100, Game.player.gold);
        assertEquals(3, potions());

        // the app puts in 30 gold through the amount box, bob his 3 potions; both lock and confirm
        openTrade();
        offerGold(30);
        bobTrades(2, 1, 0);
        host.waitFor("bob's potions offered", () -> TradeScreen.itemGrid[1][0] != null);
        bothLock();
        tapSoftKey(false);
        bob.await(PacketWriter.PACKET_25, in -> in.readByte() == 5 && in.readByte() == 0);
        bobTrades(6, 0, 0);
        host.waitFor("trade done", () -> Client.tradeScreen == null && potions() == 6);
        host.tap(Host.boxButton(Client.dialog, 0));
        assertEquals(70, Game.player.gold);
        assertEquals("130 gold, 0 kinds", bobsBag());

        // both put gold in, both lock, then the app cancels: nothing changes hands
        openTrade();
        offerGold(20);
        bobTrades(7, 0, 10);
        host.waitFor("bob's gold offered", () -> Client.tradeScreen.amounts[1] == 10);
        bothLock();
        tapSoftKey(true);
        host.tap(Host.boxButton(Client.dialog, 0));
        bob.await(PacketWriter.PACKET_25, in -> in.readByte() == 5 && in.readByte() == 2);
        host.waitFor("trade closed", () -> Client.tradeScreen == null);
        assertEquals(70, Game.player.gold);
        assertEquals(6, potions());
        assertEquals("130 gold, 0 kinds", bobsBag());
        bob.close();
    }
}
