/*
 * Draws a 24-pixel-wide tile that cycles through four 24-pixel-high frames stacked in a vertical
 * strip. The first constructor call with arguments loads nine strip images into a static array
 * that every instance shares. nextFrame moves to the next frame only on client frames that are a
 * multiple of 4, and draw uses that frame to pick the source row.
 */
package effect;

import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;

public class AnimatedTile {
    public byte tileType;
    int screenX, screenY;
    int frame = 0;
    public static GameImage[] tileImages = null;
    public AnimatedTile() {} 
	public AnimatedTile(int kind, int x, int y) {
    this.screenX = x;
    this.screenY = y;
    this.tileType = (byte) kind;

    if (tileImages == null) {
        tileImages = new GameImage[9];
        for (int i = 0; i < tileImages.length; i++) {
            tileImages[i] = GameImage.loadFromPath("/tilethac" + i + ".png");
        }
    }
}

public void draw(ScaledGraphics g) {
    if (tileImages != null && tileType < tileImages.length && tileImages[tileType] != null) {
        GameImage img = tileImages[tileType];
        int frameHeight = 24;
        // 使用当前frame绘制对应部分
        int srcY = frame * frameHeight;

	if(tileType>4){
   		}
        g.drawRegion(img, 0, srcY, 24, frameHeight, 0, screenX, screenY, 0, false);
    }
}

    public void nextFrame() {
        // 每4帧切换一次
if (Client.frameCounter % 4 == 0) {
       // The frame wraps from 3 back to 0, so srcY in draw runs 0, 24, 48, 72.
       frame = (frame + 1) % 4;
        }
    }

    public boolean isActive() { 
		return true; }
}
