package app.ui2;

import effect.Item2;

/**
 * Status of the item panel after a server result: the status code, type and message, and the
 * item the result names.
 */
public class UiState {
    // 1 once a result has arrived
    public static int statusCode;
    public static byte statusType;
    /**
     * Empty rather than null, so it can be drawn before any result arrives.
     */
    public static String statusMessage = "";
    public static Item2 selectedItem;
}
