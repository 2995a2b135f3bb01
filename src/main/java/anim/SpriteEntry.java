package anim;

import app.core.ScaledGraphics;
import app.geometry.AnimSprite;

/**
 * An effect sprite played once at a map position, one frame per tick; it drops out of its
 * SpriteList after the last frame.
 */
public class SpriteEntry extends Sprite2 {
    int kind;
    AnimSprite sprite;
    int frame;

    public SpriteEntry(int kind, int spriteId, int x, int y) {
        this.kind = kind;
        this.sprite = new AnimSprite(spriteId);
        this.posX = x;
        this.posY = y;
    }

    @Override
    public void saveState() {
        // flipped is what marks the entry finished; frame is left one past the last index and
        // drawClamped is given that value.
        if (++this.frame >= this.sprite.frameCount)
            this.flipped = true;
    }

    @Override
    public void restoreTranslation(ScaledGraphics g) {
        // Anchor 3 centres the frame on posX, posY.
        this.sprite.drawClamped(this.frame, this.posX, this.posY, 0, 3, g);
    }
}
