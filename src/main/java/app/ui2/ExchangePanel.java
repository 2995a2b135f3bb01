/*
 * Draws the exchange tab from static fields that other code fills. While exchangeState is 0 it
 * shows the required item with its quantity, then one line per requirement: the item found by that
 * requirement's rank and the count owned at the same index. Below that it draws the bag item put
 * into the exchange. Once the state is 1, only the server's result message is shown, centred.
 * Building a panel sets the shared state back to 0.
 */
package app.ui2;

import app.core.ScaledGraphics;
import app.geometry.HudPanel;
import effect.Effect2;

/**
 * The NPC exchange tab: what the exchange asks for (items, gold, level), what the player owns of
 * it, and the result the server sends back.
 */
public class ExchangePanel extends ScreenPanel {

    public static final byte defaultMode = 0;

    /** 0: choosing, 1: the server answered (resultMessage). */
    public static int exchangeState;
    public static PacketData[] requirements;
    public static int[] ownedCounts;
    public static int price;
    public static int requiredItemId;
    public static String requiredItemName = "";
    public static int requiredLevel;
    public static short requiredQuantity;
    public static String resultMessage = "";
    public static short resultValue;
    /** The bag item put into the exchange. */
    public static Effect2 selectedItem;

    public String npcScript;

    public ExchangePanel(String npcScript, byte mode) {
        this.npcScript = npcScript;
        this.title = npcScript;
        this.type = mode;
        // exchangeState is static, so each new panel clears a result left by an earlier exchange.
        exchangeState = 0;
    }

    @Override
    public void paintContent(ScaledGraphics g) {
        int x = contentX() + contentWidth / 2;
        int y = contentY();
        if (exchangeState == 1) {
            HudPanel.drawShadowedText(g, resultMessage, x, y + contentHeight / 2, 2);
        } else {
            HudPanel.drawShadowedText(g, requiredItemName + " x" + requiredQuantity, x, y, 2);
            if (requirements != null) {
                for (int i = 0; i < requirements.length; i++) {
                    // ownedCounts may be null or shorter than requirements; a missing count shows
                    // as "0".
                    String owned = ownedCounts != null && i < ownedCounts.length ? "" + ownedCounts[i] : "0";
                    Effect2 need = Effect2.lookup(requirements[i].rank);
                    String name = need != null ? need.name : "" + requirements[i].rank;
                    // Rows sit 14 pixels apart under the heading; for example, i = 2 is drawn at y
                    // + 42.
                    HudPanel.drawShadowedText(g, name + ": " + owned, x, y + (i + 1) * 14, 2);
                }
            }
            if (selectedItem != null) {
                selectedItem.paint(g, x, y + gridPixelHeight - cellSize, cellSize, 0, 0);
            }
        }
        // The base class paints the buttons last, over this text.
        super.paintContent(g);
    }
}
