package effect;

import app.core.GameImage;
import app.geometry.AnimSprite;

/**
 * Shared sprites of dropped items.
 */
public class Item3 {
    // Stack count shown over a dropped item: a vertical strip of 12x12 cells, three animation
    // frames per count starting with count 2 (asset x<s>/ui/count.png).
    public static AnimSprite countSprite = new AnimSprite(GameImage.loadFromPath("/ui/count.png"), 12, 12);
}
