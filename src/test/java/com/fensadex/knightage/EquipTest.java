package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.effects.Client;
import app.geometry.Strings;
import app.ui.Game;
import app.ui2.Button;
import app.ui2.ItemListPanel;
import effect.AttrValue;
import effect.Effect2;
import server.GameServer;

/**
 * The leather armor in the bag put on from the character screen (+30 max hp, +5 defense), with
 * the iron helmet the merchant sells (+20, +3) for the next slot: both leave the bag for the
 * equipment on client and server and the stats follow; the armor taken off from the equipment
 * tab, it goes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquipTest {
    static final short ARMOR = 50;
    static final short HELMET = 51;

    @Test
    public void equipAndTakeOff() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("gearuser", "secret", "wearer");
        host.waitFor("the armor in the bag", () -> Effect2.find(3, ARMOR) != null);
        int maxHp = Game.player.maxHp;
        // Attribute 1 follows the defense numbers: 0 now, 5 + 3 = 8 with both worn, 3 with only
        // the helmet.
        assertEquals(0, attr(1));

        ItemListPanel shop = ShopTest.openList(host, "buy");
        // Buys entry 2 of the buy list, quantity "1"; the wait below is what proves it was the
        // helmet.
        ShopTest.trade(host, shop, 2, "1");
        host.waitFor("the helmet in the bag", () -> Effect2.find(3, HELMET) != null);
        Npcs.awaitBox(host, "bought the iron helmet for 40 gold.");
        Npcs.tap(host, Client.dialog, Strings.okLabel);
        host.tap(app.ui.TabScreen.tabView);
        host.waitFor("the map", () -> Client.currentScreen == Client.gameScreen);

        host.waitFor("the HUD", () -> Client.gameScreen.menuButton != null);
        host.tap(Client.gameScreen.menuButton);
        host.waitFor("the game menu", () -> Client.popup.isOpen);
        Npcs.tap(host, Client.popup, Strings.characterLabel);
        host.waitFor("the character screen", () -> Client.currentScreen == Client.tabScreen);

        // Both put on from the bag.
        ItemListPanel bag = (ItemListPanel) Client.tabScreen.tabs.get(0);
        // The index is looked up at each use because the bag list shifts once an item leaves it.
        use(host, bag, bag.items.indexOf(Effect2.find(3, ARMOR)));
        // Worn items are keyed by slot string: "0" for the armor, "1" for the helmet.
        host.waitFor("the armor worn", () -> Effect2.equipment.get("0") != null);
        use(host, bag, bag.items.indexOf(Effect2.find(3, HELMET)));
        host.waitFor("the helmet worn", () -> Effect2.equipment.get("1") != null);
        // Waited for because the stats come back after the equip: 30 + 20 = 50 more max hp.
        host.waitFor("the stats", () -> Game.player.maxHp == maxHp + 50);
        assertEquals(8, attr(1));
        assertEquals(maxHp + 50, attr(0));
        assertNull(Effect2.find(3, ARMOR));
        assertNull(Effect2.find(3, HELMET));
        assertEquals("leather armor", server.wornBy("wearer", 0));
        assertEquals("iron helmet", server.wornBy("wearer", 1));

        // Taken off from the equipment tab, which lists the pet the character has out too.
        InventoryTest.tapTab(host, 2);
        ItemListPanel worn = (ItemListPanel) Client.tabScreen.tabs.get(2);
        // Three rows: the two worn items and the pet that is out.
        host.waitFor("the equipment tab", () -> Client.tabScreen.currentTab == 2 && worn.items.size() == 3);
        use(host, worn, worn.items.indexOf(Effect2.equipment.get("0")));
        host.waitFor("the armor back in the bag", () -> Effect2.find(3, ARMOR) != null);
        // Only the helmet's +20 is left, and its 3 defense.
        host.waitFor("the stats back", () -> Game.player.maxHp == maxHp + 20);
        assertEquals(3, attr(1));
        // The helmet and the pet.
        assertEquals(2, Effect2.equipment.count());
        assertNull(server.wornBy("wearer", 0));
    }

    /** Picks item i of the list, presses its button and answers the question with Use. */
    static void use(Host host, ItemListPanel list, int i) {
        Npcs.tapCell(host, list, i);
        host.tap((Button) Npcs.get(list, "tradeButton"));
        host.waitFor("the question", () -> Client.dialog.isOpen);
        Npcs.tap(host, Client.dialog, Strings.useLabel);
    }

    /** The player's attribute of this type as the stats tab lists it. */
    static int attr(int type) {
        for (AttrValue a : Game.player.attributes) {
            if (a.type == type) {
                return a.value;
            }
        }
        // Throws rather than returning 0, so a missing attribute cannot pass a check that expects
        // 0.
        throw new AssertionError("no attribute " + type);
    }
}
