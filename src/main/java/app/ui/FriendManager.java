package app.ui;

import app.core.Fonts;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Strings;
import app.ui2.Button;
import effect.Actor;
import effect.ItemTemplate;

/**
 * The friend list screen: the friends (or, in other modes, the members) the server lists, one row
 * per actor with its title.
 */
public class FriendManager extends MenuScreen {
    /**
     * This list is shared: every screen's items starts as this same list, which the server fills.
     */
    public static ObjectList friendList = new ObjectList("FriendManager friendList");
    // set once the server has sent the whole list
    public static boolean ready;
    private static FriendManager current;

    /**
     * The screen shows the shared list until items is pointed elsewhere.
     */
    public ObjectList items = friendList;
    public int selected;
    public int maxCount;
    public byte mode;
    // The list type byte of a list the server sent (handleList).
    public byte listType;
    private String[] rows = new String[0];
    private int rowHeight;
    private int visibleRows;

    public FriendManager() {
        // The way back to the screen the list was opened over.
        this.rightWidget = new Button(Strings.backLabel, 0, this);
    }

    @Override
    public void onPointerDown(int command, int index) {
        // Every command of this screen leaves it, the back button included.
        Client.popScreen();
    }

    public static FriendManager getCurrent() {
        if (current == null) {
            current = new FriendManager();
        }
        return current;
    }

    public void setMode(byte mode) {
        this.mode = mode;
        // A new mode starts at the first row.
        this.selected = 0;
    }

    public void layout() {
        this.rowHeight = 20;
        // the rows the card holds above the soft keys
        this.visibleRows = (Client.screenHeight - 80) / this.rowHeight;
    }

    /**
     * Keeps the selection inside the list.
     */
    public void refresh() {
        if (this.selected >= this.items.size()) {
            // On an empty list this gives -1, which the next check turns into 0. The two checks
            // must stay in this order.
            this.selected = this.items.size() - 1;
        }
        if (this.selected < 0) {
            this.selected = 0;
        }
    }

    /**
     * Rebuilds the row texts: name and title of each actor, the name of any other entry (the
     * item templates of a server list).
     */
    public void rebuild() {
        this.rows = new String[this.items.size()];
        for (int i = 0; i < this.rows.length; i++) {
            Object entry = this.items.get(i);
            String title = entry instanceof Actor ? ((Actor) entry).title : null;
            // An actor without a title, and any entry that is not an actor, shows its name alone.
            this.rows[i] = title != null ? nameOf(entry) + " " + title : nameOf(entry);
        }
    }

    // An item template without a name (the "..." entry) shows the name it was made with.
    static String nameOf(Object entry) {
        if (entry instanceof Actor) {
            return ((Actor) entry).name;
        }
        // Any entry that is not an Actor must be an ItemTemplate; another type throws
        // ClassCastException here.
        ItemTemplate template = (ItemTemplate) entry;
        return template.name != null ? template.name : template.upperName;
    }

    /**
     * Orders the entries by name, and the rows with them.
     */
    public void sort() {
        // An insertion sort over the list itself. String.compareTo orders by character code, so
        // upper case sorts before lower case. Equal names stop the inner loop, which keeps their
        // order.
        for (int i = 1; i < this.items.size(); i++) {
            for (int j = i; j > 0; j--) {
                Object a = this.items.get(j - 1);
                Object b = this.items.get(j);
                if (nameOf(a).compareTo(nameOf(b)) <= 0) {
                    break;
                }
                this.items.set(b, j - 1);
                this.items.set(a, j);
            }
        }
        // The rows are rebuilt so that they follow the new order of the entries.
        rebuild();
    }

    @Override
    public void render(ScaledGraphics g) {
        // its own backdrop and card over the game, as OtherPlayerScreen draws
        Client.paintBackdrop(g);
        int shown = Math.min(this.rows.length, this.visibleRows);
        drawTitledBox(g, 8, 8, Client.screenWidth - 16, Client.barHeight + shown * this.rowHeight + 4, this.title);
        super.render(g);
        // Scrolling keeps the selection on the last visible row. For example, with 12 visible rows
        // and row 15 selected, rows 4 to 15 show.
        int first = this.selected >= this.visibleRows ? this.selected - this.visibleRows + 1 : 0;
        for (int i = first; i < this.rows.length && i < first + this.visibleRows; i++) {
            String row = (i == this.selected ? "> " : "  ") + this.rows[i];
            Fonts.smallFont.drawString(g, row, 14, 8 + Client.barHeight + 4 + (i - first) * this.rowHeight, 0, false);
        }
    }
}
