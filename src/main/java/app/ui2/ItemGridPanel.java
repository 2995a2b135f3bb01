package app.ui2;

import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.geometry.HudPanel;
import effect.Item2;

/**
 * A tab showing a fixed grid of slots (talk, bank, guild, skill, event, quest, pick): the slot's
 * item, its count or value, and for pets a flag and a label.
 */
public class ItemGridPanel extends ScreenPanel {

    public static final byte TYPE_TALK = 0;
    public static final byte TYPE_GUILD = 1;
    public static final byte TYPE_SKILL = 2;
    public static final byte TYPE_EVENT = 3;
    public static final byte TYPE_QUEST = 4;
    public static final byte TYPE_PICK = 5;
    public static final int SLOTS = 12;

    /** Item template id per slot. */
    public static short[] slotItemIds = new short[SLOTS];
    /** Count the player owns of each slot's item. */
    public static int[] slotValues = new int[SLOTS];
    public static String[] slotLabels = new String[SLOTS];
    public static byte[] slotFlags = new byte[SLOTS];
    /** The items the grid shows. */
    public static ObjectList gridItems = new ObjectList("ItemGridPanel gridItems");
    /** The picked item, and the text shown for it. */
    public static Item2 selection;
    public static String selectionInfo;
    public static String selectionExtra;

    public ItemGridPanel(String title, byte gridType) {
        this.title = title;
        this.type = gridType;
    }

    @Override
    public void refresh() {
        // Reopening the grid puts the cursor back on the first cell; scroll is left as it is.
        selectedRow = 0;
    }

    @Override
    public void paintContent(ScaledGraphics g) {
        paintItems(g, gridItems);
        // At least one column, so a content area narrower than a cell does not divide by zero.
        int cols = Math.max(1, contentWidth / cellSize);
        // Stops at SLOTS because the per-slot arrays hold 12 entries; items past the twelfth get
        // no label or count.
        for (int i = 0; i < gridItems.size() && i < SLOTS; i++) {
            int x = contentX() + (i % cols) * cellSize;
            int y = contentY() + (i / cols) * cellSize - scroll;
            // A label takes the place of the count; a count of 0 or less draws nothing.
            if (slotLabels[i] != null) {
                HudPanel.drawShadowedText(g, slotLabels[i], x + cellSize / 2, y + cellSize - 8, 2);
            } else if (slotValues[i] > 0) {
                HudPanel.drawShadowedText(g, "" + slotValues[i], x + cellSize - 2, y + cellSize - 8, 1);
            }
        }
        if (selection != null && selectionInfo != null) {
            HudPanel.drawShadowedText(g, selectionInfo, contentX() + contentWidth / 2, contentY() + gridPixelHeight - 12, 2);
        }
        super.paintContent(g);
    }

    @Override
    public void handlePointer() {
        int i = itemAtPointer(gridItems);
        if (i >= 0) {
            selectedRow = i;
            selection = (Item2) gridItems.get(i);
            // Overwrites whatever info text an earlier pick left.
            selectionInfo = selection.name;
        }
        super.handlePointer();
    }
}
