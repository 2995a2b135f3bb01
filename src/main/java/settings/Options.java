package settings;

/**
 * Set when the server switches the options on.
 */
public class Options {
    /**
     * Static, so it stays false until the server switches it on.
     */
    public static boolean active;
}
