/*
 * Holds a source rectangle and a duration; each int argument is narrowed to short by a cast.
 */
package effect;

import app.core.GameImage;
import app.core.ScaledGraphics;

public class SpriteFrame {
	public short srcX, srcY, srcW, srcH;
    public short duration;

    public SpriteFrame(int sx, int sy, int sw, int sh, int dur) {
        this.srcX = (short)sx;
        this.srcY = (short)sy;
        this.srcW = (short)sw;
        this.srcH = (short)sh;
        this.duration = (short)dur;
    }

    public void draw(ScaledGraphics g, GameImage img, int x, int y) {
    }
}
