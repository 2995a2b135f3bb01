package app.ui2;

import effect.Item2;

/**
 * State of the item selection/upgrade window and the two-item combine window, filled by the
 * server's selection and combine messages: the selected item, the pending and shown texts, and
 * the result once the server has answered.
 */
public class TradeState {
    // 0 while no result has arrived; 1 once a result (code 2 or 5, combine action 2) is recorded
    public static int confirmState;
    /**
     * The texts start empty rather than null, so they can be drawn before any message arrives.
     */
    public static String pendingText = "";
    public static String displayText = "";
    public static byte resultCode;
    public static String resultText = "";
    public static Item2 selectedItem;
    // set while a non-bag selection waits for the server's reply
    public static boolean waitingReply;
    // the two items of the combine window: A (type byte 1) and B (type byte 0)
    public static Item2 menuItemA;
    public static Item2 menuItemB;
    // material slots of the window: item ids, and the quantity the player owns of each
    public static short[] slots = new short[0];
    /**
     * Indexed in step with slots: slotLevels[i] is the quantity owned of item slots[i].
     */
    public static int[] slotLevels = new int[0];
}
