package app.ui2;

/**
 * Item tables sent with the string tables: item ids with their names and counts, and the packet
 * entries (kind, length, offset and four payload bytes).
 */
public class ItemTables {
    /**
     * These start empty rather than null, so loops over them run zero times until tables arrive.
     */
    public static short[] ids = new short[0];
    public static String[] names = new String[0];
    public static int[] counts = new int[0];
    public static PacketData[] packets = new PacketData[0];
}
