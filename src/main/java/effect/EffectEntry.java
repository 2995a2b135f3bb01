/*
 * Holds one cache entry's id, image, timestamps and pending flag for EffectCache.
 */
package effect;

import app.core.GameImage;

public class EffectEntry {
    public short id;
    public GameImage image;
    public long lastAccess;
    public long lastAttempt;
    public boolean pending;
}
