package effect;

/**
 * A player taking part in the current battle, as shown on the minimap.
 */
public class RemotePlayer {
    public String name;
    public int worldX;
    public int worldY;
    public int mapId;

    /**
     * Keeps the values as given, with no check of range or of a null name.
     */
    public RemotePlayer(String name, int worldX, int worldY, int mapId) {
        this.name = name;
        this.worldX = worldX;
        this.worldY = worldY;
        this.mapId = mapId;
    }
}
