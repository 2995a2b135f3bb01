package effect;

import app.batch.MiniMap;
import app.entity.TileStats;
import app.ui2.Button;

/**
 * Session state of the local player that the server sends apart from the character: shortcut
 * rows, skill slots and the tiles placed on them, online and map flags, and the two command
 * buttons. The character itself is Game.player, an Actor.
 */
public class Player {
    /** Number of skill slots. */
    public static int slotCount = 10;
    /**
     * These arrays take their length from slotCount at class load, so a later change to slotCount
     * leaves them at ten entries.
     */
    public static short[][] shortcuts = new short[2][slotCount];
    public static int[] slotLevels = new int[slotCount];
    public static int[] slotTimes = new int[slotCount];
    /** The slot tiles of each tile set; a tile in MODE_BACK is free. */
    public static TileStats[][] tiles = newTiles(2, 5);
    public static int tileSet;
    public static int selectedIndex = -1;
    public static short secondaryMode;
    public static short secondaryOtherMode;
    public static byte optionValue;
    public static short[] itemIds = new short[0];
    public static short[] syncIds = new short[0];
    public static int pendingCount;
    public static int autoMode = -1;
    public static boolean inGame;
    public static boolean online;
    public static boolean ready;
    public static boolean canMove = true;
    public static boolean correcting;
    public static byte phase;
    public static Data info;
    public static MiniMap miniMap;
    public static Button buttonA;
    public static Button buttonB;

    /**
     * Builds sets × count tiles, 2 × 5 = 10 for tiles. Every entry is filled and placed at -1 in
     * MODE_BACK, so every slot starts free and no entry is null.
     */
    static TileStats[][] newTiles(int sets, int count) {
        TileStats[][] t = new TileStats[sets][count];
        for (int s = 0; s < sets; s++) {
            for (int i = 0; i < count; i++) {
                t[s][i] = new TileStats();
                t[s][i].setPlacement(-1, TileStats.MODE_BACK, (byte) 0);
            }
        }
        return t;
    }
}
