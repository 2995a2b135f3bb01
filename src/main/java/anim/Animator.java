package anim;

import app.core.GameImage;
import app.core.ObjectMap;
import app.core.ScaledGraphics;
import app.effects.AutoEffectCache;
import app.effects.EffectCache;

/**
 * Plays one effect animation at a map position. The effect image is a vertical strip of square
 * frames (frame size = image width). The frame order comes from the effect data: each byte is a
 * frame index. Without data the frames are played top to bottom.
 */
public class Animator {

    /**
     * Effect data per effect id, keyed by "" + id. The kind-111 reply fills a chunk that is
     * already here.
     */
    public static ObjectMap chunks = new ObjectMap();

    /** Effect id this animator plays; effects are removed by it. */
    public int ownerId;
    /** Object id the effect is attached to (map entities), -1 if none. */
    public int id = -1;
    /** Added to x when drawing, e.g. a walker moving along a bar. */
    public int offset;
    /** Set once the frame sequence has run through its repeats. */
    public boolean finished;

    /** Position; the map entities are drawn in order of y. */
    public int x;
    public int y;
    int stepX;
    int stepY;
    int type;
    int frameDelay;
    int repeats;
    byte[] data;
    int frame;
    int tick;

    public Animator(short effectId, int x, int y, byte[] data) {
        this(effectId, x, y, 0, 0, 0, 0, data, (short) 0);
    }

    public Animator(int effectId, int x, int y, int stepX, int stepY, int type, int frameDelay) {
        this(effectId, x, y, stepX, stepY, type, frameDelay, null, (short) 0);
    }

    public Animator(int effectId, short x, short y, int stepX, int stepY, byte type, int frameDelay, byte[] data) {
        this(effectId, x, y, stepX, stepY, type, frameDelay, data, (short) 0);
    }

    /**
     * stepX/stepY move the effect each tick, frameDelay is the number of ticks each frame stays,
     * repeats how many extra times the sequence plays before finished is set.
     */
    public Animator(int effectId, int x, int y, int stepX, int stepY, int type, int frameDelay, byte[] data, short repeats) {
        this.ownerId = effectId;
        this.x = x;
        this.y = y;
        this.stepX = stepX;
        this.stepY = stepY;
        this.type = type;
        this.frameDelay = frameDelay;
        this.repeats = repeats;
        // A null data means the frame order is this effect id's shared chunk. An empty Chunk is
        // registered when none exists, so a later kind-111 reply fills the same object this
        // animator looks at.
        if (data == null) {
            Chunk chunk = (Chunk) chunks.get("" + effectId);
            if (chunk == null) {
                chunk = new Chunk(0);
                chunks.put("" + effectId, chunk);
            }
            data = chunk.data;
        }
        this.data = data;
    }

    public void setTarget(short objectId) {
        this.id = objectId;
    }

    /**
     * The effect's strip: the bundled or server-sent auto-effect image, else the effect sheet.
     */
    public static GameImage getImage(int effectId) {
        return EffectCache.getImage(effectId);
    }

    int frameCount(GameImage image) {
        // data may have been taken from the chunk before the reply filled it, so an empty order is
        // looked up again on every count.
        if (data == null || data.length == 0) {
            Chunk chunk = (Chunk) chunks.get("" + ownerId);
            if (chunk != null && chunk.data != null) {
                data = chunk.data;
            }
        }
        if (data != null && data.length > 0) {
            return data.length;
        }
        if (image == null || image.bitmap == null) {
            return 1;
        }
        int w = GameImage.getTileWidth(image.bitmap);
        // Frames are stacked squares: a strip 32 wide and 128 high gives 4 frames. A zero width
        // would divide by zero, so it counts as one frame.
        return w > 0 ? Math.max(1, GameImage.getTileHeight(image.bitmap) / w) : 1;
    }

    public void update() {
        x += stepX;
        y += stepY;
        // The position moves every tick, but a frame stays frameDelay + 1 ticks: with frameDelay 2
        // the frame advances on every third call.
        if (++tick <= frameDelay) {
            return;
        }
        tick = 0;
        int count = frameCount(AutoEffectCache.getAutoImage(ownerId));
        // repeats n plays the sequence n + 1 times. frame wraps to 0 even after finished is set,
        // so a later paint draws the first frame.
        if (++frame >= count) {
            frame = 0;
            if (repeats > 0) {
                --repeats;
            } else {
                finished = true;
            }
        }
    }

    public void paint(ScaledGraphics g) {
        GameImage image = AutoEffectCache.getAutoImage(ownerId);
        if (image == null || image.bitmap == null) {
            return;
        }
        int count = frameCount(image);
        // The count can change once data arrives, so frame is wrapped again here to stay in range.
        int index = frame % count;
        if (data != null && data.length > 0) {
            index = data[index];
        }
        int size = GameImage.getTileWidth(image.bitmap);
        // anchor 3: centred on the position
        g.drawRegion(image, 0, index * size, size, size, 0, x + offset, y, 3, false);
    }
}
