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
import app.ui2.InputDialog;
import app.ui2.ItemListPanel;
import app.ui2.MoreInfoPanel;
import app.ui2.UpgradePanel;
import effect.Battle;
import server.GameServer;

/**
 * The character screen from the game menu: a red potion used from the bag, and stat points
 * spent on the first stat, where an amount over the free points is refused by the panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InventoryTest {
    static final int RED_POTION = 1;

    @Test
    public void usePotionAndSpendPoints() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("bagsuser", "secret", "holder");
        // A new character starts with 3 red potions and 3 free points.
        host.waitFor("the bag", () -> ShopTest.bagCount(RED_POTION) == 3);
        assertEquals(3, Battle.freePoints);

        host.waitFor("the HUD", () -> Client.gameScreen.menuButton != null);
        host.tap(Client.gameScreen.menuButton);
        host.waitFor("the game menu", () -> Client.popup.isOpen);
        Npcs.tap(host, Client.popup, Strings.characterLabel);
        host.waitFor("the character screen", () -> Client.currentScreen == Client.tabScreen);

        // The bag: a red potion is used.
        ItemListPanel bag = (ItemListPanel) Client.tabScreen.tabs.get(0);
        // Cell 0 is the red potion, the first item in the bag.
        Npcs.tapCell(host, bag, 0);
        host.tap((app.ui2.Button) Npcs.get(bag, "tradeButton"));
        host.waitFor("the question", () -> Client.dialog.isOpen);
        Npcs.tap(host, Client.dialog, Strings.useLabel);
        host.waitFor("the potion used", () -> ShopTest.bagCount(RED_POTION) == 2);
        // The server's count must agree with the client's after the use.
        assertEquals(2, server.countOf("holder", RED_POTION));

        // The stats: the rows show the character's four stats; five points asked for, three
        // free; then two spent on the first stat (strength, which raises hp too).
        tapTab(host, 1);
        UpgradePanel stats = (UpgradePanel) Client.tabScreen.tabs.get(1);
        int maxHp = Game.player.maxHp;
        // Four stats at 5 each, then a fifth entry of 0.
        assertTrue(java.util.Arrays.equals(new int[] {5, 5, 5, 5, 0}, Battle.statValues[0]));
        tapStat(host, stats, 0);
        host.waitFor("the amount dialog", () -> Client.activeDialog != null);
        InputDialog amount = Client.activeDialog;
        host.fill(amount.inputField, "5");
        host.tap(amount.leftWidget);
        // 5 asked for and 3 free: refused, and the message ends with the free count.
        Npcs.awaitBox(host, Strings.maxPointsMessage + "3");
        assertEquals(Strings.maxPointsMessage + "3", Npcs.text(Client.dialog));
        Npcs.tap(host, Client.dialog, Strings.okLabel);
        // The amount dialog stays open after the refusal, so the same field is filled again.
        host.fill(amount.inputField, "2");
        host.tap(amount.leftWidget);
        host.waitFor("the preview", () -> Client.dialog.isOpen);
        Npcs.tap(host, Client.dialog, Strings.okLabel);
        host.waitFor("the points spent", () -> Battle.freePoints == 1);
        // Two points of strength add 10 max hp.
        assertEquals(maxHp + 10, Game.player.maxHp);
        // 5 + 2 = 7.
        assertEquals(7, Battle.statValues[0][0]);
        assertTrue(Client.activeDialog == null);
    }

    /** Taps tab i of the tab strip down the left of the tab screen. */
    static void tapTab(Host host, int i) {
        MoreInfoPanel p = MoreInfoPanel.getInstance();
        int cell = MoreInfoPanel.cellSize;
        // x is the middle of the strip's column; the tabs start a fifth of the screen height below
        // the panel's top, one cell each, so tab 1 with a 40 px cell is at +60.
        host.tap(p.panelX + (cell + MoreInfoPanel.cellPadding * 2) / 2, p.panelY + Client.screenHeight / 5 + cell * i + cell / 2);
    }

    /** Taps the box of stat row i of the stats panel. */
    static void tapStat(Host host, UpgradePanel stats, int i) {
        int iconMargin = (Integer) Npcs.get(stats, "iconMargin");
        int x = stats.left + iconMargin - iconMargin / 4 + (Integer) Npcs.get(stats, "labelOffset");
        // Below the title line and 4 px, row i, past its padding; the tap then goes 12 px right
        // and 4 px down into the box.
        int y = stats.top + Client.lineHeight + 4 + (Integer) Npcs.get(stats, "rowHeight") * i + (Integer) Npcs.get(stats, "rowPadding") + 2;
        host.tap(x + 12, y + 4);
    }
}
