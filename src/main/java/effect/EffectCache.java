/*
 * Keeps a process-wide cache of effect entries in a static map keyed by the decimal string of the
 * effect index. getEffect and requestEffect share the same miss path: create a pending entry,
 * store it, try to load its PNG from resources, and otherwise ask EffectLoader for the image.
 * evictStale later drops entries whose last access is old. The singleton instance only guards
 * one-time initialisation; all cache state is static.
 */
package effect;

import app.handler.EffectLoader;
import app.core.GameImage;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ObjectMap;
import app.effects.Client;
import app.geometry.AnimSprite;
import java.util.Enumeration;

public class EffectCache {
	private static EffectCache instance;

	private boolean initialized = false;

    public static int baseId = 0;
    static byte state  = 0;
    public static ObjectMap entries = new ObjectMap();
    public static ObjectList buffer = new ObjectList();
    public static AnimSprite loader;

    /**
     * Creates the instance lazily on first call and returns the same object afterwards.
     */
    public static EffectCache getInstance() {
        EffectCache instance = EffectCache.instance;
        if (instance == null) {
        	instance = (EffectCache.instance = new EffectCache());
        }
        return instance;
    }

    /**
     * Runs preload before prepare and sets the flag only after both, so each instance initialises
     * once.
     */
    public void initOnce() {
        if (!initialized) {
            preload();
            prepare();
            initialized = true;
        }
    }

    public static void preload() {
    }

   private static void applyTable(final byte[] source, final byte[][] dest) {
    }

    public static void setData(final int index, final byte[] data) {
    }

    public static void applyBytes(final byte index, final byte[] array) {
    }

    public static void prepare() {
    }

    public static void release() {
    }

    /**
     * Returns the cached effect; a missing one is created, its image loaded
     * from resources or requested from the loader.
     */
    public static EffectEntry getEffect(final short index, final int loaderId) {
        // Keys are strings, so index 5 is stored and looked up under "5".
        EffectEntry effect = (EffectEntry) entries.get(index + "");
        // The resource path and loader request use the offset from baseId; with baseId 100, index
        // 105 gives idx 5.
        int  idx = (index - baseId);

        if (effect == null) {
            effect = new EffectEntry();
            effect.id = index;
            effect.pending = true;
            entries.put(index + "", effect);

            // The resource file is only tried for indexes at or above baseId; a failed load is
            // swallowed and leaves image null.
            if (effect.image == null && index >= baseId) {
                try {
                    effect.image = GameImage.loadFromPath("/imgDataEff/" + idx + ".png");
                } catch (Exception e) {
                }
            }

            // A new entry's lastAttempt is 0, so the elapsed seconds exceed 30 and the loader
            // request is sent.
            if (effect.image == null && (GameUtil.now() / 1000L) - effect.lastAttempt > 30L) {
                EffectLoader.getInstance().requestImage((byte) loaderId, (short) idx);
            }
        } else {
            // Only a cache hit refreshes lastAccess here; a new entry keeps its default of 0.
            effect.lastAccess = Client.currentTime;
        }

        return effect;
    }

    /**
     * Creates and loads the effect if it is not cached yet.
     */
    public static void requestEffect(final short index, final int loaderId) {
        // Same miss path as getEffect, but nothing is returned and a hit changes nothing.
        EffectEntry effect = (EffectEntry) entries.get(index + "");
        int  idx = (index - baseId);

        if (effect == null) {
            effect = new EffectEntry();
            effect.id = index;
            effect.pending = true;
            entries.put(index + "", effect);

            if (effect.image == null && index >= baseId) {
                try {
                    effect.image = GameImage.loadFromPath("/imgDataEff/" + idx + ".png");
                } catch (Exception e) {
                }
            }

            if (effect.image == null && (GameUtil.now() / 1000L) - effect.lastAttempt > 30L) {
                EffectLoader.getInstance().requestImage((byte) loaderId, (short) idx);
            }

            // This stores seconds, while evictStale compares against Client.currentTime and
            // divides the gap by 1000.
            effect.lastAccess = (int) (GameUtil.now() / 1000L);
        }
    }

    /**
     * Removes entries not accessed for more than 300 seconds.
     */
    public static void evictStale() {
        final Enumeration keys = entries.keys();

        while (keys.hasMoreElements()) {
            final String key = (String)keys.nextElement();
            final EffectEntry effect = (EffectEntry) entries.get(key);

            // The gap is divided before comparing, so a gap of 300999 gives 300 and is kept, while
            // 301000 gives 301 and is removed.
            if ((Client.currentTime - effect.lastAccess) / 1000L > 300L) {
                entries.remove(key);
            }
        }
    }
}
