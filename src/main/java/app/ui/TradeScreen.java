/*
 * Runs the trade window: a scrollable three-column list of the player's items (Item2.all) on the
 * right, a 3x3 grid of the player's own offer and a 3x3 grid of the partner's offer on the left,
 * plus gold amounts, "Ok" marks and short text messages. The player's actions go to the server
 * through EffectLoader.sendTrade, with an action byte: 2 adds an item, 3 removes one, 4 locks, 5
 * and 6 come from the close flow, 7 sets gold and 9 sends text. The partner's changes come back
 * through the static placeItem, which edits row 1 of the static itemGrid. init must run before
 * enter, render or placeItem, because it creates the grids, dialogs, buttons and info panel.
 * Keyboard input (useSelectedItem) and pointer input (handleClick) both move selectedIndex in the
 * list or offerIndex in the partner grid. selectItem then counts hoverTimer up, so that
 * showItemInfo and layoutInfo place the info box that paintPanel draws.
 */
package app.ui;

import app.core.Fonts;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.AnimSprite;
import app.geometry.HudPanel;
import app.geometry.Strings;
import app.geometry.Viewport;
import app.handler.EffectLoader;
import app.ui2.Button;
import app.ui2.InputDialog;
import app.ui2.MoreInfoPanel;
import app.ui2.ScrollController;
import app.ui2.Tooltip;
import effect.Effect2;
import effect.Item2;

public class TradeScreen extends MenuScreen {
    int counter;
    /**
     * True while the cursor is in the partner's offer grid, where offerIndex applies; false while
     * it is in the item list, where selectedIndex applies.
     */
    boolean sellMode;
    int panelX;
    int panelWidth;
    int panelHeight;
    int panelY;
    /**
     * Set to the panel's left edge, width, height and top by init; render, handleClick, setMessage
     * and layoutInfo all measure from these.
     */
    int scrollOffset;
    ScrollController listScroll;
    InputDialog nameField;
    InputDialog amountField;
    public Button backButton;
    MoreInfoPanel infoPanel;

    /**
     * 0 draws "- Ok -" beside the player's own name and 1 draws it beside the partner's name; the
     * starting value -1 draws neither.
     */
    public int confirmIndex = -1;
	/**
	 * Index 0 is the gold the player offers, set by the amount dialog; index 1 is the partner's
	 * gold. Each is drawn only when above zero.
	 */
	public int[] amounts = new int[2];
	/**
	 * Lock progress, read by paintPanel: own slots are shaded when state > 0 and partner slots
	 * when state is 0 or 2. So -1 shades nothing, 1 shades only the player's own offer, 0 only the
	 * partner's, and 2 both. While state >= 1 the item list ignores clicks and keyboard moves.
	 */
	public byte state = -1;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    /**
     * Partner name, drawn as the lower grid's label and appended to the prefix of the message
     * dialog's title.
     */
    public String title2 = "";
    /**
     * One entry per own-offer slot: the Item2.all index of the item placed there, or -1 when the
     * slot is empty; paintPanel shades these list cells so items already offered stand out.
     */
    public static int[] slotRefs;
    int gridColumns;
    int gridRows;

    /**
     * Cursor cell 0..8 in the partner's grid, or -1 after a click outside it.
     */
    int offerIndex;
    /**
     * Text bubbles; slot 0 belongs to the player and slot 1 to the partner. onHide drops each one
     * once it has expired.
     */
    public Tooltip[] messages = new Tooltip[2];
    public static final byte STATE_NONE = 0;
    public static final byte STATE_BUY = 1;
    public static final byte STATE_SELL = 2;
    public static final byte STATE_OFFER = 3;
    public static final byte STATE_CONFIRM = 4;
    public static final byte STATE_CLOSE = 5;
    // Row 0 holds the local player's offer, row 1 the partner's offer
    public static Item2[][] itemGrid;
    /**
     * Cursor index into Item2.all; -1 means no cell is selected.
     */
    int selectedIndex;
    /**
     * List length used for painting. init pads it to at least 18, which is six rows of three, so
     * that an empty or short list still draws a full column of grid lines.
     */
    int itemCount;
    /**
     * Vertical scroll of the item list; currentY is the pixel offset applied before the list is
     * drawn.
     */
    Viewport scrollState = new Viewport();
    /**
     * Set when the full panel would run off the top of the screen; the title row is then left out
     * and soft-button positions change.
     */
    boolean compactLayout;
    /**
     * Texts waiting to be shown as tooltips; onHide moves each one into setMessage and then clears
     * it, so sending a message shows it on a later update.
     */
    public String[] pendingMessages = new String[2];
    boolean extraFlag;

    @Override
    public void enter() {
        // Logs a fixed warning, then attaches the screen on top of whatever screen is current.
        GameUtil.logWarning("goi ham show kia");
        enterWithParent(Client.currentScreen);
    }

    @Override
    public void enterWithParent(MenuScreen parent) {
        // Keeps the given screen as parent so it can be drawn underneath and have onHide
        // forwarded, while the superclass is given the grandparent.
        this.parent = parent;
        super.enterWithParent(parent.parent);
        // Drops any scroll bar left from an earlier info box; infoPanel exists only after init.
        infoPanel.scrollBar = null;
    }

    @Override
    public void onPointerDrag(final int command, final int param) {
        // Commands 6 to 9 are the numbers init gives to the close, select, lock and menu buttons.
        // The input is cleared after any of them, and the superclass still sees every command.
        switch (command) {
            default: {
                break;
            }
            case 6: {
                // Asks for confirmation first; that dialog's button carries command 1, which
                // onPointerDown turns into trade action 5.
                Client.showDialog(Strings.tradeDialogTitle, new Button(Strings.closeLabel, 1, this));
                break;
            }
            case 7: {
                // Select acts on the list cursor and adds or removes that item in the player's
                // offer.
                useSelectedItem2();
                break;
            }
            case 8: {
                EffectLoader.getInstance().sendTrade((byte) 6, "", (byte) 0, (short) 0, 0);
                break;
            }
            case 9: {
                openMenu();
                break;
            }
        }
        Client.clearInput();
        super.onPointerDrag(command, param);
    }

    @Override
    public void onPointerMove(final int softCommand, final int param) {
        switch (softCommand) {
            default: {
                break;
            }
            // Lock step: -1 goes to 1 and 0 goes to 2, and the left and center soft buttons are
            // hidden. Action 4 is sent in every state, even when state is neither -1 nor 0.
            case 0: {
                if (state == -1) {
                    state = 1;
                    leftWidget = null;
                    centerWidget = null;
                } else if (state == 0) {
                    state = 2;
                    leftWidget = null;
                    centerWidget = null;
                }
                EffectLoader.getInstance().sendTrade((byte) 4, "", (byte) 0, (short) 0, 0);
                MoreInfoPanel.hoverTimer = 0;
                break;
            }
            case 1: {
                // Opens the gold dialog; its confirm button carries command 0, which onPointerDown
                // handles.
                amountField.showMessage(Strings.enterMoneyPrompt, new Button(Strings.confirmLabel, 0, this), true, Strings.closeLabel);
                Client.activeDialog = amountField;
                break;
            }
        }
    }

    @Override
    public void onPointerDown(final int command, final int param) {
        switch (command) {
            default: {
                break;
            }
            case 0: {
                // Text that does not parse leaves value at 0, so it is sent as an offer of zero
                // gold. For example, with 500 gold, "600" shows the shortage message and sends
                // nothing, "abc" sends 0 and "300" sends 300.
                int value = 0;
                try {
                    value = Integer.parseInt(amountField.inputField.getText());
                } catch (Exception ex) {
                }
                if (value < 0) {
                    break;
                }
                if (value > Game.player.gold) {
                    Client.showMessage(Strings.notEnoughMoneyMessage);
                    break;
                }
                amounts[0] = value;
                // The local amount is set before the send, so paintPanel shows it at once.
                EffectLoader.getInstance().sendTrade((byte) 7, "", (byte) 0, (short) 0, value);
                Client.closeScreen();
                break;
            }
            case 1: {
                EffectLoader.getInstance().sendTrade((byte) 5, "", (byte) 0, (short) 0, 0);
                Client.closeScreen();
                break;
            }
            case 2: {
                // Chat text: an empty field sends nothing. Otherwise the text is sent as action 9,
                // queued as the player's own bubble, and the field is cleared for the next
                // message.
                final String text = nameField.inputField.getText();
                if (text == null || text.length() == 0) {
                    break;
                }
                EffectLoader.getInstance().sendTrade((byte) 9, text, (byte) 0, (short) 0, 0);
                pendingMessages[0] = text;
                nameField.inputField.setText("");
                break;
            }
            case 3: {
                // Opens the message dialog, titled with the partner's name; its OK button carries
                // command 2.
                nameField.showMessage(String.valueOf(Strings.nameTitlePrefix) + title2, new Button(Strings.okLabel, 2, this), false, Strings.closeLabel);
                Client.activeDialog = nameField;
                break;
            }
        }
    }

    public void init(final String title2) {
        // Builds every widget and the shared static grids; it must run before any other method
        // here that touches them.
        Game.player.refresh();
        backButton = new Button(Strings.closeLabel, 6);
        firstButton = new Button(Strings.buyLabel, 0);
        secondButton = new Button(Strings.sellLabel, 1);
        thirdButton = new Button(Strings.okLabel, 3, this);
        if (!Client.tabletLayout) {
            // Without the tablet layout a separate select soft button exists; on tablets a tap on
            // a list cell that is already selected does this job.
            centerWidget = new Button(Strings.selectLabel, 7);
        }
        rightWidget = new Button(Strings.lockLabel, 8);
        leftWidget = new Button(Strings.menuLabel, 9);

        panelWidth = MoreInfoPanel.cellSize * 8;

        // Nine slots to match the 3x3 own-offer grid; -1 marks each slot as empty.
        slotRefs = new int[9];
        for (int slot = 0; slot < slotRefs.length; ++slot) {
            slotRefs[slot] = -1;
        }
        (itemGrid = new Item2[2][])[0] = new Item2[9];
        itemGrid[1] = new Item2[9];
        amounts[0] = 0;
        amounts[1] = 0;
        amountField = new InputDialog();
        nameField = new InputDialog();

        messages[0] = null;
        messages[1] = null;

        // Clears the player's row and then the partner's row. These calls need the grids allocated
        // just above and must stay after that allocation.
        toggleItem(null);
        placeItem(null, (byte) 0, (byte) 0);

        this.title2 = title2;

        selectedIndex = 0;
        offerIndex = 0;
        itemCount = Item2.all.size();

        // Full layout: nine cells tall plus half a title row, centered slightly above the screen
        // center.
        panelHeight = MoreInfoPanel.cellSize * 9 + Client.rowHeight / 2 + 2;
        panelX = Client.centerX - panelWidth / 2;
        panelY = Client.centerY + -Client.rowHeight / 2 - panelHeight / 2 + 2;

        // Panel does not fit above the soft buttons: drop the title row
        if (panelY < 0) {
            panelHeight = MoreInfoPanel.cellSize * 8 + 6;

            int buttonSpace = Button.boxHeight;
            if (Client.tabletLayout) {
                buttonSpace = 20;
            }

            // In compact mode the panel is eight cells tall and shifted up by half the soft-button
            // height, which is 20 on tablets.
            panelY = Client.centerY - panelHeight / 2 - buttonSpace / 2;
            compactLayout = true;
        }

        // Number of 32-pixel tiles that fit inside the panel after a 3-pixel border on each side.
        gridColumns = (panelWidth - 6) / 32;
        gridRows = (panelHeight - 6) / 32;
        // Scroll range in pixels, taken from the real item count before padding: six rows are
        // visible, so it is the rows beyond six times cellSize. With 25 items, rows = 24/3 = 8,
        // and (8 - 6 + 1) = 3 rows of scroll.
        scrollState.setBounds(0, ((itemCount - 1) / 3 - 6 + 1) * MoreInfoPanel.cellSize, 0, 0);

        // Touch scroller over the list area, three cells wide and six cells tall, with its limit
        // taken from scrollState.
        listScroll = new ScrollController(panelX + MoreInfoPanel.cellSize * 4 - MoreInfoPanel.cellSize / 2, panelY + Client.rowHeight + MoreInfoPanel.cellSize - MoreInfoPanel.cellSize / 2, MoreInfoPanel.cellSize * 4, MoreInfoPanel.cellSize * 6, 0, 0, scrollState.maxY);

        // Padding happens after the scroll range is set, so the padding adds drawing rows without
        // adding scroll distance.
        if (itemCount < 18) {
            itemCount = 18;
        }

        state = -1;

        infoPanel = new MoreInfoPanel();
        MoreInfoPanel.hoverTimer = 0;

        paintButtons();
        // On tablets the OK button becomes an icon, placed in the title row's right corner or, in
        // compact mode, near the panel's top left.
        if (Client.tabletLayout) {
            AnimSprite labelSprite = new AnimSprite(Overlay.icons[1], 25, 25);
            if (compactLayout) {
                thirdButton.setButton(panelX + 15, panelY + Client.rowHeight / 2 + 1, labelSprite, "");
            } else {
                thirdButton.setButton(panelX + panelWidth - 25, panelY + 20, labelSprite, "");
            }
        }
    }

    public void paintButtons() {
        // Only tablets get positioned soft buttons, which sit just under the panel. Three buttons
        // are spread 66 pixels (compact) or 80 pixels apart; with fewer than three, the others are
        // spread by a quarter of the panel width or by 50 pixels.
        if (Client.tabletLayout) {
            if (compactLayout) {
                if (this.leftWidget != null && this.centerWidget != null && this.rightWidget != null) {
                    this.centerWidget.setButton(Client.centerX, panelY + panelHeight + 10, Overlay.labelSprite, this.centerWidget.text);
                    this.leftWidget.setButton(Client.centerX - 66, panelY + panelHeight + 10, Overlay.labelSprite, this.leftWidget.text);
                    this.rightWidget.setButton(Client.centerX + 66, panelY + panelHeight + 10, Overlay.labelSprite, this.rightWidget.text);
                } else {
                    if (this.leftWidget != null) {
                        this.leftWidget.setButton(Client.centerX - panelWidth / 4, panelY + panelHeight + 10, Overlay.labelSprite, this.leftWidget.text);
                    }
                    if (this.centerWidget != null) {
                        this.centerWidget.setButton(Client.centerX, panelY + panelHeight + 10, Overlay.labelSprite, this.centerWidget.text);
                    }
                    if (this.rightWidget != null) {
                        this.rightWidget.setButton(Client.centerX + panelWidth / 4, panelY + panelHeight + 10, Overlay.labelSprite, this.rightWidget.text);
                    }
                }
            } else if (this.leftWidget != null && this.centerWidget != null && this.rightWidget != null) {
                this.centerWidget.setButton(Client.centerX, panelY + panelHeight, null, this.centerWidget.text);
                this.leftWidget.setButton(Client.centerX - 80, panelY + panelHeight, null, this.leftWidget.text);
                this.rightWidget.setButton(Client.centerX + 80, panelY + panelHeight, null, this.rightWidget.text);
            } else {
                if (this.leftWidget != null) {
                    this.leftWidget.setButton(Client.centerX - 50, panelY + panelHeight, null, this.leftWidget.text);
                }
                if (this.centerWidget != null) {
                    this.centerWidget.setButton(Client.centerX, panelY + panelHeight, null, this.centerWidget.text);
                }
                if (this.rightWidget != null) {
                    this.rightWidget.setButton(Client.centerX + 50, panelY + panelHeight, null, this.rightWidget.text);
                }
            }
        }
    }

    @Override
    public void render(final ScaledGraphics graphics) {
        // The parent screen is drawn first, so the trade panel appears over it.
        if (this.parent != null) {
            this.parent.render(graphics);
        }
        // Stops after the parent layer when another screen is on top.
        if (Client.currentScreen != this) {
            return;
        }
        Client.renderOverlay(graphics);

        // Content starts one cell in from the panel's left edge and, when a title row exists, one
        // rowHeight down.
        int contentY = this.panelY;
        int contentX = this.panelX + MoreInfoPanel.cellSize;
        drawSlot(graphics, this.panelX, this.panelY, panelWidth, panelHeight, 0);

        if (!compactLayout) {
            if (Client.useCompactTitle) {
                HudPanel.drawSlot(graphics, Client.centerX - 32, contentY + 8, 64, 14, 2);
            } else {
                for (int i = 0; i < 2; ++i) {
                    graphics.drawRegion(MoreInfoPanel.icons[2], 0, 0, 32, 14, 0, i * 32 + (Client.centerX - 32), contentY + 8, 0, true);
                }
            }
            Fonts.titleFont.drawString(graphics, Strings.closeLabel, Client.centerX, contentY + 9, 2, true);
            contentY = this.panelY + Client.rowHeight;
        }

        // State 2 hides and disables the OK icon; handleClick applies the same test.
        if (Client.tabletLayout && this.state != 2) {
            thirdButton.render(graphics, thirdButton.posX, thirdButton.posY);
        }

        paintPanel(graphics, contentX, contentY);
        Client.renderOverlay(graphics);

        for (int j = 0; j < messages.length; ++j) {
            if (messages[j] != null) {
                messages[j].render(graphics);
            }
        }
        super.render(graphics);
    }

    public void paintPanel(final ScaledGraphics graphics, final int originX, final int originY) {
        graphics.setColor(-4478311);

        // Tile backgrounds for the list column and for the two offer grids, each three cells wide
        // and six tall.
        drawTileGrid(graphics, originX + MoreInfoPanel.cellSize * 3, originY + MoreInfoPanel.cellSize, MoreInfoPanel.cellSize * 3, MoreInfoPanel.cellSize * 6, (byte) 2);

        drawTileGrid(graphics, originX, originY + MoreInfoPanel.cellSize, MoreInfoPanel.cellSize * 3, MoreInfoPanel.cellSize * 6, (byte) 1);
        graphics.fillRect(originX, originY + MoreInfoPanel.cellSize, MoreInfoPanel.cellSize * 6, MoreInfoPanel.cellSize * 6, true);
        graphics.setColor(-4478311);
        int shadowOffset;
        // With shadows on, the partner row's labels are raised two pixels.
        if (Client.hasShadow) {
            shadowOffset = 2;
        } else {
            shadowOffset = 0;
        }
        Fonts.bodyFont.drawString(graphics, Game.player.name, originX + (compactLayout ? 5 : 0), originY + MoreInfoPanel.cellSize / 4, 0, true);
        if (this.confirmIndex == 0) {
            Fonts.highlightFont.drawString(graphics, "- Ok -", originX + MoreInfoPanel.cellSize * 3, originY + MoreInfoPanel.cellSize / 4, 2, true);
        }
        Fonts.bodyFont.drawString(graphics, title2, originX, MoreInfoPanel.cellSize / 4 + originY + MoreInfoPanel.cellSize * 7 - shadowOffset, 0, true);
        if (this.confirmIndex == 1) {
            Fonts.highlightFont.drawString(graphics, "- Ok -", originX + MoreInfoPanel.cellSize * 3, MoreInfoPanel.cellSize / 4 + originY + MoreInfoPanel.cellSize * 7 - shadowOffset, 2, true);
        }
        if (this.amounts[0] > 0) {
            Fonts.valueFont.drawString(graphics, String.valueOf(this.amounts[0]) + " $", originX + MoreInfoPanel.cellSize * 6, originY + MoreInfoPanel.cellSize / 4, 1, true);
        }
        if (this.amounts[1] > 0) {
            Fonts.valueFont.drawString(graphics, String.valueOf(this.amounts[1]) + " $", originX + MoreInfoPanel.cellSize * 6, MoreInfoPanel.cellSize / 4 + originY + MoreInfoPanel.cellSize * 7 - shadowOffset, 1, true);
        }

        graphics.fillRect(originX, MoreInfoPanel.cellSize + originY, MoreInfoPanel.cellSize * 6, MoreInfoPanel.cellSize * 6);
        // Shifts everything that follows up by the scroll offset, which is how the list scrolls.
        graphics.translate(0, -this.scrollState.currentY);
        int chooseColorIndex = originX + MoreInfoPanel.cellSize * 4;
        int chooseColorIndex2 = originY + MoreInfoPanel.cellSize;
        byte cellWidth = MoreInfoPanel.cellSize;
        byte cellHeight = MoreInfoPanel.cellSize;
        graphics.fillRect(chooseColorIndex, chooseColorIndex2, cellWidth, itemCount / 3 * cellHeight, true);

        // List items and their markers are drawn only while the player has not locked, which
        // matches state < 1 elsewhere.
        if (state == -1 || state == 0) {
            // Cell for index i: column i % 3 and row i / 3, starting three cells right of the
            // origin and one cell down. Each item is drawn at its cell center, so index 7 sits at
            // column 1, row 2.
            for (int index = 0; index < Item2.all.size(); ++index) {
                final Item2 item = (Item2) Item2.all.get(index);
                if (item.type == 7) {
                    // Type 7 items are drawn through their Effect2 entry; an id with no entry is
                    // reported and nothing is drawn for it.
                    final Item2 effectItem = Effect2.lookup(item.id);
                    if (effectItem != null) {
                        effectItem.paint(graphics, MoreInfoPanel.cellSize * 3 + originX + MoreInfoPanel.cellSize / 2 + index % 3 * MoreInfoPanel.cellSize, MoreInfoPanel.cellSize + originY + MoreInfoPanel.cellSize / 2 + index / 3 * MoreInfoPanel.cellSize, MoreInfoPanel.cellSize, 0, 0);
                    } else {
                        Effect2.reportMissing(item.id);
                    }
                } else {
                    item.paint(graphics, MoreInfoPanel.cellSize * 3 + originX + MoreInfoPanel.cellSize / 2 + index % 3 * MoreInfoPanel.cellSize, MoreInfoPanel.cellSize + originY + MoreInfoPanel.cellSize / 2 + index / 3 * MoreInfoPanel.cellSize, MoreInfoPanel.cellSize, 0, 0);
                }
                // Items with displayFlag 0 get an extra overlay drawn on their cell.
                if (item.displayFlag != 0) continue;
                // displayFlag 0 is also the value useSelectedItem2 rejects as not tradeable.
                graphics.drawRegion(HudPanel.dotImage, 0, 0, MoreInfoPanel.cellSize - 1, MoreInfoPanel.cellSize - 1, 0, MoreInfoPanel.cellSize * 3 + originX + MoreInfoPanel.cellSize / 2 + index % 3 * MoreInfoPanel.cellSize, MoreInfoPanel.cellSize + originY + MoreInfoPanel.cellSize / 2 + index / 3 * MoreInfoPanel.cellSize, 3, true);
            }
            graphics.setColor(-2737107);
            // Shades each list cell whose item already sits in the player's offer, using slotRefs.
            for (int slot = 0; slot < slotRefs.length; ++slot) {
                if (slotRefs[slot] >= 0) {
                    graphics.fillRect(MoreInfoPanel.cellSize * 3 + originX + slotRefs[slot] % 3 * MoreInfoPanel.cellSize + 3, MoreInfoPanel.cellSize + originY + slotRefs[slot] / 3 * MoreInfoPanel.cellSize + 3, MoreInfoPanel.cellSize - 6, MoreInfoPanel.cellSize - 6, true);
                }
            }
        }
        graphics.setColor(-4478311);

        // Draws itemCount / 3 + 1 lines, so the padded minimum of 18 gives 7 lines around 6 rows.
        for (int row = 0; row < itemCount / 3 + 1; ++row) {
            graphics.drawLine(originX + MoreInfoPanel.cellSize * 3, MoreInfoPanel.cellSize + originY + MoreInfoPanel.cellSize * row, MoreInfoPanel.cellSize * 3 + originX + MoreInfoPanel.cellSize * 3, MoreInfoPanel.cellSize + originY + MoreInfoPanel.cellSize * row, true);
        }
        graphics.setColor(-1);
        // The list cursor is drawn only when the list has focus and the player has not locked.
        if (!sellMode && state < 1 && selectedIndex >= 0) {
            graphics.fillRect(MoreInfoPanel.cellSize * (selectedIndex % 3 + 3) + originX + 1, MoreInfoPanel.cellSize * (selectedIndex / 3 + 1) + originY + 1, MoreInfoPanel.cellSize - 2, MoreInfoPanel.cellSize - 2, true);
        }
        Client.renderOverlay(graphics);
        graphics.setColor(-4478311);
        // band runs only 0..2, so each strip is three cells wide.
        for (int band = 0; band < 3; ++band) {
            graphics.fillRect(originX, MoreInfoPanel.cellSize + originY + MoreInfoPanel.cellSize * 2 * band, cellWidth * (((band == 3) ? 3 : 0) + 3), MoreInfoPanel.cellSize, true);
        }
        graphics.fillRect(originX + MoreInfoPanel.cellSize, originY + MoreInfoPanel.cellSize, MoreInfoPanel.cellSize, MoreInfoPanel.cellSize * 6, true);

        // Own slot k is drawn at column k % 3 and row k / 3 + 1. Partner slot k uses the same
        // column, three rows lower.
        for (int slot = 0; slot < itemGrid[0].length; ++slot) {
            final int ownX = MoreInfoPanel.cellSize / 2 + originX + slot % 3 * MoreInfoPanel.cellSize;
            final int ownY = MoreInfoPanel.cellSize + originY + MoreInfoPanel.cellSize / 2 + slot / 3 * MoreInfoPanel.cellSize;
            if (itemGrid[0][slot] != null) {
                if (itemGrid[0][slot].type == 7) {
                    final Item2 ownEffect = Effect2.lookup(itemGrid[0][slot].id);
                    if (ownEffect != null) {
                        // Title and hover text are copied from the Effect2 entry only once; after
                        // that, hoverText being set skips the copy.
                        if (itemGrid[0][slot].hoverText == null) {
                            itemGrid[0][slot].title = ownEffect.title;
                            itemGrid[0][slot].setText(ownEffect.hoverText);
                            itemGrid[0][slot].hoverText = ownEffect.hoverText;
                        }
                    } else {
                        Effect2.reportMissing(itemGrid[0][slot].id);
                    }
                    itemGrid[0][slot].paint(graphics, ownX, ownY, MoreInfoPanel.cellSize, 0, 0);
                } else {
                    itemGrid[0][slot].paint(graphics, ownX, ownY, MoreInfoPanel.cellSize, 0, 0);
                }
            }
            // A locked player (state > 0) gets every own slot shaded, empty ones included.
            if (this.state > 0) {
                graphics.setColor(-2737107);
                graphics.fillRect(ownX - MoreInfoPanel.cellSize / 2 + 1, ownY - MoreInfoPanel.cellSize / 2 + 1, MoreInfoPanel.cellSize - 2, MoreInfoPanel.cellSize - 2, true);
            }
            final int partnerX = MoreInfoPanel.cellSize / 2 + originX + slot % 3 * MoreInfoPanel.cellSize;
            final int partnerY = MoreInfoPanel.cellSize * 4 + originY + MoreInfoPanel.cellSize / 2 + slot / 3 * MoreInfoPanel.cellSize;
            if (itemGrid[1][slot] != null) {
                if (itemGrid[1][slot].type == 7) {
                    final Item2 partnerEffect = Effect2.lookup(itemGrid[1][slot].id);
                    if (partnerEffect != null) {
                        if (itemGrid[1][slot].hoverText == null) {
                            itemGrid[1][slot].title = partnerEffect.title;
                            itemGrid[1][slot].hoverText = partnerEffect.hoverText;
                            itemGrid[1][slot].setText(partnerEffect.hoverText);
                        }
                    } else {
                        Effect2.reportMissing(itemGrid[1][slot].id);
                    }
                    itemGrid[1][slot].paint(graphics, partnerX, partnerY, MoreInfoPanel.cellSize, 0, 0);
                } else {
                    itemGrid[1][slot].paint(graphics, partnerX, partnerY, MoreInfoPanel.cellSize, 0, 0);
                }
            }
            // The partner's slots are shaded only in states 0 and 2.
            if (this.state != 0 && this.state != 2) {
                continue;
            }
            graphics.setColor(-2737107);
            graphics.fillRect(partnerX - MoreInfoPanel.cellSize / 2 + 1, partnerY - MoreInfoPanel.cellSize / 2 + 1, MoreInfoPanel.cellSize - 2, MoreInfoPanel.cellSize - 2, true);
        }
        graphics.setColor(0);

        // Dark dividers: a vertical one between the grids and the list, and a horizontal one
        // between the player's grid and the partner's.
        graphics.fillRect(originX + MoreInfoPanel.cellSize * 3, MoreInfoPanel.cellSize + originY + 1, 1, MoreInfoPanel.cellSize * 6 - 1, true);
        graphics.fillRect(originX + 1, originY + MoreInfoPanel.cellSize * 4, MoreInfoPanel.cellSize * 3, 1, true);
        graphics.setColor(-1);

        // The partner-grid cursor is drawn when that grid has focus and a cell is chosen.
        if (sellMode && offerIndex >= 0) {
            graphics.fillRect(MoreInfoPanel.cellSize * (offerIndex % 3) + originX + 1, MoreInfoPanel.cellSize * (offerIndex / 3 + 4) + originY + 1, MoreInfoPanel.cellSize - 2, MoreInfoPanel.cellSize - 2, true);
        }
        graphics.resetClip();
        // The info box appears only after hoverTimer passes sideMargin, and only when no popup or
        // dialog is open.
        if (!Client.popup.isOpen && Client.activeDialog == null && MoreInfoPanel.hoverTimer > MoreInfoPanel.sideMargin) {
            graphics.translate(0, -this.scrollState.currentY);
            infoPanel.drawBox(graphics, false);
        }
        Client.renderOverlay(graphics);
    }

    public void openMenu() {
        // Context menu with the sell and buy buttons, plus OK when the tablet OK icon is not
        // present.
        final ObjectList list = new ObjectList("Buy_sell_scr menu");
        list.add(secondButton);
        list.add(firstButton);
        if (!Client.tabletLayout) {
            list.add(thirdButton);
        }
        Client.popup.show(list, 2, Strings.selectLabel, false, null);
    }

    public void toggleItem(final Item2 item) {
        // null empties the player's row without touching slotRefs; init resets slotRefs itself.
        if (item == null) {
            for (int slot = 0; slot < itemGrid[0].length; ++slot) {
                itemGrid[0][slot] = null;
            }
            return;
        }
        // An item already in the offer, matched by both type and id, is removed: action 3 is sent
        // and its list marker is cleared. Because this check comes first, choosing an item twice
        // takes it back out.
        for (int slot = 0; slot < itemGrid[0].length; ++slot) {
            if (itemGrid[0][slot] != null && itemGrid[0][slot].type == item.type && itemGrid[0][slot].id == item.id) {
                EffectLoader.getInstance().sendTrade((byte) 3, "", (byte) item.type, (short) item.id, 0);
                itemGrid[0][slot] = null;
                slotRefs[slot] = -1;
                return;
            }
        }
        // Otherwise the item goes into the first empty slot, sent as action 2, and the slot
        // records the list index. With all nine slots full, nothing happens and nothing is sent.
        for (int slot = 0; slot < itemGrid[0].length; ++slot) {
            if (itemGrid[0][slot] == null) {
                itemGrid[0][slot] = item;
                EffectLoader.getInstance().sendTrade((byte) 2, "", (byte) item.type, (short) item.id, 0);
                slotRefs[slot] = selectedIndex;
                return;
            }
        }
    }

    @Override
    public void onHide() {
        // The parent is updated first, then the info panel's scroll bar, and then the list's
        // scroll, which is the touch scroller on tablets and the eased scrollState elsewhere.
        parent.onHide();
        if (infoPanel.scrollBar != null) {
            infoPanel.scrollBar.animateScroll();
        }
        if (Client.tabletLayout) {
            listScroll.animateScroll();
        } else {
            scrollState.update();
        }
        for (int index = 0; index < this.messages.length; ++index) {
            if (this.messages[index] != null && this.messages[index].isExpired()) {
                this.messages[index] = null;
            }
        }
        // Queued texts become tooltips here, slot 0 for the player and slot 1 for the partner.
        for (int index = 0; index < this.pendingMessages.length; ++index) {
            if (this.pendingMessages[index] != null) {
                this.setMessage((byte) index, this.pendingMessages[index]);
                this.pendingMessages[index] = null;
            }
        }
    }

    @Override
    public void useSelectedItem() {
        // Once the player is locked (state >= 1), focus is forced into the partner grid.
        if (state >= 1) {
            sellMode = true;
        }
        if (sellMode) {
            final int offerIndex = this.offerIndex;
            // While an info box has a scroll bar, up (key 2) and down (key 8) scroll its text by
            // one line and stop at 0 or maxOffset, instead of moving the cursor. Otherwise they
            // move a whole row, three cells.
            if (infoPanel.scrollBar != null) {
                if (Client.keyPressed[2]) {
                    if (infoPanel.scrollBar.offset > 0) {
                        final ScrollController scrollBar = infoPanel.scrollBar;
                        scrollBar.offset -= Client.lineHeight;
                    } else {
                        infoPanel.scrollBar.offset = 0;
                    }
                    Client.clearKeyPressed(2);
                } else if (Client.keyPressed[8]) {
                    if (infoPanel.scrollBar.offset < infoPanel.scrollBar.maxOffset) {
                        final ScrollController scrollBar = infoPanel.scrollBar;
                        scrollBar.offset += Client.lineHeight;
                    } else {
                        infoPanel.scrollBar.offset = infoPanel.scrollBar.maxOffset;
                    }
                    Client.clearKeyPressed(8);
                }
            } else if (Client.keyPressed[2]) {
                this.offerIndex -= 3;
                Client.clearKeyPressed(2);
            } else if (Client.keyPressed[8]) {
                this.offerIndex += 3;
                Client.clearKeyPressed(8);
            }
            if (Client.keyPressed[4]) {
                --this.offerIndex;
                Client.clearKeyPressed(4);
            } else if (Client.keyPressed[6]) {
                // Right from the grid's last column moves focus back to the list, but only when
                // the player has not locked.
                if (this.offerIndex % 3 == 2 && state < 1) {
                    this.sellMode = false;
                    MoreInfoPanel.hoverTimer = 0;
                } else {
                    ++this.offerIndex;
                }
                Client.clearKeyPressed(6);
            }
            // A changed cursor restarts the hover delay and drops the old info box's scroll bar.
            this.offerIndex = clampValue(this.offerIndex, 8, false);
            if (this.offerIndex != offerIndex) {
                MoreInfoPanel.hoverTimer = 0;
                infoPanel.scrollBar = null;
            }
        } else {
            final int selectedIndex = this.selectedIndex;
            if (infoPanel.scrollBar != null) {
                if (Client.keyPressed[2]) {
                    if (infoPanel.scrollBar.offset > 0) {
                        final ScrollController scrollBar = infoPanel.scrollBar;
                        scrollBar.offset -= Client.lineHeight;
                    } else {
                        infoPanel.scrollBar.offset = 0;
                    }
                    Client.clearKeyPressed(2);
                } else if (Client.keyPressed[8]) {
                    if (infoPanel.scrollBar.offset < infoPanel.scrollBar.maxOffset) {
                        final ScrollController scrollBar = infoPanel.scrollBar;
                        scrollBar.offset += Client.lineHeight;
                    } else {
                        infoPanel.scrollBar.offset = infoPanel.scrollBar.maxOffset;
                    }
                    Client.clearKeyPressed(8);
                }
            } else if (Client.keyPressed[2]) {
                this.selectedIndex -= 3;
                Client.clearKeyPressed(2);
            } else if (Client.keyPressed[8]) {
                this.selectedIndex += 3;
                Client.clearKeyPressed(8);
            }
            // Left from the list's first column moves focus into the partner grid.
            if (Client.keyPressed[4]) {
                if (this.selectedIndex % 3 == 0) {
                    this.sellMode = true;
                    MoreInfoPanel.hoverTimer = 0;
                } else {
                    --this.selectedIndex;
                }
                Client.clearKeyPressed(4);
            } else if (Client.keyPressed[6]) {
                ++this.selectedIndex;
                Client.clearKeyPressed(6);
            }
            if (!Client.tabletLayout) {
                this.selectedIndex = clampValue(this.selectedIndex, Item2.all.size() - 1, false);
            }
            // Keeps the index within -1..size. For example, with 10 items, 11 becomes 10 and -4
            // becomes -1.
            if (this.selectedIndex < -1) {
                this.selectedIndex = -1;
            } else if (this.selectedIndex > Item2.all.size() - 1) {
                this.selectedIndex = Item2.all.size();
            }
            if (this.selectedIndex != selectedIndex && this.selectedIndex >= 0) {
                // Scrolls so that the selected row sits three rows below the top of the view.
                // Index 14 is row 4, so the target is one row, (4 - 3) * cellSize; rows 0 to 2
                // give a negative target.
                this.scrollState.setTarget(0, (this.selectedIndex / 3 - 3) * MoreInfoPanel.cellSize);
                MoreInfoPanel.hoverTimer = 0;
            }
        }
        int currentIndex = this.selectedIndex;
        if (this.sellMode) {
            currentIndex = this.offerIndex;
        }
        // The item under the cursor is passed on each update; in list mode an index of -1 or size
        // would be outside Item2.all.
        this.selectItem(this.sellMode ? TradeScreen.itemGrid[1][currentIndex] : ((Item2) Item2.all.get(currentIndex)));
        // Each call passes the item under the cursor to selectItem, which drives the hover delay
        // and the info box.
        super.useSelectedItem();
    }

    @Override
    public void handleClick() {
        // The origin matches paintPanel's originX and originY plus one cell, which is the top of
        // the list and of the player's grid.
        final int areaX = this.panelX + MoreInfoPanel.cellSize;
        int areaY = this.panelY + MoreInfoPanel.cellSize;
        if (!compactLayout) {
            areaY += Client.rowHeight;
        }
        boolean handled = false;
        // A touch on the info box's scroll bar is handled by that bar alone.
        if (infoPanel.scrollBar != null && Client.isPointerIn(infoPanel.scrollBar.left, infoPanel.scrollBar.top, infoPanel.scrollBar.width, infoPanel.scrollBar.height)) {
            infoPanel.scrollBar.trackPrimaryTouch();
            handled = true;
        }
        if (!handled) {
            if (Client.pointerClicked) {
                MoreInfoPanel.hoverTimer = 0;
            }
            if (Client.tabletLayout) {
                // On tablets the drag scroller owns the list offset, and scrollState.currentY
                // simply follows it.
                this.listScroll.trackPrimaryTouch();
                this.scrollState.currentY = this.listScroll.displayOffset;
            }
            // List taps count only while the player has not locked.
            if (this.state < 1 && Client.isPointerClickIn(MoreInfoPanel.cellSize * 3 + areaX, areaY, MoreInfoPanel.cellSize * 3, MoreInfoPanel.cellSize * 6)) {
                final int column = (Client.pointerX - (MoreInfoPanel.cellSize * 3 + areaX)) / MoreInfoPanel.cellSize;
                // Row = (scroll offset + y within the area) / cellSize. With cellSize 24, currentY
                // 48 and a tap 30 pixels down in column 1, that gives 78 / 24 = 3, so index 3 * 3
                // + 1 = 10.
                final int index = (this.scrollState.currentY + Client.pointerY - areaY) / MoreInfoPanel.cellSize * 3 + column;
                final int size = Item2.all.size();
                if (this.sellMode) {
                    this.selectedIndex = -1;
                }
                this.sellMode = false;
                if (index >= 0 && index < size) {
                    Client.inputConsumed = false;
                    // Tapping the cell that is already selected trades that item; the first tap
                    // only selects it and restarts the hover delay.
                    if (index == this.selectedIndex) {
                        this.useSelectedItem2();
                    } else {
                        this.selectedIndex = index;
                        MoreInfoPanel.hoverTimer = 0;
                        infoPanel.scrollBar = null;
                    }
                } else {
                    this.selectedIndex = -1;
                    MoreInfoPanel.hoverTimer = 0;
                    infoPanel.scrollBar = null;
                }
                Client.inputConsumed = false;
            } else if (Client.isPointerIn(areaX, MoreInfoPanel.cellSize * 3 + areaY, MoreInfoPanel.cellSize * 3, MoreInfoPanel.cellSize * 3)) {
                final int column = (Client.pointerX - areaX) / MoreInfoPanel.cellSize;
                final int index = (Client.pointerY - (areaY + MoreInfoPanel.cellSize * 3)) / MoreInfoPanel.cellSize * 3 + column;
                if (!this.sellMode) {
                    MoreInfoPanel.hoverTimer = 0;
                }
                this.sellMode = true;
                // A position outside 0..8 clears the partner cursor.
                if (index >= 0 && index < 9) {
                    Client.inputConsumed = false;
                    if (index != this.offerIndex) {
                        this.offerIndex = index;
                        MoreInfoPanel.hoverTimer = 0;
                    }
                } else {
                    this.offerIndex = -1;
                    MoreInfoPanel.hoverTimer = 0;
                }
                Client.inputConsumed = false;
            }
        }
        if (Client.tabletLayout && this.state != 2) {
            thirdButton.handleInput();
        }
        super.handleClick();
    }

    public void showItemInfo(final Item2 activeContent) {
        // Old lines are cleared first, so an empty item or one with no info leaves the box blank
        // with the hover delay reset.
        infoPanel.names = null;
        infoPanel.values = null;
        infoPanel.subLines = null;
        if (activeContent == null) {
            MoreInfoPanel.hoverTimer = 0;
            return;
        }
        if (activeContent.hasNoInfo()) {
            MoreInfoPanel.hoverTimer = 0;
            return;
        }
        infoPanel.boxWidth = activeContent.boxWidth;
        // The box goes on the side opposite the focus: to the right of the list boundary for the
        // partner grid and to its left for the list, kept 3 pixels inside the screen edges.
        if (this.sellMode) {
            infoPanel.boxX = this.panelX + MoreInfoPanel.cellSize * 4 + 3;
            if (infoPanel.boxX + infoPanel.boxWidth > Client.screenWidth - 3) {
                infoPanel.boxX = Client.screenWidth - 3 - infoPanel.boxWidth;
            }
        } else {
            infoPanel.boxX = this.panelX + MoreInfoPanel.cellSize * 4 - infoPanel.boxWidth - 3;
            if (infoPanel.boxX < 3) {
                infoPanel.boxX = 3;
            }
        }
        // Vertical placement and any scroll bar come from layoutInfo, which needs boxX and
        // boxWidth set first.
        this.layoutInfo(activeContent);
        infoPanel.titleText = activeContent.title;
        infoPanel.subFonts = activeContent.subFonts;
        infoPanel.subLines = activeContent.subLines;
        infoPanel.boxTextColor = activeContent.boxTextColor;
    }

    public void layoutInfo(final Item2 item) {
        // One title line, plus one line per name and per sub-line.
        int lineCount = 1;
        infoPanel.names = item.names;
        infoPanel.nameFonts = item.nameFonts;
        if (item.names != null) {
            lineCount += infoPanel.names.length;
        }
        if (item.subLines != null) {
            lineCount += item.subLines.length;
        }
        int cellIndex = this.selectedIndex;
        int scrollY;
        if (this.sellMode) {
            // Partner cells are counted as indexes 9 and up, three rows below the list's first
            // row. scrollState.currentY is added because drawBox is translated by -currentY, and
            // the grid, unlike the list, does not scroll.
            cellIndex = this.offerIndex + 9;
            scrollY = this.scrollState.currentY;
        } else {
            scrollY = 0;
        }
        // The box's bottom lines up with the bottom of the cell's row. For example, with row 1,
        // cellSize 24, 4 lines and lineHeight 12, boxY = 2*24 - 48 plus panelY and rowHeight.
        infoPanel.boxY = scrollY + (cellIndex / 3 + 1) * MoreInfoPanel.cellSize - Client.lineHeight * lineCount + this.panelY + Client.rowHeight;
        // Keeps the top of the box at least 3 pixels below the top of the visible list.
        if (infoPanel.boxY - this.scrollState.currentY < 3) {
            infoPanel.boxY = this.scrollState.currentY + 3;
        }
        infoPanel.scrollBar = null;
        // Text taller than the box gets its own scroll bar
        if ((lineCount + 1) * Client.lineHeight > MoreInfoPanel.innerHeight) {
            // Scroll range is the overflow. With 9 lines, lineHeight 12 and innerHeight 100, the
            // text needs 10 * 12 = 120 pixels, so there are 20 pixels of scroll.
            infoPanel.scrollBar = new ScrollController(infoPanel.boxX, infoPanel.boxY, infoPanel.boxWidth, MoreInfoPanel.innerHeight, 0, 0, (lineCount + 1) * Client.lineHeight - MoreInfoPanel.innerHeight);
        }
    }

    public void useSelectedItem2() {
        // Uses the current list selection directly; selectedIndex must be a valid index into
        // Item2.all.
        final Item2 item2 = (Item2) Item2.all.get(this.selectedIndex);
        // displayFlag 0 marks an item that cannot be traded; only a user message is shown for it.
        if (item2.displayFlag == 0) {
            Client.showMessage(Strings.cannotTradeItemMessage);
        } else {
            this.toggleItem(item2);
        }
    }

    public int priceTax(final int price) {
        // Nothing is taxed up to 5000000. Above that, the tax is 30% of the excess plus 1250000,
        // in integer math, so 6000000 gives 1000000 * 30 / 100 + 1250000 = 1550000.
        int tax = 0;
        if (price > 5000000) {
            tax = (price - 5000000) * 30 / 100 + 1250000;
        } else if (price > 5000000) {
            tax = (price - 5000000) * 30 / 100 + 1250000;
        }
        return tax;
    }

    public void setMessage(final byte slot, final String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        // Each slot's Tooltip is created once and reused for later messages.
        if (messages[slot] == null) {
            messages[slot] = new Tooltip();
        }
        messages[slot].show(text, true);
        int top = this.panelY;
        if (!compactLayout) {
            top = this.panelY + Client.rowHeight;
        }
        final int left = this.panelX + MoreInfoPanel.cellSize;
        // The player's bubble uses style 1 and sits near the top of the player's grid, lowered by
        // its own text height. The partner's bubble sits seven cells down, at the partner's name
        // row.
        if (slot == 0) {
            messages[slot].style = 1;
            messages[slot].setPosition(left + MoreInfoPanel.cellSize, top + MoreInfoPanel.cellSize + messages[slot].textHeight);
        } else {
            messages[slot].setPosition(left + MoreInfoPanel.cellSize, top + MoreInfoPanel.cellSize * 7);
        }
    }

    // action 2 puts the item into the first free slot of the row, action 3 removes it
    public static void placeItem(final Item2 item2, final byte action, final byte row) {
        // null empties only the partner's row, whatever row is given; init uses this to clear it.
        if (item2 == null) {
            for (int slot = 0; slot < TradeScreen.itemGrid[1].length; ++slot) {
                TradeScreen.itemGrid[1][slot] = null;
            }
            return;
        }
        // Removal clears the first slot that matches both type and id. In row 0 it also clears
        // that slot's list marker, because that row's markers live in slotRefs.
        if (action == 3) {
            for (int slot = 0; slot < TradeScreen.itemGrid[row].length; ++slot) {
                if (TradeScreen.itemGrid[row][slot] != null && TradeScreen.itemGrid[row][slot].type == item2.type && TradeScreen.itemGrid[row][slot].id == item2.id) {
                    TradeScreen.itemGrid[row][slot] = null;
                    if (row == 0) {
                        TradeScreen.slotRefs[slot] = -1;
                    }
                    return;
                }
            }
        } else if (action == 2) {
            // Additions fill the first empty slot; if all nine are full, the item is dropped. Any
            // action other than 2 or 3 changes nothing.
            for (int slot = 0; slot < TradeScreen.itemGrid[row].length; ++slot) {
                if (TradeScreen.itemGrid[row][slot] == null) {
                    TradeScreen.itemGrid[row][slot] = item2;
                    return;
                }
            }
        }
    }

    public void selectItem(final Item2 activeContent) {
        // hoverTimer rises by one per call and stops at sideMargin + 2. showItemInfo runs only on
        // the call where it equals sideMargin, so the box is built once per hover, and render
        // shows it from the next count on.
        if (MoreInfoPanel.hoverTimer < MoreInfoPanel.sideMargin + 2) {
            ++MoreInfoPanel.hoverTimer;
            if (MoreInfoPanel.hoverTimer == MoreInfoPanel.sideMargin) {
                this.showItemInfo(activeContent);
            }
        }
        // Fetches lines for an item whose info is missing, except for type 5 items.
        if (infoPanel.names == null && activeContent != null && activeContent.type != 5) {
            if (activeContent.names == null) {
                // useCount rises on each call, and a request is sent only when useCount % 100 is 3
                // and the panel's state is 0. That gives one request at counts 3, 103, 203 and so
                // on, rather than one every update.
                if (activeContent.useCount % 100 == 3) {
                    if (infoPanel.state == 0) {
                        EffectLoader.getInstance().requestItemInfo((byte) 0, (byte) activeContent.id);
                    }
                    activeContent.useCount++;
                } else {
                    activeContent.useCount++;
                }
            } else {
                // Once the item's names have arrived, they are copied in and the box is laid out
                // again for the new line count.
                infoPanel.names = activeContent.names;
                infoPanel.nameFonts = activeContent.nameFonts;
                this.layoutInfo(activeContent);
            }
        }
    }
}
