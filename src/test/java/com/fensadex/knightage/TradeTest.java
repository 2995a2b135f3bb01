package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataInputStream;

import app.effects.ChatHistory;
import app.effects.Client;
import app.geometry.Strings;
import app.manager.PacketWriter;
import app.ui.Game;
import app.ui.TradeScreen;
import app.ui2.InputDialog;
import app.ui2.MoreInfoPanel;
import effect.Actor;
import effect.Effect2;
import server.Msg;

/**
 * A trade with a second player: potions and gold for his potions (the armour, which may not be
 * traded, is refused), then a cancelled trade that moves nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeTest {
    Host host;
    SecondPlayer bob;

    /**
     * Only subs 0 and 1 name the app's character; later subs send an empty name with the item id
     * and amount.
     */
    void bobTrades(int sub, int itemId, int amount) {
        bob.send(new Msg(PacketWriter.REQ_TRADE).b(sub).utf(sub <= 1 ? "tradeann" : "").b(4).s(itemId).i(amount));
    }

    /** Bob invites; the app accepts through the invitation (DialogOption action 3). */
    void openTrade() {
        // Sub 0 is the invitation, with no item and no amount.
        bobTrades(0, 0, 0);
        host.waitFor("trade invitation", () -> Client.chatLog.invitations.size() == 1);
        ChatHistory.Line invitation = (ChatHistory.Line) Client.chatLog.invitations.get(0);
        // Ten pixels in from the option's left edge, halfway down its height.
        host.tap(invitation.option.x + 10, invitation.option.y + invitation.option.height / 2);
        host.waitFor("the invitation's question", () -> Client.dialog.isOpen);
        host.tap(Host.boxButton(Client.dialog, 0));
        host.waitFor("trade screen", () -> Client.tradeScreen != null && Client.currentScreen == Client.tradeScreen);
    }

    void tapSoftKey(boolean left) {
        // Each soft key is centred softKeyHalfWidth in from its side of the screen, in the middle
        // of the bottom bar.
        host.tap(left ? Client.softKeyHalfWidth : Client.screenWidth - Client.softKeyHalfWidth, Client.screenHeight - Client.barHeight / 2);
    }

    /** The app puts gold in from its menu, through the amount box; bob sees it. */
    void offerGold(int gold) {
        tapSoftKey(true);
        host.waitFor("the trade menu", () -> Client.popup.isOpen);
        host.tap(Host.boxButton(Client.popup, 0));
        InputDialog amount = Client.activeDialog;
        host.fill(amount.inputField, String.valueOf(gold));
        host.tap(amount.leftWidget);
        // Bob sees the gold as a PACKET_25 starting with byte 7 and carrying the amount.
        bob.await(PacketWriter.PACKET_25, in -> in.readByte() == 7 && in.readInt() == gold);
    }

    /** The app locks from its menu, then bob locks. */
    void bothLock() {
        tapSoftKey(true);
        host.waitFor("the trade menu", () -> Client.popup.isOpen);
        host.tap(Host.boxButton(Client.popup, 1));
        // State 1 means only the app has locked; it becomes 2 once bob's lock (sub 4) arrives.
        host.waitFor("locked", () -> Client.tradeScreen.state == 1);
        bobTrades(4, 0, 0);
        host.waitFor("both locked", () -> Client.tradeScreen.state == 2);
    }

    /** Taps an item of the app's bag in the trade screen's list until it is offered (select, then use). */
    void offerItem(Effect2 item) {
        TradeScreen s = Client.tradeScreen;
        int c = MoreInfoPanel.cellSize;
        int i = Effect2.all.indexOf(item);
        // The grid starts one row below panelY unless the layout is compact.
        int top = (int) Host.field(s, "panelY") + ((boolean) Host.field(s, "compactLayout") ? 0 : Client.rowHeight);
        // Two taps select and then use the item; if it is already selected, the loop starts at 1
        // and taps only once.
        for (int n = (int) Host.field(s, "selectedIndex") == i ? 1 : 0; n < 2; n++) {
            // A three-column grid starting four cells right of panelX and one cell down; with c =
            // 20 and i = 4 the tap lands at panelX + 110, top + 50.
            host.tap((int) Host.field(s, "panelX") + c * 4 + i % 3 * c + c / 2, top + c + i / 3 * c + c / 2);
        }
    }

    /** Bob's money and bag (count of item id, each), as the stand-in sends them to him. */
    String bobsBag() throws Exception {
        // Replies already received are counted first, so the wait below takes the reply to this
        // request, not an older one.
        int seen = bob.all(PacketWriter.PACKET_26).size();
        bob.send(new Msg(PacketWriter.REQ_SYNC).b(1).b(4).s(0));
        DataInputStream in = bob.await(PacketWriter.PACKET_26, seen, any -> true).in();
        // Only the money and the item entries are used; the other fields are read past in the
        // order they arrive.
        in.readByte();
        in.readByte();
        in.readLong();
        int money = in.readInt();
        in.readByte();
        StringBuilder bag = new StringBuilder(money + " gold");
        // A count byte, then for each entry an id, a quantity and one more short that is skipped.
        for (int n = in.readByte(); n > 0; n--) {
            int id = in.readShort();
            bag.append(", ").append(in.readShort()).append(" of ").append(id);
            in.readShort();
        }
        return bag.toString();
    }

    @Test
    public void itemsAndGoldForItemsThenACancelledTrade() throws Exception {
        Host.startServer();
        host = new Host();
        host.steps(3);
        host.enterWorld("tradealice", "pw", "tradeann");
        bob = SecondPlayer.enter(Host.gameServer.getPort(), "tradebob", "tradebob");
        host.waitFor("bob on the map", () -> Actor.findActor(bob.charId, (byte) 0) != null);
        assertEquals(100, Game.player.gold);
        assertEquals(3, ShopTest.bagCount(1));
        // bob buys 2 blue potions from the merchant
        bob.send(new Msg(PacketWriter.REQ_OPEN_NPC).b(1));
        // Item 4 is the blue potion, the same item bagCount(4) reads later.
        bob.send(new Msg(PacketWriter.REQ_BUY).b(1).s(0).utf("").s(0).s(4).b(2));

        // the app's armour may not be traded: refused. Its 3 red potions and 30 gold (through the
        // amount box) go for bob's 2 blue ones; both lock and confirm
        openTrade();
        offerItem(Effect2.find(3, (short) 50));
        Npcs.awaitBox(host, Strings.cannotTradeItemMessage);
        assertEquals(Strings.cannotTradeItemMessage, Npcs.text(Client.dialog));
        host.tap(Host.boxButton(Client.dialog, 0));
        // The refused armour never reached the app's side of the trade grid.
        assertNull(TradeScreen.itemGrid[0][0]);
        offerItem(Effect2.find(4, (short) 1));
        // Bob must see the red potion (item 1) offered before any gold is added.
        bob.await(PacketWriter.PACKET_25, in -> in.readByte() == 2 && in.readByte() == 1 && in.readByte() == 4 && in.readShort() == 1);
        offerGold(30);
        bobTrades(2, 4, 0);
        host.waitFor("bob's potions offered", () -> TradeScreen.itemGrid[1][0] != null);
        bothLock();
        // Once both have locked, the right soft key confirms; bob sees 5 then 0.
        tapSoftKey(false);
        bob.await(PacketWriter.PACKET_25, in -> in.readByte() == 5 && in.readByte() == 0);
        // Bob's confirm (sub 6) completes the trade.
        bobTrades(6, 0, 0);
        host.waitFor("trade done", () -> Client.tradeScreen == null && ShopTest.bagCount(4) == 2);
        Npcs.awaitBox(host, Strings.TRADE_DONE);
        host.tap(Host.boxButton(Client.dialog, 0));
        assertEquals(0, ShopTest.bagCount(1));
        // offered once: the offer does not come and go while the pointer rests on the cell
        assertEquals(1, bob.all(PacketWriter.PACKET_25).stream().filter(p -> p.body[0] == 2).count());
        // 100 less the 30 offered.
        assertEquals(70, Game.player.gold);
        // Bob's 6 red potions include the 3 from the app; his 30 gold from the app matches the two
        // blue potions at 15 each (9 cost 135 in ShopTest).
        assertEquals("100 gold, 6 of 1", bobsBag());

        // both put gold in, both lock, then the app cancels: nothing changes hands
        openTrade();
        offerGold(20);
        // Sub 7 is bob's gold offer, here 10.
        bobTrades(7, 0, 10);
        host.waitFor("bob's gold offered", () -> Client.tradeScreen.amounts[1] == 10);
        bothLock();
        // After locking, the left soft key asks whether to cancel; the question's first button
        // agrees.
        tapSoftKey(true);
        Npcs.awaitBox(host, Strings.tradeDialogTitle);
        host.tap(Host.boxButton(Client.dialog, 0));
        // Bob sees 5 then 2, a cancel rather than the 0 of a confirm.
        bob.await(PacketWriter.PACKET_25, in -> in.readByte() == 5 && in.readByte() == 2);
        host.waitFor("trade closed", () -> Client.tradeScreen == null);
        // The totals left by the first trade stay the same.
        assertEquals(70, Game.player.gold);
        assertEquals(2, ShopTest.bagCount(4));
        assertEquals("100 gold, 6 of 1", bobsBag());
        bob.close();
    }
}
