package app.ui2;

/**
 * Set when an inventory change needs the item views redrawn.
 */
public class ViewState {
    /**
     * Static flag shared by every view; setting it twice has the same effect as setting it once.
     */
    public static boolean refreshNeeded;
}
