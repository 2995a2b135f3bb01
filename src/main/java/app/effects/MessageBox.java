package app.effects;

import app.core.Fonts;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.geometry.Strings;
import app.ui2.Button;
import app.ui2.DialogBase;

/**
 * A box over the current screen: a wrapped text with a row of buttons under it (a message), or a
 * title over a column of buttons (a menu). A tap on a button performs it; a tap outside a menu
 * closes the menu. Client keeps one for messages (Client.dialog) and one for menus (Client.popup).
 */
public class MessageBox extends DialogBase {
    /** Whoever opened a menu may keep it open when a button is performed. */
    public interface Owner {
        boolean canClose();
    }

    public boolean isOpen;
    /** Same as isOpen: the box is drawn. */
    public boolean visible;
    /** Kind of message (the icon or actor id it was shown with), or the menu's style. */
    public int type;
    public Owner owner;
    public String title = "";
    String[] lines = new String[0];
    ObjectList buttons = new ObjectList("MessageBox buttons");
    boolean menu;
    int left;
    int top;
    int width;
    int height;

    static final int PADDING = 8;

    /**
     * Shows text with the given buttons under it; without buttons, one OK button closes the box,
     * unless modal: then the box has no button and stays until closed.
     * id is the icon or actor the message comes from.
     */
    public void show(ObjectList choices, String text, int id, byte style, boolean modal, int mode) {
        // A box used first as a menu and then as a message loses the menu flag, title and owner
        // here.
        this.menu = false;
        this.type = id;
        this.title = "";
        this.owner = null;
        // The caller's list is kept, not copied: an empty list passed in gets the OK button added
        // to it.
        this.buttons = choices != null ? choices : new ObjectList("MessageBox ok");
        if (this.buttons.size() == 0 && !modal) {
            this.buttons.add(new Button(Strings.okLabel, -1));
        }
        // At most 220 wide, and 10 pixels clear of each screen edge on narrow screens.
        this.width = Math.min(Client.screenWidth - 20, 220);
        this.lines = Fonts.defaultFont.wrapLines(text == null ? "" : text, this.width - PADDING * 2);
        // Padding above and below, one lineHeight per wrapped line, one itemHeight for the button
        // row; e.g. 3 lines at lineHeight 12 with itemHeight 20 give 16 + 36 + 20 = 72.
        this.height = PADDING * 2 + this.lines.length * Client.lineHeight + Client.itemHeight;
        open();
    }

    /**
     * Shows a menu: title over one button per row of items.
     */
    public void show(ObjectList items, int style, String menuTitle, boolean modal, Owner menuOwner) {
        this.menu = true;
        this.type = style;
        this.title = menuTitle == null ? "" : menuTitle;
        this.owner = menuOwner;
        this.buttons = items != null ? items : new ObjectList("MessageBox menu");
        // A menu has no text, so render draws only the title and the buttons.
        this.lines = new String[0];
        this.width = Math.min(Client.screenWidth - 20, 180);
        this.height = PADDING * 2 + Client.headerHeight + this.buttons.size() * Client.itemHeight;
        open();
    }

    void open() {
        // Keeps 5 pixels free above and below; the buttons are placed after this, from the capped
        // top.
        if (this.height > Client.screenHeight - 10) {
            this.height = Client.screenHeight - 10;
        }
        this.left = Client.centerX - this.width / 2;
        this.top = Client.centerY - this.height / 2;
        // Message buttons sit at the centres of n equal slices: width 200 with 2 buttons puts them
        // at left + 50 and left + 150. With no buttons (a modal message) the loop is skipped, so n
        // is never a zero divisor.
        int n = this.buttons.size();
        for (int i = 0; i < n; i++) {
            Button b = (Button) this.buttons.get(i);
            if (this.menu) {
                // Row i is centred half an itemHeight below its top edge, under the header.
                b.setPosition(Client.centerX, this.top + PADDING + Client.headerHeight + Client.itemHeight * i + Client.itemHeight / 2);
            } else {
                // The buttons share the bottom row, spread evenly.
                b.setPosition(this.left + this.width * (2 * i + 1) / (2 * n), this.top + this.height - PADDING - Client.itemHeight / 2);
            }
        }
        this.isOpen = true;
        this.visible = true;
        // A tap that opened the box does not also press one of its buttons.
        Client.clearPointer();
    }

    /** Hides the box; nothing was chosen. */
    public void close() {
        this.isOpen = false;
        this.visible = false;
        // A closed box holds no owner; show sets it again for each menu.
        this.owner = null;
    }

    /** Removes the menu's entries and hides it. */
    public void clearMenu() {
        // A new list rather than emptying the old one, since show keeps the caller's list itself.
        this.buttons = new ObjectList("MessageBox menu");
        close();
    }

    /**
     * A tap on a button closes the box and performs the button; a button with command -1 and no
     * receiver only closes. A tap outside a menu closes it.
     */
    public void update() {
        if (!this.isOpen || !Client.pointerClicked) {
            return;
        }
        int n = this.buttons.size();
        for (int i = 0; i < n; i++) {
            Button b = (Button) this.buttons.get(i);
            boolean hit;
            if (this.menu) {
                // A menu row is hit anywhere across the box's width, one itemHeight tall around
                // the button's centre.
                hit = Client.isPointerIn(this.left, b.posY - Client.itemHeight / 2, this.width, Client.itemHeight);
            } else {
                // The same slices the buttons are centred in, so a tap anywhere in a button's
                // share of the row counts.
                hit = Client.isPointerIn(this.left + this.width * i / n, b.posY - Client.itemHeight / 2, this.width / n, Client.itemHeight);
            }
            if (hit) {
                // The tap is used up here, so nothing under the box reacts to it as well.
                Client.pointerClicked = false;
                // A menu stays open into perform, which closes it and hands the button to the
                // screen's menu commands.
                if (!this.menu || b.code == -1 && b.handler == null && b.listener == null) {
                    // Closing before perform lets a button's action show this box again without it
                    // being hidden afterwards.
                    close();
                }
                if (b.code != -1 || b.handler != null || b.listener != null) {
                    b.perform();
                }
                return;
            }
        }
        // A tap inside the menu but on no entry leaves it open.
        if (this.menu && !Client.isPointerIn(this.left, this.top, this.width, this.height)) {
            Client.pointerClicked = false;
            close();
        }
    }

    @Override
    public void render(ScaledGraphics g) {
        if (!this.isOpen) {
            return;
        }
        Client.resetGraphics(g);
        drawTitledBox(g, this.left, this.top, this.width, this.height, this.title);
        // Menus start below the header; messages have no header space.
        int y = this.top + PADDING + (this.menu ? Client.headerHeight : 0);
        for (int i = 0; i < this.lines.length; i++) {
            Fonts.defaultFont.drawString(g, this.lines[i], Client.centerX, y + i * Client.lineHeight, 2, false);
        }
        for (int i = 0; i < this.buttons.size(); i++) {
            ((Button) this.buttons.get(i)).render(g, 0, 0);
        }
    }
}
