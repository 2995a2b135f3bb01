/*
 * Holds process-wide static state: game and connection flags, server tables and feature switches
 * that any class can read or change. It also has small helpers that build rectangular
 * multi-dimensional arrays through reflection and split strings on a literal delimiter. The
 * logging methods have empty bodies, so every message sent to them is discarded. Version, channel,
 * debug-build and emulator queries return fixed values, and only getPackageName asks the platform.
 */
package app.core;

import com.fensadex.knightage.GameView;
import com.fensadex.knightage.TemMidlet;

import java.lang.reflect.Array;

public class GameUtil {
    public static boolean debugMode;
    /**
     * The base address for a lookup query; an IP string is added to the end.
     */
    public static String geoLookupUrl = "http://geo.example/geo/kn.php?ip=";
    public static int loadCount;

    public static final byte MODE_TWO = 2;

    /**
     * Each row pairs a display name, at index 0, with a host, at index 1.
     */
    public static String[][] primaryServers = {
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"}
    };
    public static String[][] backupServers = {
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"},
            {"Server One", "play.server.example"}
    };

    /**
     * These regional lists have the same {display name, host} row shape as the tables above.
     */
    public static String[][] serverListAsia = {
            {"Kasatria Indo Naga", "203.0.113.1"},
            {"Knight Age (ENG)", "203.0.113.2"}
    };
    public static String[][] serverListMixed = {
            {"Fire Dragon (ENG)", "203.0.113.3"},
            {"Sky Dragon (SPN)", "203.0.113.4"},
            {"Knight Age (ENG)", "203.0.113.2"}
    };

    public static boolean isOffline = false;
    public static boolean soundEnabled = true;
    public static boolean paused = false;
    public static boolean networkError = false;
    public static boolean loggedIn = false;

    public static int retryCount = 0;
    public static boolean isDemo = false;
    public static boolean isTrial = false;
    // Screens too small for the decorative frame and side art.
    public static boolean smallScreen;

    public static boolean vibrationEnabled = true;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static int[][] newIntArray2D(int m, int n) {
        int[] dims = {m, n};
        // Array.newInstance with a dims array allocates every row up front and zero-fills it; a
        // negative m or n throws NegativeArraySizeException.
        return (int[][]) Array.newInstance(Integer.TYPE, dims);
    }

    public static String[][] newStringArray2D(int m, int n) {
        int[] dims = {m, n};
        return (String[][]) Array.newInstance(String.class, dims);
    }


    public static void clearState() {
    }

    public static void collectGarbage() {
        // Only a hint to the VM; collection is not guaranteed to run.
        System.gc();
    }

    /**
     * Empty body, so errors such as GameImage's load failures are not recorded anywhere.
     */
    public static void logInfo(final String message) {
    }

    public static void logError(final String message) {
    }

    public static void logWarning(final String message) {
    }

    public static String getPackageName() {
        return GameView.context.getPackageName();
    }

    public static String getAppVersion() {
        // Always the empty string; getChannel behaves the same way.
        return "";
    }

    public static String getChannel() {
        return "";
    }

    public static byte[][] newByteArray2D(int m, int n) {
        int[] dims = {m, n};
        return (byte[][]) Array.newInstance(Byte.TYPE, dims);
    }

    public static byte[][][] newByteArray3D(int m, int n, int l) {
        int[] dims = {m, n, l};
        return (byte[][][]) Array.newInstance(Byte.TYPE, dims);
    }

    /**
     * Splits on the literal delimiter using indexOf, not a regex: "a,,b" gives "a", "", "b"; a
     * string with no delimiter gives itself; a trailing delimiter adds an empty last element.
     */
    public static String[] split(String s, String delim) {
        int pos = s.indexOf(delim);
        ObjectList elements = new ObjectList();

        while (pos >= 0) {
            elements.add(s.substring(0, pos));
            s = s.substring(pos + delim.length());
            pos = s.indexOf(delim);
        }
        // The remainder after the last delimiter is always added, so the result has at least one
        // element.
        elements.add(s);

        String[] result = new String[elements.size()];
        if (elements.size() > 0) {
            for (int i = 0; i < elements.size(); i++) {
                result[i] = (String) elements.get(i);
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * Whether the build has store links, so a top-up row opens its link directly.
     */
    public static boolean hasDirectLink() {
        // True whenever storeUrls holds at least one entry.
        return TemMidlet.storeUrls.length > 0;
    }

    public static boolean isDebugBuild() {
        return false;
    }


    public static boolean isEmulator() {
        return false;
    }

}
