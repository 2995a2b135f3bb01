/*
 * Static byte tables for game data sit here, together with one lazily created shared GameConfig
 * whose instance fields hold an offset pair, an extent, flags and a label.
 */
package effect;

public class GameConfig {
    public static final byte MODE_NONE = 0;
    public static final byte MODE_WALK = 1;
    public static final byte MODE_ATTACK = 2;
    public static final byte MODE_TALK = 3;
    public static final byte MODE_IDLE = 4;

    public static GameConfig instance = null;

    public static byte[] defaultData;

    public static byte[][] frameData;
    public static byte[][] animData;
    public static byte[][] soundData;
    public static byte[][] textData;
    public static byte[] mapData;
    public static byte[][] itemData;
    public static byte[][] spriteData;
    public static byte[][] effectData;
    public static byte[][] menuData;

    public short offsetX;
    public short offsetY;
    public short extent;
    public byte flags;
    public String label;

    public GameConfig() {
        // label starts as an empty string rather than null.
        label = "";
    }

    /**
     * The first call creates the instance; later calls return that same object unless the public
     * field is reassigned elsewhere.
     */
    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }
}
