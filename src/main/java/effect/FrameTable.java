/*
 * Bundles an image with six 4x8 int tables: widths, heights, x and y offsets, flags and indices.
 */
package effect;

import app.core.GameImage;
import app.core.GameUtil;

public class FrameTable {
    public int[][] widthTable = GameUtil.newIntArray2D(4, 8);
    public int[][] heightTable = GameUtil.newIntArray2D(4, 8);
    public int[][] offsetXTable = GameUtil.newIntArray2D(4, 8);
    public int[][] offsetYTable = GameUtil.newIntArray2D(4, 8);
    public int[][] flagTable = GameUtil.newIntArray2D(4, 8);
    public int[][] indexTable = GameUtil.newIntArray2D(4, 8);
    public GameImage image;
}
