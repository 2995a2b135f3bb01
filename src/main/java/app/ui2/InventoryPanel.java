package app.ui2;

import app.core.ObjectList;
import app.core.ScaledGraphics;

/**
 * The inventory tab. The server moves its cursor: setMode(1) and selectSlot while it picks a
 * slot, moving while an item is carried to another slot.
 */
public class InventoryPanel extends ScreenPanel {

    /** An item is being carried to another slot. */
    public static boolean moving;
    /** The player is still choosing the slot. */
    public static boolean selecting;
    /** 0: browsing, 1: the server picked a slot. */
    public static byte mode;
    public static byte slot;

    public ObjectList items;

    public InventoryPanel(String title, ObjectList items, byte mode) {
        this.title = title;
        this.items = items;
        setMode(mode);
    }

    public static void setMode(byte m) {
        mode = m;
        // Mode 0 lets taps pick a slot; any other mode stops handlePointer from moving the cursor.
        selecting = m == 0;
    }

    public static void selectSlot(byte s) {
        slot = s;
        // Also sets selectedRow, the cell paintItems highlights.
        selectedRow = s;
    }

    @Override
    public void paintContent(ScaledGraphics g) {
        paintItems(g, items);
        super.paintContent(g);
    }

    @Override
    public void handlePointer() {
        int i = itemAtPointer(items);
        if (i >= 0 && selecting) {
            selectSlot((byte) i);
        }
        super.handlePointer();
    }
}
