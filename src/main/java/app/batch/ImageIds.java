package app.batch;

import app.core.GameImage;
import app.core.ObjectList;

/**
 * Values the map and minimap are drawn with.
 */
public class ImageIds {
    /** World units per minimap cell. */
    public static int worldScale = 24;
    /** 2: the minimap also marks the monsters. */
    public static int mapMode;
    /** Theme of the current map; 9 hides the other players on the minimap. */
    public static int themeId;
    /** Whether the minimap is shown; the server turns it on and off. */
    public static boolean enabled = true;
    /** Minimap tile colours: frame n is the 3-pixel row at y = n * 3. */
    public static GameImage tileImage = GameImage.loadFromPath("/ui/minitiles.png");
    /** Progress bar frame (62x9) and its fill (row at y 7, 7 high). */
    public static GameImage barBackground = GameImage.loadFromPath("/ui/barback.png");
    /**
     * The three images are loaded once, in the static initialiser, when ImageIds is first used.
     */
    public static GameImage barFill = GameImage.loadFromPath("/ui/barfill.png");
    /** Map effects the minimap marks (effect.Effect). */
    public static ObjectList effects = new ObjectList("ImageIds effects");
}
