/*
 * Holds one decoded frame: the one-argument constructor fills parts for drawFrames, while the
 * two-argument one fills overlays and secondary for drawLayers, and load's trailer sets mode and
 * value.
 */
package effect;

import app.core.ObjectList;

public class EffectLayer
{
    public ObjectList parts = new ObjectList();
    public ObjectList overlays = new ObjectList();
    public ObjectList secondary = new ObjectList();
    public byte mode;
    public int value;

    public EffectLayer(ObjectList parts)
    {
        this.parts = parts;
    }

    public EffectLayer(ObjectList overlays, ObjectList secondary)
    {
        this.overlays = overlays;
        this.secondary = secondary;
    }
}
