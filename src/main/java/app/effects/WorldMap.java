package app.effects;

import app.batch.Config;
import app.core.GameImage;

/**
 * The map the player is on: its id, name and image, its tiles, and the event clock the server
 * runs on it. The tiles arrive with the map (setMapData): byte width, byte height, then
 * width*height tile ids and width*height tile kinds, row by row. A tile is Config.TILE_SIZE pixels square.
 */
public class WorldMap {
    /** Tile kind of a cell something stands on. */
    public static final int BLOCKED = 1;

    public int mapId = -1;
    public int mapVariant;
    public String mapName = "";
    /** The map's picture, when the server sent one. */
    public GameImage mapImage;
    public boolean isValid;
    /** Size in tiles. */
    public int mapWidth;
    public int mapHeight;
    /** Picture of each tile (1-based), row by row. */
    public int[] tileIds = new int[0];
    int[] kinds = new int[0];
    int[] occupied = new int[0];
    int[][] tags = new int[0][];
    /** Extra data sent with the map. */
    public byte[] extra;

    // The event clock of the map.
    public boolean timeRunning;
    public int timeValue;
    public int startHour;
    public int startMinute;
    public int endHour;
    public int endMinute;

    /** Starts on map id: its tiles, picture and clock come after. */
    public void load(int id) {
        // Until the map's data arrive the map has no tiles, so tileAt reports every point BLOCKED.
        this.mapId = id;
        this.mapImage = null;
        this.isValid = false;
        this.extra = null;
        this.timeRunning = false;
        setMapData(null);
    }

    public void setMapData(byte[] data) {
        // Fewer than two bytes gives an empty map; n is then 0, so data is never read, even when
        // null.
        if (data == null || data.length < 2) {
            this.mapWidth = 0;
            this.mapHeight = 0;
        } else {
            // Masked so sizes read 0 to 255, never negative.
            this.mapWidth = data[0] & 0xff;
            this.mapHeight = data[1] & 0xff;
        }
        // E.g. a 3 by 2 map: tile ids in data[2..7], kinds in data[8..13], 14 bytes in all.
        int n = this.mapWidth * this.mapHeight;
        this.tileIds = new int[n];
        this.kinds = new int[n];
        this.occupied = new int[n];
        // A cell's tag array stays null until markTile first writes to it.
        this.tags = new int[n][];
        for (int i = 0; i < n; i++) {
            // Tiles past the end of short data keep id and kind 0.
            if (2 + i < data.length) {
                this.tileIds[i] = data[2 + i] & 0xff;
            }
            if (2 + n + i < data.length) {
                this.kinds[i] = data[2 + n + i] & 0xff;
            }
        }
    }

    public void setMapExtra(byte[] data) {
        this.extra = data;
    }

    int cellAt(int x, int y) {
        int tx = x / Config.TILE_SIZE;
        int ty = y / Config.TILE_SIZE;
        // x and y are checked themselves: division truncates toward zero, so a small negative x
        // would give tx 0.
        if (x < 0 || y < 0 || tx >= this.mapWidth || ty >= this.mapHeight) {
            return -1;
        }
        return ty * this.mapWidth + tx;
    }

    /**
     * Kind of the tile under pixel (x, y): BLOCKED where something stands or outside the map,
     * else the tile's own kind.
     */
    public int tileAt(int x, int y) {
        int cell = cellAt(x, y);
        // occupied counts things, so a tile is free again only after as many clears as sets.
        if (cell < 0 || this.occupied[cell] > 0) {
            return BLOCKED;
        }
        return this.kinds[cell];
    }

    /** Something stands on the tile under pixel (x, y). */
    public void setCell(int x, int y, int level, int variant) {
        int cell = cellAt(x, y);
        if (cell >= 0) {
            this.occupied[cell]++;
        }
    }

    /** What stood on the tile under pixel (x, y) has gone. */
    public void clearCell(int x, int y, int level, int variant) {
        int cell = cellAt(x, y);
        // A clear without a matching set never takes the count below 0.
        if (cell >= 0 && this.occupied[cell] > 0) {
            this.occupied[cell]--;
        }
    }

    /** Stores tag number index of tile (tileX, tileY). */
    public void markTile(int tileX, int tileY, int index, int value) {
        if (tileX < 0 || tileY < 0 || tileX >= this.mapWidth || tileY >= this.mapHeight || index < 0) {
            return;
        }
        int cell = tileY * this.mapWidth + tileX;
        int[] t = this.tags[cell];
        // Grows to index + 1, keeping earlier tags; new slots start at 0.
        if (t == null || t.length <= index) {
            int[] grown = new int[index + 1];
            if (t != null) {
                System.arraycopy(t, 0, grown, 0, t.length);
            }
            t = grown;
            this.tags[cell] = t;
        }
        t[index] = value;
    }
}
