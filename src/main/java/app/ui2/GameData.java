package app.ui2;

import app.core.ObjectList;
import effect.Item2;

/**
 * Content of the info panel the server opens: its type, text and items, and the cloak shown on
 * page 7.
 */
public class GameData {
    public static int mode;
    public static byte type;
    public static String text = "";
    /**
     * Static list, so its items stay until something clears it.
     */
    public static ObjectList items = new ObjectList("GameData items");
    public static Item2 cloak;
}
