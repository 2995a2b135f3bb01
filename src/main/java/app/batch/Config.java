package app.batch;

import app.core.GameImage;
import app.core.GameUtil;
import app.core.ObjectList;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Map and play settings the server sends, the map's labels and entities, the images of the
 * image message's 10400/10500/10600 bands, and time formatting.
 */
public class Config {
    // map tiles are 24 pixels; positions sent in tiles are multiplied by it
    public static final int TILE_SIZE = 24;

    // labels along the map edges and the effect entities placed on the map
    public static ObjectList labels = new ObjectList("Config labels");
    public static ObjectList entities = new ObjectList("Config entities");

    public static byte mapZone;
    public static int mapType;
    public static byte zoneId;

    // play settings of the raw-data message (see load): 1 and 2 show one death button, others two
    public static int playMode;
    public static int gameMode;

    public static GameImage effectImage;
    public static GameImage iconImage;
    public static GameImage guiImage;

    public static byte effectLevel;

    // server menu: one value per entry
    public static int menuCount;
    public static int[] menuValues = new int[0];

    // the action state; idle once an action result has been applied
    public static final int idleState = 0;
    public static int actionState = idleState;

    // cues raised by actors for the screen that shows them
    public static int nextScreen;
    public static int soundCue;
    public static int soundId;
    public static int shakeFrames;

    /**
     * Settings blob of the raw-data message: i8 playMode, i8 gameMode. Missing bytes keep the
     * current values.
     */
    public static void load(byte[] data) {
        // Each read past the end throws and is swallowed: with a single byte playMode is updated
        // and gameMode keeps its value; with none both stay.
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            playMode = in.readByte();
            gameMode = in.readByte();
        } catch (Exception e) {
        }
    }

    /**
     * Milliseconds left as "h:mm:ss" or "m:ss"; "" once nothing is left.
     */
    public static String formatRemaining(long millis) {
        // Zero or negative gives "", whereas the two-argument form shows "0:00" once the time is
        // up.
        if (millis <= 0L) {
            return "";
        }
        return formatSeconds(millis / 1000L);
    }

    /**
     * Time left of a span of durationSec seconds that started at startTime (milliseconds).
     */
    public static String formatRemaining(long startTime, short durationSec) {
        // Elapsed time is taken off the full span: 60 s started 15500 ms ago leaves 44500 ms,
        // shown as "0:44".
        long left = (long) durationSec * 1000L - (GameUtil.now() - startTime);
        return formatSeconds(left > 0L ? left / 1000L : 0L);
    }

    public static String formatSeconds(short seconds) {
        // Negative seconds show as "0:00".
        return formatSeconds((long) (seconds > 0 ? seconds : 0));
    }

    private static String formatSeconds(long seconds) {
        // 3725 s gives h 1, m 2, s 5, shown as "1:02:05"; 65 s gives "1:05". Minutes get a leading
        // zero only when hours are shown.
        long h = seconds / 3600L;
        long m = seconds / 60L % 60L;
        long s = seconds % 60L;
        String mmss = (s < 10L ? ":0" : ":") + s;
        if (h > 0L) {
            return h + (m < 10L ? ":0" : ":") + m + mmss;
        }
        return m + mmss;
    }
}
