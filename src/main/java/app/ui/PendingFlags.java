package app.ui;

/**
 * Flags raised by the loading and timer screens for whoever polls them next.
 */
public class PendingFlags {
    // Set when the countdown of LevelScreen runs out and the next screen is shown.
    public static boolean timerEnded;
    /**
     * Static and shared like timerEnded, it keeps its value until something assigns it again.
     */
    public static boolean timerChanged;
}
