package anim;

import app.core.GameImage;
import app.core.GameUtil;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.effects.EffectCache;
import app.geometry.MathUtil;

/**
 * Animates a sprite frame by frame, pausing a random number of seconds
 * after each full run through its frame sequence.
 */
public class FrameAnimator {

    /**
     * The animation types supported by this class.
     */
    public static final byte MODE_SIMPLE = 0;
    
    public static final byte MODE_ONE_SIDED = 1;
    
    public static final byte MODE_MIRRORED = 2;
    
    /**
     * Each sprite may have several animation types. Each type may also
     * have several frames for the animation. Each index within array, given by
     * the animationType accesses the array associated with that animation type.
     * 
     * For example: If the animation type is determined by the MODE_SIMPLE
     * variable, we would access index 0 within the outer array accessing
     * the first inner array allowing us to access each byte within the array.
     */ 
    public static byte frameTable[][] = { {
    0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3,
            4 }, {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 }, {
            0, 0, 1, 1, 2, 2, 1, 3, 3, 3, 0, 0, 1, 1, 2, 2, 1, 3, 3, 3 } };
    
    /**
     * Which side the simple animation is drawn on: 0 draws to the right
     * of the position, 1 to the left.
     */
    int facing;
    
    /**
     * Indexes into frameTable[animationType]. advance() keeps it within the row length.
     */
    private byte frameIndex;
    
    private byte mirrorFrameIndex;
    
    /**
     * The frame row from frameTable at frameIndex, used as a multiple of frameHeight.
     */
    private byte frameValue;
    
    private byte mirrorFrameValue;

    /**
     * The width and height of an individual frame in pixels.
     */
    private int frameWidth;
    
    private int frameHeight;
    
    /**
     * The id of the sprite being animated.
     */
    public int spriteId;
    
    /**
     * The animation type of this animator.
     */
    public byte animationType;
    
    private long nextFrameTime;
    
    /**
     * The offsets to the sprite position for each animation type.
     */
    private int offsetX, offsetY;
    
    /**
     * The pause in seconds which is applied between animations.
     */
    private int delay;

    /**
     * Constructs a newly allocated FrameAnimator object.
     * 
     * @param animationType
     *          The animation type this animator will use.
     * @param spriteId
     *          The id of the sprite corresponding to this animator.
     */
    public FrameAnimator(byte animationType, int spriteId) {
        this.spriteId = spriteId;
        this.animationType = animationType;
        // Starting at the current time lets the first draw and advance proceed without an initial
        // pause.
        nextFrameTime = GameUtil.now();
        switch (this.animationType) {
        case MODE_SIMPLE:
            offsetX = 5;
            offsetY = -25;
            delay = 1;
            break;

        case MODE_ONE_SIDED:
            offsetX = 0;
            offsetY = -12;
            delay = 2;
            break;

        case MODE_MIRRORED:
            offsetX = 5;
            offsetY = 0;
            delay = 3;
            break;
        }
    }

    /**
     * Draws the sprite represented by this object's id, taking an
     * animation type into account.
     * 
     * @param g
     *          The ScaledGraphics object to draw with.
     * @param x
     *          The x position of the screen location being drawn to.
     * @param y
     *          The y position of the screen location being drawn to. 
     */
    public void draw(ScaledGraphics g, int x, int y) {
        // The frame size lookup and all drawing are skipped until the image and its bitmap are
        // both available.
        GameImage image = EffectCache.getImage(spriteId);
        if (image != null && image.bitmap != null) {
            // Frame size is looked up once and cached. If the table entry holds a zero, the lookup
            // repeats on every draw.
            if (frameWidth == 0 || frameHeight == 0) {
                frameWidth = SpriteData.frameInfo[spriteId][0];
                frameHeight = SpriteData.frameInfo[spriteId][1];
            }
            
            /**
             * Check to ensure that it's time to draw the sprite.
             */
            if (nextFrameTime - GameUtil.now() < 0) {
                switch (animationType) {
                case MODE_SIMPLE:
                    if (facing == 0) {
                        // frameTable values are row numbers in a vertical strip: with frameHeight
                        // 20, value 3 reads the frame starting at source y 60. Facing 0 draws to
                        // the right of x, facing 1 to the left.
                        g.drawRegion(image, 0, frameHeight * frameValue, frameWidth, frameHeight, 0 , x + offsetX, y + offsetY,
                                3, false);
                    } else {
                        g.drawRegion(image, 0, frameHeight * mirrorFrameValue, frameWidth, frameHeight, 0 , x - offsetX, y + offsetY,
                                3, false);
                    }
                    break;

                case MODE_ONE_SIDED:
                    g.drawRegion(image, 0, frameHeight * frameValue, frameWidth, frameHeight, 0 , x + offsetX, y + offsetY,
                            3, false);
                    break;

                case MODE_MIRRORED:
                    // Mirrored mode draws two copies, at x + offsetX and x - offsetX, sharing the
                    // same offsetY.
                    g.drawRegion(image, 0, frameHeight * frameValue, frameWidth, frameHeight, 0 , x + offsetX, y + offsetY,
                            3, false);
                    g.drawRegion(image, 0, frameHeight * mirrorFrameValue, frameWidth, frameHeight, 0 , x - offsetX, y + offsetY,
                            3, false);
                    break;
                }
            }
        }
    }

    /**
     * Advances the previously drawn frame to the next frame,
     * taking animation type into account.
     */
    public void advance() {
        // Frames freeze while paused, so each run restarts from index 0 once the pause ends.
        if (nextFrameTime - GameUtil.now() < 0) {
            switch (animationType) {
            case MODE_SIMPLE:
                if (Client.frameCounter % 2 == 0) {
                    frameIndex++;
                }
                // End of the sequence: pause for a random delay and pick
                // the side from its parity.
                if (frameIndex > frameTable[animationType].length - 1) {
                    frameIndex = 0;
                    // The pause is set fresh at the end of every run, so the delay picked in the
                    // constructor is never used for timing.
                    delay = MathUtil.randomInt(10);
                    nextFrameTime = GameUtil.now() + delay * 1000;
                    // An even delay gives facing 0 and an odd one gives facing 1, so the side can
                    // change after every pause.
                    if (delay % 2 == 0) {
                        facing = 0;
                    } else {
                        facing = 1;
                    }
                }
                // This is read after the wrap, so the index is always within the table. The table
                // lengths (29, 24, 20) also fit in a byte.
                frameValue = frameTable[animationType][frameIndex];

                // Mirrored animation.
                if (Client.frameCounter % 4 == 0) {
                    // The mirror index moves at half the speed of the main index. It never pauses
                    // or resets with the main run, so the two drift apart over time.
                    mirrorFrameIndex++;
                }
                if (mirrorFrameIndex > frameTable[animationType].length - 1) {
                    mirrorFrameIndex = 0;
                }
                mirrorFrameValue = frameTable[animationType][mirrorFrameIndex];
                break;

            case MODE_ONE_SIDED:
                // One-sided mode steps on every call, with no tick gating, so it runs fastest.
                frameIndex++;
                if (frameIndex > frameTable[animationType].length - 1) {
                    frameIndex = 0;
                    delay = MathUtil.randomInt(10);
                    nextFrameTime = GameUtil.now() + delay * 1000;
                }
                frameValue = frameTable[animationType][frameIndex];
                break;

            case MODE_MIRRORED:
                // The main frame steps on even ticks and the mirror frame on every third tick, so
                // the two copies fall out of step.
                if (Client.frameCounter % 2 == 0) {
                    frameIndex++;
                }
                if (frameIndex > frameTable[animationType].length - 1) {
                    frameIndex = 0;
                    delay = MathUtil.randomInt(10);
                    nextFrameTime = GameUtil.now() + delay * 1000;
                }
                frameValue = frameTable[animationType][frameIndex];

                if (Client.frameCounter % 3 == 0) {
                    mirrorFrameIndex++;
                }
                if (mirrorFrameIndex > frameTable[animationType].length - 1) {
                    mirrorFrameIndex = 0;
                }
                mirrorFrameValue = frameTable[animationType][mirrorFrameIndex];
                break;
            }
        }
    }
}
