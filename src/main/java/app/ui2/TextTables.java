package app.ui2;

/**
 * Text table sent by the server with the string tables.
 */
public class TextTables {
    /**
     * Empty rather than null, so lookups before the table arrives find nothing.
     */
    public static String[] texts = new String[0];
}
