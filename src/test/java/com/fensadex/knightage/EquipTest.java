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
 * The leather armor in the bag put on from the character screen (+30 max hp, +5 defense): it
 * leaves the bag for the equipment on client and server and the stats follow; taken off from the
 * equipment tab, everything goes back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquipTest {
    static final short ARMOR = 50;

    @Test
    public void equipAndTakeOff() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("gearuser", "secret", "wearer");
        host.waitFor("the armor in the bag", () -> Effect2.find(3, ARMOR) != null);
        int maxHp = Game.player.maxHp;
        assertEquals(0, attr(1));

        host.waitFor("the HUD", () -> Client.gameScreen.menuButton != null);
        host.tap(Client.gameScreen.menuButton);
        host.waitFor("the game menu", () -> Client.popup.isOpen);
        Npcs.tap(host, Client.popup, Strings.characterLabel);
        host.waitFor("the character screen", () -> Client.currentScreen == Client.tabScreen);

        // Put on from the bag.
        ItemListPanel bag = (ItemListPanel) Client.tabScreen.tabs.get(0);
        use(host, bag, bag.items.indexOf(Effect2.find(3, ARMOR)));
        host.waitFor("the armor worn", () -> Effect2.equipment.get("0") != null);
        host.waitFor("the stats", () -> Game.player.maxHp == maxHp + 30);
        assertEquals(5, attr(1));
        assertEquals(maxHp + 30, attr(0));
        assertNull(Effect2.find(3, ARMOR));
        assertEquals("leather armor", server.wornBy("wearer", 0));

        // Taken off from the equipment tab.
        InventoryTest.tapTab(host, 2);
        ItemListPanel worn = (ItemListPanel) Client.tabScreen.tabs.get(2);
        host.waitFor("the equipment tab", () -> Client.tabScreen.currentTab == 2 && worn.items.size() == 1);
        use(host, worn, 0);
        host.waitFor("the armor back in the bag", () -> Effect2.find(3, ARMOR) != null);
        host.waitFor("the stats back", () -> Game.player.maxHp == maxHp);
        assertEquals(0, attr(1));
        assertEquals(0, Effect2.equipment.count());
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
        throw new AssertionError("no attribute " + type);
    }
}
