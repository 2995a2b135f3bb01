/*
 * Holds an item definition. Identity and state come from the constructor, texts and stats from
 * setFields, and the helpers read the state byte. States 121 to 127 have display names; 125 to 127
 * also drive the highlight, icon and alert checks.
 */
package effect;

import app.geometry.Strings;

/**
 * Definition of an item: name, stats, icon and state flags.
 */
public class ItemTemplate {
    public static final byte STATE_1 = 1;
    public static final byte STATE_2 = 2;
    public static final byte STATE_3 = 3;
    public static final byte STATE_4 = 4;
    public static final byte STATE_5 = 5;
    public static final byte STATE_6 = 6;
    public static final byte STATE_7 = 7;
    public static final byte STATE_8 = 8;
    public static final byte STATE_9 = 9;
    public static final byte STATE_10 = 10;
    public static final byte STATE_11 = 11;
    public static final byte STATE_12 = 12;
    public static final byte STATE_13 = 13;
    public static final byte STATE_14 = 14;
    public static final byte STATE_15 = 15;
    public static final byte STATE_16 = 16;
    public static final byte STATE_17 = 17;
    public static final byte STATE_18 = 18;
    public static final byte STATE_19 = 19;
    public static final byte STATE_20 = 20;
    public static final byte STATE_21 = 21;
    public static final byte STATE_22 = 22;
    public static final byte STATE_127 = 127;
    public static final byte STATE_126 = 126;
    public static final byte STATE_125 = 125;
    public static final byte STATE_124 = 124;
    public static final byte STATE_123 = 123;
    public static final byte STATE_122 = 122;
    public static final byte STATE_121 = 121;
    public static final byte STATE_0 = 0;
    public String name;
    public String icon;
    public String description;
    public String tooltip;
    public int level;
    public int power;
    public int defense;
    public int weight;
    public int minLevel;
    public int price;
    public long cost;
    public byte rarity;
    public byte state = 0;
    public short slot = 0;
    public TaggedValue[] requirements = null;
    public boolean stackable = false;
    public int id;
    public short kind;
    public String upperName;
    // Set when the server reports the template gone; holders keep the object but stop using it.
    public boolean removed;
    public short capacity;

    /**
     * name must not be null, since it is upper-cased here. setFields never updates upperName.
     */
    public ItemTemplate(int id, short kind, String name, byte state) {
        this.id = id;
        this.kind = kind;
        this.upperName = name.toUpperCase();
        this.state = state;
    }

    /**
     * Rarity, slot, stackable and capacity are left unchanged.
     */
    public void setFields(String name, short defense, short price, short weight, short level, short power, String icon, String tooltip, String description, long cost, int minLevel, TaggedValue[] requirements) {
        this.name = name;
        this.defense = defense;
        this.price = price;
        this.weight = weight;
        this.level = level;
        this.power = power;
        this.icon = icon;
        this.tooltip = tooltip;
        this.description = description;
        this.cost = cost;
        this.minLevel = minLevel;
        this.requirements = requirements;
    }

    public boolean isHighlighted() {
        return this.state == 127 || this.state == 126;
    }

    public int getIconId() {
        // 127 gives icon 13 and 126 gives icon 7; every other state gives -1. These are exactly
        // the states isHighlighted accepts.
        return this.state == 127 ? 13 : (this.state == 126 ? 7 : -1);
    }

    /**
     * Adds state 125 to the two highlighted states.
     */
    public boolean isAlert() {
        return this.state == 127 || this.state == 126 || this.state == 125;
    }

    public static String stateName(byte state) {
        // The table is indexed from the top: 127 reads entry 0 and 121 reads entry 6.
        return state >= 121 && state <= 127 ? Strings.stateNames[127 - state] : "";
    }
}
