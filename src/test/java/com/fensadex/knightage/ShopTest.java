package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.effects.Client;
import app.geometry.Strings;
import app.ui.Game;
import app.ui.TabScreen;
import app.ui2.Button;
import app.ui2.InputDialog;
import app.ui2.ItemListPanel;
import effect.Effect2;
import server.GameServer;

/**
 * The merchant's shop: buying two red potions from his list (the total follows the count), the
 * refusal of a purchase the gold does not cover, and selling them back after his question.
 * Money and bag change on the client and on the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
    /**
     * Item id of the red potion in the bag and in the server's counts.
     */
    static final int RED_POTION = 1;

    @Test
    public void buyAndSell() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("shopuser", "secret", "shopper");
        host.waitFor("the bag", () -> bagCount(RED_POTION) == 3);
        assertEquals(100, Game.player.gold);

        ItemListPanel list = openList(host, "buy");
        trade(host, list, 0, "2");
        // Two red potions at 10 gold each take 100 down to 80.
        host.waitFor("the purchase", () -> Game.player.gold == 80);
        // The 3 potions the character starts with plus the 2 bought.
        assertEquals(5, bagCount(RED_POTION));
        assertEquals(80, server.moneyOf("shopper"));
        assertEquals(5, server.countOf("shopper", RED_POTION));
        // the server's notice comes after the bag and gold it tells of
        Npcs.awaitBox(host, "bought 2 red potion for 20 gold.");
        Npcs.tap(host, Client.dialog, Strings.okLabel);

        // A count past what the request's byte holds (258 would go as 2) is not sent.
        trade(host, list, 0, "258");
        // Nine blue potions cost 135: the server refuses, nothing changes.
        trade(host, list, 1, "9");
        Npcs.awaitBox(host, "not enough gold for 9 blue potion.");
        assertEquals("not enough gold for 9 blue potion.", Npcs.text(Client.dialog));
        // Neither the 258 request nor the 9 blue potions moved any gold on the server.
        assertEquals(80, server.moneyOf("shopper"));
        Npcs.tap(host, Client.dialog, Strings.okLabel);

        // The merchant's menu is reached from the map, so the tab screen is left first.
        host.tap(TabScreen.tabView);
        host.waitFor("the map", () -> Client.currentScreen == Client.gameScreen);
        list = openList(host, "sell");
        trade(host, list, 0, "2");
        host.waitFor("the merchant's question", () -> Client.dialog.isOpen && Npcs.text(Client.dialog).startsWith("sell"));
        Npcs.tap(host, Client.dialog, "Ok");
        // Selling the 2 potions brings back the 20 gold paid, so 80 returns to 100.
        host.waitFor("the sale", () -> Game.player.gold == 100);
        assertEquals(3, bagCount(RED_POTION));
        assertEquals(100, server.moneyOf("shopper"));
        assertEquals(3, server.countOf("shopper", RED_POTION));
    }

    /** The merchant's buy or sell list, opened from his menu as the user does. */
    static ItemListPanel openList(Host host, String entry) {
        Npcs.merchantRow(host, entry);
        // Waits for a tab as well, since the get below would fail on an empty tab list.
        host.waitFor("the list", () -> Client.currentScreen == Client.tabScreen && Client.tabScreen.tabs.size() > 0);
        // the loading notice the list comes with
        Npcs.awaitBox(host, Strings.STR_LOADING);
        Npcs.tap(host, Client.dialog, Strings.okLabel);
        return (ItemListPanel) Client.tabScreen.tabs.get(Client.tabScreen.currentTab);
    }

    /** Picks item i of the list, presses its trade button, enters the count and confirms. */
    static void trade(Host host, ItemListPanel list, int i, String count) {
        Npcs.tapCell(host, list, i);
        host.tap((Button) Npcs.get(list, "tradeButton"));
        host.waitFor("the count dialog", () -> Client.activeDialog != null);
        InputDialog d = Client.activeDialog;
        Effect2 item = (Effect2) list.items.get(i);
        host.fill(d.inputField, count);
        // the total line follows the count
        String[] lines = (String[]) Npcs.get(d, "lines");
        // The total line must show price × count, e.g. 10 × 2 = 20; for "258" the line shows 2580
        // even though that request is not sent.
        assertTrue(String.join(" ", lines).contains(String.valueOf(item.price * Integer.parseInt(count))));
        host.tap(d.leftWidget);
    }

    /**
     * Number of this item in the bag, or 0 when the bag holds none, rather than null.
     */
    static int bagCount(int itemId) {
        Effect2 e = Effect2.find(4, (short) itemId, Effect2.all);
        return e == null ? 0 : e.quantity;
    }
}
