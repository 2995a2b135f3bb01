package app.ui2;

import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.HudPanel;
import effect.Effect2;

/**
 * A tab whose content is a grid of items (lists, grids, inventory, exchange).
 */
public class ScreenPanel extends MoreInfoPanel {

    /** The talk grid opened from a bank (the two share one grid type). */
    public boolean bankMode;
    /** The event grid of the map. */
    public boolean mapMode;
    /** The event grid of the system. */
    public boolean systemMode;

    /**
     * Line shown under the title.
     */
    public void setExtraText(String text) {
        subtitle = text;
    }

    int contentX() {
        // Leaves one cell plus two paddings on the left of the panel.
        return panelX + cellSize + cellPadding * 2;
    }

    /** The top of the items: one cell under the tab's title, as UpgradePanel's rows start. */
    int contentY() {
        return panelY + Client.screenHeight / 5 + cellSize;
    }

    /**
     * Draws the items (Effect2) in cells of cellSize across the content area, the focused one
     * (selectedRow) highlighted, with the subtitle above.
     */
    public void paintItems(ScaledGraphics g, ObjectList items) {
        int x0 = contentX();
        int y0 = contentY();
        int cols = Math.max(1, contentWidth / cellSize);
        if (subtitle != null && subtitle.length() > 0) {
            // One and a half cells above the first row.
            HudPanel.drawShadowedText(g, subtitle, x0 + contentWidth / 2, y0 - cellSize * 3 / 2, 2);
        }
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            int x = x0 + (i % cols) * cellSize;
            int y = y0 + (i / cols) * cellSize - scroll;
            // Cells entirely above or below the content area are skipped; partly visible ones are
            // still drawn.
            if (y + cellSize < y0 || y > y0 + contentHeight) {
                continue;
            }
            // Style 1 marks the focused cell only while focusMode is 1; otherwise every cell uses
            // style 2.
            HudPanel.drawSlot(g, x, y, cellSize, cellSize, focusMode == 1 && i == selectedRow ? 1 : 2);
            Object o = items.get(i);
            // Entries that are not Effect2 get an empty slot frame.
            if (o instanceof Effect2) {
                ((Effect2) o).paint(g, x + cellSize / 2, y + cellSize / 2, cellSize, 0, 0);
            }
        }
    }

    /**
     * The item cell under the pointer, or -1.
     */
    public int itemAtPointer(ObjectList items) {
        if (items == null) {
            return -1;
        }
        int cols = Math.max(1, contentWidth / cellSize);
        for (int i = 0; i < items.size(); i++) {
            // Same layout and scroll as paintItems, so a tap maps to the cell drawn there; the
            // first match wins.
            if (Client.isPointerClickIn(contentX() + (i % cols) * cellSize, contentY() + (i / cols) * cellSize - scroll, cellSize, cellSize)) {
                return i;
            }
        }
        return -1;
    }
}
