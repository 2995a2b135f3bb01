package app.ui2;

import effect.AttrValue;

/**
 * The slots of a player's shop page and the attributes the server sends with it.
 */
public class ShopSlots {
    /** Slots on one page: a 6 by 2 grid. */
    public static final int slotCount = 12;
    /**
     * Null until assigned; edits go here while attrsCopy holds the values as received.
     */
    public static AttrValue[] attrs;
    /** The attributes as received, kept while attrs is edited. */
    public static AttrValue[] attrsCopy;
    /** Labels of attribute types 16 to 20. */
    public static String[] slotLabels = new String[5];
}
