package app.event;

/**
 * The map event announced when a map is entered: its tileset and tile id.
 */
public class MapEvent {
    public byte tileset;
    public short tileId;

    /**
     * Overwrites both values; nothing of the previous event is kept.
     */
    public void set(byte tileset, short tileId) {
        this.tileset = tileset;
        this.tileId = tileId;
    }
}
