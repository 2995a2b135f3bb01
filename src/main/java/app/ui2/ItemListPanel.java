package app.ui2;

import app.core.ObjectList;
import app.core.ScaledGraphics;

/**
 * A tab listing items: shop, pets, mail, storage, exchange and the header list of a screen.
 */
public class ItemListPanel extends ScreenPanel {

    public static final byte MODE_DEFAULT = 0;
    public static final byte MODE_PET = 1;
    public static final byte MODE_MAIL = 2;
    public static final byte MODE_REST = 3;
    public static final byte MODE_MOVE = 4;
    public static final byte MODE_ATTACK = 5;
    public static final byte MODE_SHOP = 6;
    public static final byte MODE_MAP = 7;
    public static final byte MODE_SYSTEM = 8;
    public static final byte MODE_EVENT = 9;
    public static final byte MODE_QUEST = 10;
    public static final byte MODE_SKILL = 11;
    public static final byte MODE_GUILD = 12;
    public static final byte MODE_TRADE = 13;
    public static final byte MODE_PICK = 14;
    public static final byte MODE_TALK = 15;
    public static final byte MODE_STORAGE = 16;
    public static final byte MODE_EXCHANGE = 17;

    /** Set when the list must be rebuilt from the server's next list. */
    public static boolean forceReload;
    /** Value the server sends with a pet list. */
    public static short petListValue;
    /** The player's stats the server sends for list screens. */
    public static short statA, statB, statC, statD, statE, statF, statG;
    public static byte statH;

    public ObjectList items;
    /** The screen's action (PacketHandler.OP_*), -1 for a plain list. */
    public int action;
    public byte listMode;
    public boolean isPetList;

    public ItemListPanel(ObjectList items, byte type, String title, int action, byte listMode) {
        this.items = items;
        this.type = type;
        this.title = title;
        this.action = action;
        this.listMode = listMode;
    }

    @Override
    public void refresh() {
        selectedRow = 0;
        scroll = 0;
    }

    @Override
    public void paintContent(ScaledGraphics g) {
        paintItems(g, items);
        super.paintContent(g);
    }

    @Override
    public void handlePointer() {
        int i = itemAtPointer(items);
        if (i >= 0) {
            selectedRow = i;
            focusMode = 1;
        }
        super.handlePointer();
    }
}
