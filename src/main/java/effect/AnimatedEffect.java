/*
 * Plays a looping frame animation for one effect id, drawing with shared EffectData that loadAll
 * decodes once into the static cache. paint and drawAt both need that data and a sprite sheet from
 * EffectCache before they draw anything. update steps the frame index through the data's index
 * list on each tick, and it marks the actor finished once readyTime has passed and the cycle is
 * back at frame 0. Without loadAll, updates leave frameIndex at 0 and paints draw nothing.
 */
package effect;

import app.core.ObjectMap;
import app.core.ScaledGraphics;

public class AnimatedEffect extends Actor
{
    /**
     * Keyed by each entry's position in loadAll as a decimal string, so effect id n finds the n-th
     * loaded entry; a later loadAll overwrites the same keys.
     */
    public static ObjectMap cache = new ObjectMap();
    public short effectId;
    public long readyTime = -1;
    byte frameIndex = 0;
    public byte mode = 0;

    public AnimatedEffect(int id)
    {
        this.effectId = (short)id;
    }

    public void drawAt(ScaledGraphics g, int x, int y)
    {
        EffectData data = (EffectData)cache.get(this.effectId + "");

        if (data != null)
        {
            EffectEntry sprite = EffectCache.getEffect((short)(this.effectId + 8700), 112);

            if (sprite != null && sprite.image != null)
            {
                byte[] indices = getData(this.effectId);
                data.drawFrames(g, indices[this.frameIndex], x, y, 0, sprite.image);
            }
        }
    }

    public static void loadAll(byte[][] entries)
    {
        for (int i = 0; i < entries.length; ++i)
        {
            EffectData data = new EffectData(entries[i]);
            cache.put(i + "", data);
        }
    }

    public static byte[] getData(int id)
    {
        byte[] indices = null;
        EffectData data = (EffectData)cache.get(id + "");

        if (data != null)
        {
            indices = data.indices;
        }

        return indices;
    }

    public boolean isReady()
    {
        // Ready needs readyTime set, the clock at or past it, and the cycle back at frame 0; if
        // readyTime is reached while frameIndex is 2, readiness waits for the wrap.
        return this.readyTime == -1 ? false : System.currentTimeMillis() - this.readyTime >= 0L && this.frameIndex == 0;
    }

    @Override
    public void update()
    {
        try
        {
            byte[] indices = getData(this.effectId);

            if (indices != null)
            {
                // Wraps after the last index, so 3 indices cycle 0,1,2,0; an empty list throws on
                // the modulo and the catch leaves the index unchanged.
                this.frameIndex = (byte)((this.frameIndex + 1) % indices.length);
            }
        }
        catch (Exception e)
        {
            ;
        }

        if (this.isReady())
        {
        	finished = true;
        }
    }

    @Override
    public void paint(ScaledGraphics g)
    {
        EffectData data = (EffectData)cache.get(this.effectId + "");

        if (data != null)
        {
            EffectEntry sprite = EffectCache.getEffect((short)(this.effectId + 8700), 112);

            if (sprite != null && sprite.image != null)
            {
                byte[] indices = getData(this.effectId);
                data.drawFrames(g, indices[this.frameIndex], this.posX, this.posY, 0, sprite.image);
            }
        }
    }

    public void setPosition(short x, short y) {}
}
