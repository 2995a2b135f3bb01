/*
 * Item2 models an item that can be built from several constructor shapes (plain stack, full stats,
 * attribute list, price-only placeholder, shop entry, simple counted item, icon stats), each
 * filling only its own subset of the inherited fields. The full-stat shapes stamp an acquire time
 * for expiring items, run the attribute array through MathUtil.applyAttrs and then build text with
 * initBase or initExtra, while the attribute-list shape builds its tooltip text through
 * buildLines, which also widens the shared boxWidth. The copy methods rebuild an item through the
 * no-arg constructor and copy fields by hand. Static helpers format grouped numbers and
 * version-style numbers, and updatePlacement scans the shared all list to assign an item id into
 * the player's current tile set.
 */
package effect;

import app.core.Fonts;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.entity.TileStats;

// An item; most constructors record the layout they were built from in infoKind.
public class Item2 extends Effect2 {

    public static final int TYPE_CODE = 67; // 'C'
    public static final int MAX_STACK = 8;

    /**
     * Plain stack item with no attributes or stats; hover text goes through the overridable setter
     * last, after every field it might read is assigned.
     */
    public Item2(int id, int templateId, String displayName, String hoverText,
                 int quantity, int type, long price, byte groupType, byte priceType,
                 byte displayFlag, byte displayMode) {
        this.id = id;
        this.templateId = templateId;
        this.displayName = displayName;
        this.groupType = groupType;
        this.quantity = quantity;
        this.type = type;
        this.price = price;
        this.priceType = priceType;
        this.displayFlag = displayFlag;
        this.displayMode = displayMode;
        setHoverText(hoverText);
        infoKind = 0;
    }

    /**
     * Copies exactly the fields the constructor above fills; the hover text is passed back through
     * setHoverText only when non-null, and infoKind is reset to 0 whatever the source item's kind
     * was.
     */
    public Item2 copy() {
        Item2 other = new Item2();
        other.id = id;
        other.templateId = templateId;
        other.displayName = displayName;
        other.groupType = groupType;
        other.quantity = quantity;
        other.type = type;
        other.price = price;
        other.priceType = priceType;
        other.displayFlag = displayFlag;
        other.displayMode = displayMode;
        if (hoverText != null)
            other.setHoverText(hoverText);
        other.infoKind = 0;
        return other;
    }

    @Override
    public void setHoverText(String text) {
        super.setHoverText(text);
    }

    /**
     * Used by the copy methods, which then assign every field they carry themselves.
     */
    public Item2() {
        super();
    }

    /**
     * The attributes array is assigned by reference, not cloned, so both items share the same
     * AttrValue objects; hover text and the built line arrays are not carried over, and
     * footerLines starts as two fresh empty strings. Copying acquireTime keeps the copy's expiry
     * running from the original's acquisition.
     */
    public Item2 deepCopy() {
        Item2 c = new Item2();
        c.baseName = baseName;
        c.displayName = displayName;
        c.templateId = templateId;
        c.id = id;
        c.upgradeLevel = upgradeLevel;
        c.minValue = minValue;
        c.maxValue = maxValue;
        c.type = type;
        c.attributes = attributes;
        c.durability = durability;
        c.requiredLevel = requiredLevel;
        c.price = price;
        c.rarity = rarity;
        c.displayFlag = displayFlag;
        c.displayMode = displayMode;
        c.expireMinutes = expireMinutes;
        c.permanent = permanent;
        c.acquireTime = acquireTime;
        c.quantity = quantity;
        c.priceType = priceType;
        c.attributes = attributes;
        c.infoKind = infoKind;
        c.footerLines = new String[] { "", "" };
        return c;
    }

    /**
     * Forwards to the 18-argument constructor, the one that also sets footerLines.
     */
    public static Item2 create(int id, String baseName, int templateId,
                               byte upgradeLevel, int minValue, int maxValue,
                               int type, AttrValue[] attributes,
                               int durability, boolean extended,
                               short requiredLevel, long price, short rarity,
                               byte displayFlag, byte displayMode,
                               int expireMinutes, byte priceType,
                               byte permanent) {
        return new Item2(id, baseName, templateId, upgradeLevel, minValue, maxValue,
                type, attributes, durability, extended, requiredLevel, price, rarity,
                displayFlag, displayMode, expireMinutes, priceType, permanent);
    }

    /**
     * Forwards to the 20-argument constructor, which also stores extraId and auxValue but leaves
     * footerLines unset.
     */
    public static Item2 create(int id, String baseName, int templateId,
                               byte upgradeLevel, int minValue, int maxValue,
                               int type, AttrValue[] attributes,
                               int durability, boolean extended,
                               short requiredLevel, long price, short rarity,
                               byte displayFlag, byte displayMode,
                               int expireMinutes, byte priceType,
                               byte permanent,
                               int extraId, long auxValue) {
        return new Item2(id, baseName, templateId, upgradeLevel, minValue, maxValue,
                type, attributes, durability, extended, requiredLevel, price, rarity,
                displayFlag, displayMode, expireMinutes, priceType, permanent,
                extraId, auxValue);
    }

    public Item2(int id, String baseName, int templateId,
                 byte upgradeLevel, int minValue, int maxValue,
                 int type, AttrValue[] attributes,
                 int durability, boolean extended,
                 short requiredLevel, long price, short rarity,
                 byte displayFlag, byte displayMode,
                 int expireMinutes, byte priceType,
                 byte permanent,
                 int extraId, long auxValue) {
        // Both full-stat constructors run the same steps; this one differs only by storing extraId
        // and auxValue and by not creating footerLines.
        this.baseName = baseName;
        this.displayName = baseName;
        this.templateId = templateId;
        this.id = id;
        this.upgradeLevel = upgradeLevel;
        // The level is appended to the visible name, e.g. baseName "Sword" with upgradeLevel 3
        // gives displayName "Sword +3"; level 0 or negative leaves the name as is.
        if (this.upgradeLevel > 0)
            this.displayName = this.displayName + " +" + this.upgradeLevel;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.type = type;
        this.attributes = attributes;
        this.durability = durability;
        this.requiredLevel = requiredLevel;
        this.price = price;
        this.rarity = rarity;
        this.displayFlag = displayFlag;
        this.displayMode = displayMode;
        this.expireMinutes = expireMinutes;
        this.permanent = permanent;
        this.extraId = extraId;
        this.auxValue = auxValue;
        // Only expiring items get a timestamp, taken from Client.currentTime at construction; a
        // permanent or zero-minute item keeps acquireTime at 0, which the check below reads as "no
        // expiry to show".
        if (expireMinutes > 0)
            this.acquireTime = Client.currentTime;
        else
            this.acquireTime = 0L;
        this.priceType = priceType;
        // Text is built only when there is something to show: a non-empty attribute list, a
        // positive price, or an expiry timestamp; otherwise neither init method runs.
        if ((this.attributes != null && this.attributes.length > 0) || this.price > 0L || this.acquireTime > 0L) {
            if (this.attributes != null && this.attributes.length > 0)
                MathUtil.applyAttrs(attributes);
            // The extended flag picks initExtra over initBase.
            if (!extended)
                initBase();
            else
                initExtra();
        }
        this.infoKind = 10;
    }

    public Item2(int id, String baseName, int templateId,
                 byte upgradeLevel, int minValue, int maxValue,
                 int type, AttrValue[] attributes,
                 int durability, boolean extended,
                 short requiredLevel, long price, short rarity,
                 byte displayFlag, byte displayMode,
                 int expireMinutes, byte priceType,
                 byte permanent) {
        this.baseName = baseName;
        this.displayName = baseName;
        this.templateId = templateId;
        this.id = id;
        this.upgradeLevel = upgradeLevel;
        if (this.upgradeLevel > 0)
            this.displayName = this.displayName + " +" + this.upgradeLevel;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.type = type;
        this.attributes = attributes;
        this.durability = durability;
        this.requiredLevel = requiredLevel;
        this.price = price;
        this.rarity = rarity;
        this.displayFlag = displayFlag;
        this.displayMode = displayMode;
        this.expireMinutes = expireMinutes;
        this.permanent = permanent;
        if (expireMinutes > 0)
            this.acquireTime = Client.currentTime;
        else
            this.acquireTime = 0L;
        this.priceType = priceType;
        if ((this.attributes != null && this.attributes.length > 0) || this.price > 0L || this.acquireTime > 0L) {
            if (this.attributes != null && this.attributes.length > 0)
                MathUtil.applyAttrs(attributes);
            if (!extended)
                initBase();
            else
                initExtra();
        }
        this.infoKind = 10;
        this.footerLines = new String[] { "", "" };
    }

    /**
     * Forwards to the attribute-list constructor; the unused argument is passed along but that
     * constructor never reads it.
     */
    public static Item2 create(int id, String displayName, int templateId,
                               byte upgradeLevel, int type, AttrValue[] attributes,
                               boolean unused, short requiredLevel,
                               long price, byte priceType, byte displayFlag,
                               byte displayMode) {
        return new Item2(id, displayName, templateId, upgradeLevel, type, attributes,
                unused, requiredLevel, price, priceType, displayFlag, displayMode);
    }

    /**
     * Attribute-list shape: it never sets minValue, maxValue, rarity or quantity, and its text
     * comes from buildLines rather than initBase.
     */
    public Item2(int id, String displayName, int templateId,
                 byte upgradeLevel, int type, AttrValue[] attributes,
                 boolean unused, short requiredLevel, long price,
                 byte priceType, byte displayFlag, byte displayMode) {
        this.displayName = displayName;
        this.templateId = templateId;
        this.id = id;
        this.upgradeLevel = upgradeLevel;
        this.type = type;
        this.attributes = attributes;
        this.requiredLevel = requiredLevel;
        this.price = price;
        this.priceType = priceType;
        this.displayFlag = displayFlag;
        this.displayMode = displayMode;
        // A null attribute array skips both steps, leaving the line arrays unbuilt; buildLines
        // needs this guard because it reads attributes.length whenever displayName is non-null.
        if (this.attributes != null) {
            MathUtil.applyAttrs(attributes);
            buildLines();
        }
        this.infoKind = 1;
    }

    /**
     * Price-only placeholder: type 8 with priceType 1, and its name and tooltip come from the
     * shared Strings labels; it shares infoKind 1 with the attribute-list shape.
     */
    public Item2(int id, long price) {
        this.id = id;
        this.price = price;
        this.priceType = 1;
        this.type = 8;
        this.displayName = Strings.unnamedItem;
        setHoverText(Strings.unnamedTooltip);
        this.infoKind = 1;
    }

    /**
     * Forwards to the shop-entry constructor with the same argument order.
     */
    public static Item2 createNamed(int id, String displayName, int templateId,
                                    int type, long price, byte priceType,
                                    String hoverText, int shopLevel, byte saleType,
                                    short quantity, byte displayFlag, byte displayMode) {
        return new Item2(id, displayName, templateId, type, price, priceType,
                hoverText, shopLevel, saleType, quantity, displayFlag, displayMode);
    }

    /**
     * Rebuilds a shop entry with the same fields as the shop-entry constructor and the same
     * infoKind 2.
     */
    public Item2 duplicateWithHandler() {
        Item2 dup = new Item2();
        dup.displayName = displayName;
        dup.templateId = templateId;
        dup.id = id;
        dup.type = type;
        dup.price = price;
        dup.priceType = priceType;
        dup.shopLevel = shopLevel;
        dup.quantity = quantity;
        dup.displayFlag = displayFlag;
        dup.displayMode = displayMode;
        // The raw field is set first and the setter then runs only when there is text, so a null
        // tooltip stays null without calling setHoverText.
        dup.hoverText = hoverText;
        dup.saleType = saleType;
        if (hoverText != null)
            dup.setHoverText(hoverText);
        dup.infoKind = 2;
        return dup;
    }

    public Item2(int id, String displayName, int templateId,
                 int type, long price, byte priceType,
                 String hoverText, int shopLevel, byte saleType,
                 short quantity, byte displayFlag, byte displayMode) {
        this.displayName = displayName;
        this.templateId = templateId;
        this.id = id;
        this.type = type;
        this.price = price;
        this.priceType = priceType;
        this.shopLevel = shopLevel;
        this.quantity = quantity;
        this.displayFlag = displayFlag;
        this.displayMode = displayMode;
        this.hoverText = hoverText;
        this.saleType = saleType;
        // Same pattern as duplicateWithHandler: the field is stored raw, then passed through
        // setHoverText when non-null.
        if (hoverText != null)
            setHoverText(hoverText);
        this.infoKind = 2;
    }

    /**
     * templateId is taken from id, so this shape suits items whose template and instance ids
     * coincide; type is fixed at 5.
     */
    public Item2(int id, String displayName, int quantity,
                 String hoverText, byte displayFlag, byte displayMode) {
        this.id = id;
        this.templateId = id;
        this.displayName = displayName;
        this.quantity = quantity;
        this.type = 5;
        this.displayFlag = displayFlag;
        this.displayMode = displayMode;
        setHoverText(hoverText);
        this.infoKind = 3;
    }

    public Item2(int id, String displayName, int quantity, int templateId,
                 byte type, String hoverText, AttrValue[] attributes,
                 byte minValue, byte maxValue, short rarity, byte upgradeLevel,
                 byte displayFlag, byte displayMode) {
        this.id = id;
        this.displayName = displayName;
        this.quantity = quantity;
        this.templateId = templateId;
        this.type = type;
        this.minValue = minValue;
        this.attributes = attributes;
        this.maxValue = maxValue;
        this.rarity = rarity;
        this.displayFlag = displayFlag;
        this.displayMode = displayMode;
        this.upgradeLevel = upgradeLevel;
        if (this.upgradeLevel > 0)
            this.displayName = this.displayName + " +" + this.upgradeLevel;
        // When no tooltip text is supplied, initBase builds it from the stats just assigned, so
        // every stat field must be set before this branch.
        if (hoverText != null)
            setHoverText(hoverText);
        else
            initBase();
        this.infoKind = 4;
    }

    /**
     * Sets neither id nor infoKind, so both keep whatever value Effect2 gives them, and no hover
     * text or lines are built.
     */
    public Item2(String displayName, int templateId, int quantity,
                 byte type, byte upgradeLevel, byte minValue) {
        this.minValue = minValue;
        this.displayName = displayName;
        this.quantity = quantity;
        this.templateId = templateId;
        this.type = type;
        this.upgradeLevel = upgradeLevel;
        if (this.upgradeLevel > 0)
            this.displayName = this.displayName + " +" + this.upgradeLevel;
    }

    /**
     * Fills names and nameFonts with one line per attribute, plus a single sub-line for the price.
     * Precondition: attributes must be non-null whenever displayName is, and every effect.type
     * must index attrNames, attrFormats and attrColors.
     */
    public void buildLines() {
        if (displayName != null) {
            int length = attributes.length;
            names = new String[length];
            nameFonts = new int[length];
            int width = Fonts.smallFont.measureWidth(displayName);
            // boxWidth only grows: a line wider than boxWidth minus a 10-pixel margin sets
            // boxWidth to its width plus 10, e.g. boxWidth 100 and a 95-wide line gives 95 > 90,
            // so boxWidth becomes 105; narrower lines leave it unchanged.
            if (width > boxWidth - 10) {
                width += 10;
                boxWidth = width;
            }
            for (int i = 0; i < length; i++) {
                AttrValue effect = attributes[i];
                // Each line reads "<name>: <formatted value>", the value shaped by the format
                // entry for that attribute type.
                names[i] = attrNames[effect.type] + ": "
                        + formatAttr(attrFormats[effect.type], effect.value);
                nameFonts[i] = attrColors[effect.type];
                int lineWidth = Fonts.wide.measureWidth(names[i]);
                if (lineWidth > boxWidth - 10) {
                    lineWidth += 10;
                    boxWidth = lineWidth;
                }
            }
            subLines = new String[1];
            subFonts = new int[1];
            // A zero or negative price shows the none label instead; both cases use font index 2.
            if (price > 0L) {
                subLines[0] = Strings.priceLabel + ": " + price + unitSuffix();
                subFonts[0] = 2;
            } else {
                subLines[0] = Strings.noneLabel;
                subFonts[0] = 2;
            }
        } else {
            displayName = null;
        }
    }

    /**
     * Inserts a dot every three digits from the right. Tracing 1234567: length 7 gives 2 groups;
     * i=0 puts a dot at index 4, "1234.567"; i=1 uses the new length 8 and index 8-6-1=1,
     * "1.234.567". The -i term skips dots already inserted.
     */
    public static String formatGrouped(long value) {
        String result = "" + value;
        int groups = result.length() / 3;
        // An exact multiple of three digits needs one dot fewer, e.g. "123456" has 2 groups minus
        // 1, giving "123.456" with no leading dot.
        if (result.length() % 3 == 0)
            groups--;

        for (int i = 0; i < groups; i++) {
            int index = result.length() - (i + 1) * 3 - i;
            result = result.substring(0, index) + "." + result.substring(index, result.length());
        }

        return result;
    }

    /**
     * Treats the value as hundredths and drops trailing zeros: 300 gives "3", 320 gives "3.2", 325
     * gives "3.25", and 305 gives "3.05", since the tens digit 0 is still written whenever the
     * units digit is non-zero.
     */
    public static String formatVersion(int value) {
        return value % 100 == 0
                ? String.valueOf(value / 100)
                : (value % 10 != 0
                ? String.valueOf(value / 100) + "."
                + String.valueOf(value % 100 / 10) + value % 10
                : String.valueOf(value / 100) + "."
                + String.valueOf(value % 100 / 10));
    }

    public void draw(ScaledGraphics g) {
    }

    public void drawAt(ScaledGraphics g, int x, int y, int col) {
    }

    @Override
    public void paint(ScaledGraphics g, int x, int y, int w, int h, int color) {
        super.paint(g, x, y, w, h, color);
    }

    /**
     * Routes to Effect2's secondary paint path instead of its main paint.
     */
    public void paintAlt(ScaledGraphics g, int x, int y, int w, int h, int color) {
        super.paintSecondary(g, x, y, w, h, color);
    }

    @Override
    public void paintOverlay(ScaledGraphics g, int x, int y, int w, int h, int color) {
        super.paintOverlay(g, x, y, w, h, color);
    }

    /**
     * Picks a tile slot by group: pendingType 0 uses index 4 of the current tile set, 1 uses index
     * 3, and any other value leaves slot null.
     */
    public static void updatePlacement(byte pendingType, boolean sortDescending) {
        TileStats slot = null;
        if (pendingType == 0)
            slot = Player.tiles[Player.tileSet][4];
        else if (pendingType == 1)
            slot = Player.tiles[Player.tileSet][3];

        // A missing slot is replaced by a new TileStats that is not written back into
        // Player.tiles. After this block posZ is always MODE_BACK, so the first matching item in
        // the loop qualifies whatever its id.
        if (slot == null || slot.posZ != TileStats.MODE_BACK) {
            if (slot == null)
                slot = new TileStats();
            slot.posZ = TileStats.MODE_BACK;
        }

        // Every element of all is cast to Item2, so a different Effect2 subclass in that list
        // would throw ClassCastException here.
        for (int i = 0; i < all.size(); i++) {
            Item2 item = (Item2) all.get(i);
            // Only type 4 items of the requested group take part; a later item replaces the
            // placement when its id is above slot.posX with sortDescending, below it otherwise, or
            // while posZ is still MODE_BACK.
            if (item.type == 4 && item.groupType == pendingType
                    && ((slot.posX < item.id && sortDescending)
                    || (slot.posX > item.id && !sortDescending)
                    || slot.posZ == TileStats.MODE_BACK)) {
                slot.setPlacement(item.id, TileStats.MODE_FORWARD, pendingType);
            }
        }
    }

    public void setSlot(byte slot) {
        this.slot = slot;
    }

    public void setRank(byte rank) {
        this.rank = rank;
    }

    /**
     * Usable only for type 7 items, and only when Actor.canUse accepts this item's id.
     */
    @Override
    public boolean isUsable() {
        return type == 7 && Actor.canUse(id);
    }

    /**
     * Never calls Object.clone and never throws; the result is a deepCopy, so it shares the
     * attributes array with this item.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }
}
