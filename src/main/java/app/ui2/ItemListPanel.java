package app.ui2;

import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.handler.PacketHandler;
import effect.Effect2;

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

    /** The buy or sell button under a shop list, and the dialog that asks how many. */
    Button tradeButton;
    InputDialog amountDialog;

    public ItemListPanel(ObjectList items, byte type, String title, int action, byte listMode) {
        this.items = items;
        this.type = type;
        this.title = title;
        this.action = action;
        this.listMode = listMode;
        // A shop's buy list (OP_SELECT), its list of things to sell (OP_DROP), the bag (OP_USE: a
        // potion is drunk, equipment put on) and the equipment worn (OP_EQUIP: taken off) act on the
        // picked item with the button under the list.
        if (action == PacketHandler.OP_SELECT || action == PacketHandler.OP_DROP || action == PacketHandler.OP_USE || action == PacketHandler.OP_EQUIP) {
            tradeButton = new Button(action == PacketHandler.OP_SELECT ? Strings.buyLabel : action == PacketHandler.OP_DROP ? Strings.sellLabel : Strings.useLabel, 0, this);
            // Sits one button height above the bottom of the grid area.
            tradeButton.setButton(contentX() + contentWidth / 2, contentY() + gridPixelHeight - Button.boxHeight, null, tradeButton.text);
            itemList.add(tradeButton);
        }
    }

    /** The item the list has picked, or null. */
    Effect2 picked() {
        // Null when there is no list, or when selectedRow is out of range after the list shrank.
        return items != null && selectedRow >= 0 && selectedRow < items.size() ? (Effect2) items.get(selectedRow) : null;
    }

    /**
     * 0: the trade button asks how many of the picked item, with the total price as the count
     * changes (the bag asks whether to use it); 1: its OK sends the list's action with the item
     * and the count to the server, which answers with the bag and the money, or refuses; 2: one
     * item is used.
     */
    @Override
    public void onPointerDown(int command, int value) {
        Effect2 item = picked();
        if (item == null) {
            return;
        }
        // The bag and the equipment ask only whether to use, never how many; their Use answer
        // comes back as command 2.
        if (command == 0 && (action == PacketHandler.OP_USE || action == PacketHandler.OP_EQUIP)) {
            ObjectList answers = new ObjectList("ItemListPanel use");
            answers.add(new Button(Strings.useLabel, 2, this));
            answers.add(new Button(Strings.closeLabel, -1));
            Client.showDialog(Strings.useItemPrompt, answers);
        } else if (command == 2) {
            // Always a single item.
            EffectLoader.getInstance().sendBuyRequest(action, null, "", (short) 0, item.id, (byte) 1);
        } else if (command == 0) {
            amountDialog = new InputDialog();
            String prompt = action == PacketHandler.OP_SELECT ? Strings.buyPromptPrefix : Strings.sellPromptPrefix;
            amountDialog.showNumberInputWithSuffix(prompt + item.displayName + "?", new Button(Strings.okLabel, 1, this), true, 1, item.price, tradeButton.text, "");
            Client.activeDialog = amountDialog;
        } else if (command == 1) {
            int count = 0;
            try {
                // Empty or non-numeric input leaves count at 0, which the check below drops.
                count = Integer.parseInt(amountDialog.inputField.getText());
            } catch (Exception e) {
            }
            // Closed before the range check, so a rejected amount still closes the dialog.
            amountDialog.dismiss();
            // The count is sent as one byte: 1 to 127 go out, while 0, negatives or 200 send
            // nothing.
            if (count > 0 && count <= Byte.MAX_VALUE) {
                EffectLoader.getInstance().sendBuyRequest(action, null, "", (short) 0, item.id, (byte) count);
            }
        }
    }

    @Override
    public void refresh() {
        selectedRow = 0;
        scroll = 0;
    }

    @Override
    public void paintContent(ScaledGraphics g) {
        if (action == PacketHandler.OP_EQUIP) {
            // What the player wears now, as readEquipment keeps it by slot (the item id is the slot).
            items = new ObjectList(new java.util.Vector(Effect2.equipment.map.values()));
        }
        paintItems(g, items);
        Effect2 item = picked();
        if (focusMode == 1 && item != null) {
            // The picked item's name, count and price, and its description, over the button.
            String line = item.displayName + (item.quantity > 1 ? " x" + item.quantity : "") + (item.price > 0 ? "  " + item.price : "");
            app.geometry.HudPanel.drawShadowedText(g, line, contentX() + contentWidth / 2, contentY() + gridPixelHeight - Button.boxHeight * 3, 2);
            if (item.hoverText != null) {
                app.geometry.HudPanel.drawShadowedText(g, item.hoverText, contentX() + contentWidth / 2, contentY() + gridPixelHeight - Button.boxHeight * 2, 2);
            }
        }
        super.paintContent(g);
    }

    @Override
    public void handlePointer() {
        int i = itemAtPointer(items);
        if (i >= 0) {
            selectedRow = i;
            // A tap both picks the cell and turns on the highlight and the detail text.
            focusMode = 1;
        }
        super.handlePointer();
    }
}
