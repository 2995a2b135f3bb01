package effect;

import anim.OrbitRenderer;
import app.core.Fonts;
import app.core.ObjectList;
import app.core.ObjectMap;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Animation;
import app.geometry.HudPanel;
import app.geometry.ItemDef;
import app.geometry.Point;
import app.handler.EffectLoader;
import java.util.Vector;

/**
 * Base of the inventory items (Item for pets, Item2 for everything else). It holds the item data,
 * the static item lists the packets fill, the lookups over them and the drawing of an item cell.
 *
 * An item is identified by its group type (3 equipment, 4 potions, 5 quest items, 7 materials,
 * 9 pets) and its id. The inventory packets add items to a list with list.add(item); find(type,
 * id, list) finds them again. Material definitions (name, icon, text of a type 7 id) are kept in
 * ItemDef.spareCacheA under the id as text and found with lookup(id).
 */
public class Effect2 {
    // The player's own items (inventory packets of mode 0).
    public static ObjectList all = new ObjectList("Effect2 all");
    // Item records of kind 9 (object records), shown in the exchange tab.
    public static ObjectList inventory = new ObjectList("Effect2 inventory");
    // The bag: equipment (3) and pets (9).
    public static ObjectList bagItems = new ObjectList("Effect2 bagItems");
    // Items kept in the storage.
    public static ObjectList storage = new ObjectList("Effect2 storage");
    // Shared list of the attack panel, filled by the server on request.
    public static ObjectList pendingList = new ObjectList("Effect2 pendingList");
    public static ObjectList headerItems = new ObjectList("Effect2 headerItems");
    // Items another player shows (marked items) and the items of the item panel.
    public static ObjectList markedItems = new ObjectList("Effect2 markedItems");
    public static ObjectList otherItems = new ObjectList("Effect2 otherItems");
    public static ObjectList panelItems = new ObjectList("Effect2 panelItems");
    public static ObjectList effects = new ObjectList("Effect2 effects");
    public static ObjectList globalEffects = new ObjectList("Effect2 globalEffects");

    // Item images by id band; the image packet stores an image of index i in the map of its band
    // under the key i minus the band start.
    public static ObjectMap images2000 = new ObjectMap();
    public static ObjectMap images4000 = new ObjectMap();
    public static ObjectMap images5000 = new ObjectMap();
    public static ObjectMap images5500 = new ObjectMap();
    public static ObjectMap images7000 = new ObjectMap();
    public static ObjectMap images9500 = new ObjectMap();
    public static ObjectMap images10000 = new ObjectMap();
    public static ObjectMap images10700 = new ObjectMap();

    // Attribute tables sent by the server, indexed by AttrValue.type: the name, the value format
    // (see formatAttr) and the font style of the line.
    public static String[] attrNames = new String[0];
    public static byte[] attrFormats = new byte[0];
    public static byte[] attrColors = new byte[0];

    public static byte[] extraData;
    public static OrbitRenderer orbitRenderer = new OrbitRenderer();
    // The local player's equipped items (and pet) by slot number as text.
    public static ObjectMap equipment = new ObjectMap();
    // Ids whose definition has been asked for already.
    static ObjectMap requested = new ObjectMap();

    public int id;
    // Icon id of the item.
    public int templateId;
    public int type;
    public byte groupType;
    public String name;
    public String baseName;
    public String displayName;
    public String hoverText;
    public int quantity;
    public long price;
    public byte priceType;
    // The bag packets' per-item flag: 0 when the item may not be traded (TradeScreen refuses it).
    public byte displayFlag;
    public byte displayMode;
    public int infoKind;
    public byte upgradeLevel;
    public int minValue;
    public int maxValue;
    public AttrValue[] attributes;
    public int durability;
    public short requiredLevel;
    public short rarity;
    public int expireMinutes;
    public byte permanent;
    public long acquireTime;
    public int extraId;
    public long auxValue;
    public int shopLevel;
    public byte saleType;
    public int slot;
    public byte rank;
    public int ownerId;
    public boolean marked;
    // Text that comes with an entry of the hundred list, and the lines and linked item of the
    // item in the upgrade window.
    public String handler;
    public String[] lines;
    public Item2 linkedItem;
    // Items of a bundle shown with the item, and 1 when the item can be bought from its panel.
    public ObjectList itemList = new ObjectList("Effect2 itemList");
    public int actionType;
    // Options of an equipment item (sockets): a Point per option, its type the attribute type.
    public Vector options = new Vector();

    // Info box of the item: title, option lines with their font styles, sub lines (price, text)
    // with theirs, and the box width that fits them.
    public String title;
    public String[] names;
    public int[] nameFonts;
    public String[] subLines;
    public int[] subFonts;
    public String[] footerLines;
    public int boxWidth = 100;
    public int boxTextColor;
    // Counts the frames the info box waited for the lines; the info is asked for again every 100.
    public int useCount;

    // Pet data (Item).
    public int iconIndex;
    public int bonus;
    public int powerA;
    public int powerB;
    public AttrValue[] attrs;
    public int attrCount;
    public int slotIndex;
    public int lifetime;
    public int usedCount;
    public int charges;
    public int delay;
    public long timestamp;
    public int stack;
    public int sizeLimit;
    public int cooldownKind;
    public long cooldownTime;

    public Effect2() {
    }

    /**
     * First item of the list with this group type and id, or null.
     */
    public static Effect2 find(int type, short id, ObjectList list) {
        // Null entries are skipped and the first match wins, so a later duplicate is never
        // returned. The match is on the type field.
        for (int i = 0; i < list.size(); i++) {
            Effect2 item = (Effect2) list.get(i);
            if (item != null && item.type == type && item.id == id)
                return item;
        }
        return null;
    }

    /**
     * The player's own item with this group type and id, or null.
     */
    public static Effect2 find(int type, short id) {
        // Only the player's own items in all are searched.
        return find(type, id, all);
    }

    /**
     * The definition of material id, or null when it has not arrived yet (see reportMissing).
     */
    public static Item2 lookup(int id) {
        // The key is the id as decimal text. Definitions must be stored under the same "" + id
        // form, or they are never found.
        return (Item2) ItemDef.spareCacheA.get("" + id);
    }

    /**
     * Asks the server once for the definition of an id that lookup did not find.
     */
    public static void reportMissing(int id) {
        // An id already in requested is not sent again, even if its definition never arrives.
        if (requested.get("" + id) == null) {
            requested.put("" + id, "" + id);
            // The id is narrowed to short, so ids above 32767 wrap to negative values.
            EffectLoader.getInstance().requestItem((short) id);
        }
    }

    /**
     * Text of an attribute value in the given format: 0 plain, 1 a percentage kept in hundredths
     * (250 gives "2.5%"), 2 a percentage kept as a whole number.
     */
    public static String formatAttr(int format, int value) {
        switch (format) {
        case 1:
            return Item2.formatVersion(value) + "%";
        case 2:
            return value + "%";
        default:
            return "" + value;
        }
    }

    /**
     * Unit after a price: gold for price type 0, the premium currency otherwise.
     */
    public String unitSuffix() {
        // Only price type 0 is gold. Any other value, negative ones included, shows the premium
        // label.
        return priceType == 0 ? " " + app.geometry.Strings.goldLabel : " " + app.geometry.Strings.gemLabel;
    }

    /**
     * Sets the item text and wraps it into the sub lines of the info box.
     */
    public void setHoverText(String text) {
        this.hoverText = text;
        if (text == null) {
            subLines = null;
            subFonts = null;
            return;
        }
        // Wrapped at the width of the box as it is now. A later widening by fitBox does not rewrap
        // these lines.
        subLines = Fonts.smallFont.wrapLines(text, boxWidth - 10);
        // A new int array is all zeros, so every sub line gets font style 0.
        subFonts = new int[subLines.length];
    }

    /**
     * Same as setHoverText; used where the text comes from a definition.
     */
    public void setText(String text) {
        setHoverText(text);
    }

    /**
     * Lines of an item from the plain layout: the attribute lines, and the price and expiry below.
     */
    public void initBase() {
        title = displayName;
        // Cleared first so repeated rebuilds do not pile up option points.
        options.removeAllElements();
        if (attributes != null) {
            names = new String[attributes.length];
            nameFonts = new int[attributes.length];
            for (int i = 0; i < attributes.length; i++) {
                AttrValue attr = attributes[i];
                names[i] = attrName(attr.type) + ": " + formatAttr(attrFormat(attr.type), attr.value);
                nameFonts[i] = attrColor(attr.type);
                // Attribute types 23 to 32 are the options of the item.
                if (attr.type >= 23 && attr.type <= 32) {
                    // The option value goes in x; y is always 0.
                    Point option = new Point(attr.value, 0);
                    option.type = attr.type;
                    options.addElement(option);
                }
            }
        }
        // The lines are counted first so both arrays have the exact size. The price line always
        // comes before the time line.
        int lines = (price > 0L ? 1 : 0) + (acquireTime > 0L ? 1 : 0);
        subLines = new String[lines];
        subFonts = new int[lines];
        int n = 0;
        if (price > 0L) {
            subLines[n] = app.geometry.Strings.priceLabel + ": " + Item2.formatGrouped(price) + unitSuffix();
            // The price line uses font style 2 and the time line style 1.
            subFonts[n++] = 2;
        }
        if (acquireTime > 0L) {
            // Minutes left are expireMinutes minus whole elapsed minutes. For example, 120 minus
            // 1,830,000 ms / 60000 (30) shows 90. After expiry the number goes negative.
            subLines[n] = app.geometry.Strings.timeLabel + " " + (expireMinutes - elapsedMillis() / 60000L);
            subFonts[n++] = 1;
        }
        fitBox();
    }

    /**
     * The plain layout, with the level requirement and durability above the attributes.
     */
    public void initExtra() {
        initBase();
        // initBase leaves names null when there are no attributes. The empty arrays let the copies
        // below run.
        if (names == null) {
            names = new String[0];
            nameFonts = new int[0];
        }
        // Level and durability are always shown, even when they are 0.
        String[] head = new String[] { app.geometry.Strings.levelLabel + ": " + requiredLevel,
                app.geometry.Strings.durabilityLabel + ": " + durability };
        String[] lines = new String[head.length + names.length];
        int[] fonts = new int[lines.length];
        System.arraycopy(head, 0, lines, 0, head.length);
        System.arraycopy(names, 0, lines, head.length, names.length);
        // The fonts of the two head lines are never filled, so they keep style 0.
        System.arraycopy(nameFonts, 0, fonts, head.length, names.length);
        names = lines;
        nameFonts = fonts;
        // Run again because the head lines may be wider than any line measured in initBase.
        fitBox();
    }

    // Widens boxWidth so the title and every line fit with 10 pixels to spare.
    void fitBox() {
        // The title is measured with smallFont and the lines with Fonts.wide. The box only ever
        // grows; it is never narrowed.
        if (title != null && Fonts.smallFont.measureWidth(title) + 10 > boxWidth)
            boxWidth = Fonts.smallFont.measureWidth(title) + 10;
        String[][] groups = new String[][] { names, subLines };
        for (int k = 0; k < groups.length; k++) {
            // names may be null here when initBase found no attributes.
            if (groups[k] == null)
                continue;
            for (int i = 0; i < groups[k].length; i++) {
                if (Fonts.wide.measureWidth(groups[k][i]) + 10 > boxWidth)
                    boxWidth = Fonts.wide.measureWidth(groups[k][i]) + 10;
            }
        }
    }

    static String attrName(int type) {
        // A type past the end of a table falls back to the number as its name, format 0 and style
        // 0. This lets attributes arriving before the tables still show.
        return type < attrNames.length ? attrNames[type] : "" + type;
    }

    static int attrFormat(int type) {
        return type < attrFormats.length ? attrFormats[type] : 0;
    }

    static int attrColor(int type) {
        return type < attrColors.length ? attrColors[type] : 0;
    }

    /**
     * Rebuilds the lines of a pet item from its attributes.
     */
    public void reload() {
        // attrs is swapped in so initBase builds the lines from the pet data. The item's own
        // attributes are put back afterwards.
        AttrValue[] keep = attributes;
        attributes = attrs;
        initBase();
        attributes = keep;
    }

    /**
     * Milliseconds since the expiry was set (see Item.setCooldown) or the item was acquired.
     */
    public long elapsedMillis() {
        // A positive cooldownTime takes precedence over acquireTime.
        long start = cooldownTime > 0L ? cooldownTime : acquireTime;
        return Client.currentTime - start;
    }

    /**
     * True when the cell holds no item.
     */
    public boolean isEmpty() {
        // Only a negative id marks an empty cell; id 0 is an item.
        return id < 0;
    }

    /**
     * True while the item has no info lines yet.
     */
    public boolean hasNoInfo() {
        // True only when all three of title, names and subLines are null.
        return names == null && subLines == null && title == null;
    }

    public boolean isUsable() {
        return false;
    }

    public void setLevel(byte level) {
        this.upgradeLevel = level;
    }

    public void setQuantity(byte quantity) {
        this.quantity = quantity;
    }

    /**
     * Icon image of the item, by its group type.
     */
    public Animation getIcon() {
        // Any type other than 4, 5 and 7, including 3 and 9, takes its icon from the type 3
        // sprites.
        switch (type) {
        case 4:
            return Assets.getSprite4((short) templateId);
        case 5:
            return Assets.getSprite5((short) templateId);
        case 7:
            return Assets.getSprite7((short) templateId);
        default:
            return Assets.getSprite3((short) templateId);
        }
    }

    /**
     * Draws the item in a cell of size w centred on (x, y): its icon, its upgrade ring and, for
     * stacks, the quantity in the lower right corner.
     */
    public void paint(ScaledGraphics g, int x, int y, int w, int h, int color) {
        // The icon is drawn first, so the ring and the count land on top of it.
        paintSecondary(g, x, y, w, h, color);
        paintOverlay(g, x, y, w, h, color);
    }

    /**
     * Draws only the icon.
     */
    public void paintSecondary(ScaledGraphics g, int x, int y, int w, int h, int color) {
        Animation icon = getIcon();
        // An icon with no image yet draws nothing.
        if (icon.image != null)
            g.drawImage(icon.image, x, y, 3, true);
    }

    /**
     * Draws the upgrade ring and the quantity of a stack.
     */
    public void paintOverlay(ScaledGraphics g, int x, int y, int w, int h, int color) {
        // The ring is drawn only for levels above 0. The count is drawn only for stacks above 1,
        // so a single item shows no number.
        if (upgradeLevel > 0)
            orbitRenderer.drawRing(x, y, upgradeLevel, w - 4, g, 0);
        if (quantity > 1)
            HudPanel.drawOutlinedText(g, "" + quantity, x + w / 2 - 2, y + w / 2 - 12, 1, 5);
    }

    public void draw(ScaledGraphics g, int x, int y, int w, int h, int color) {
        paint(g, x, y, w, h, color);
    }
}
