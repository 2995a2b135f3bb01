/*
 * Abstract drawer for an effect placed relative to a source and target Actor, with frame control
 * through seek, setFrame, play and update, plus a visible flag.
 */
package effect;

import app.core.ScaledGraphics;

public abstract class EffectSink {
    public boolean visible;

    public abstract void draw(final int dx, final int dy, final int zoom, final int angle, final short scale, final Actor src, final Actor target);
    public abstract void attach(final ScaledGraphics gfx);
    public abstract void update();
    public abstract void seek(final int frame);
    public abstract void play();
    public abstract void setFrame(final int frame);
}
