package app.ui2;

import app.geometry.AnimSprite;
import effect.Item2;

/**
 * The item detail popup of the tab screens: the item shown, its icon and text lines. count is
 * the number of items the popup holds; the tab strip ignores taps on panel type 10 while it holds
 * any.
 */
public class ItemPopup {
    /**
     * Static, so one popup is shared by every tab screen.
     */
    public static boolean showing;
    public static Item2 item;
    public static AnimSprite icon;
    public static String[] lines;
    public static int count;
}
