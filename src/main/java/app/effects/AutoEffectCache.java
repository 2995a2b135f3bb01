/*
 * Keeps one image per effect id in a shared static map keyed by the id's decimal string, so 42 is
 * stored under "42". On a miss an entry is built from a bundled PNG, falling back to Animator. If
 * the new entry has no image, a load request goes to EffectLoader. A hit only refreshes the access
 * time. evictExpired drops idle entries and clearCache empties the map.
 */
package app.effects;

import app.core.ObjectMap;
import app.core.GameImage;
import app.handler.EffectLoader;
import anim.Animator;

import java.util.Enumeration;

public class AutoEffectCache {
    public GameImage image;

    int effectId;

    public long lastAccess;

    public static ObjectMap cache = new ObjectMap();

    public AutoEffectCache(int id) {
        this.effectId = id;
        this.image = GameImage.loadFromPath("/effauto/eff_" + id + ".png");
        // A missing file and an image with no bitmap both count as absent, so either one falls
        // back.
        if ((this.image == null) || (this.image.bitmap == null)) {
            this.image = Animator.getImage(id);
        }
        // evictExpired compares against this timestamp.
        this.lastAccess = Client.currentTime;
    }

    // Drops entries not accessed for more than 300 seconds.
    public static void evictExpired() {
        Enumeration enumeration = cache.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            AutoEffectCache AutoEffectCache = (AutoEffectCache) cache.get(key);
            // Dividing by 1000 treats the clock as milliseconds: lastAccess 1,000,000 and
            // currentTime 1,301,500 give 301, so the entry is removed.
            long diff = (Client.currentTime - AutoEffectCache.lastAccess) / 1000L;
            if (diff > 300) {
                cache.remove(key);
            }
        }
    }

    public static GameImage getAutoImage(int id) {
        AutoEffectCache AutoEffectCache = (AutoEffectCache) cache.get("" + id);
        if (AutoEffectCache == null) {
            AutoEffectCache = new AutoEffectCache(id);
            // The entry is stored even when its image is null, so later calls return that null
            // from the map until it is evicted or cleared.
            cache.put("" + id, AutoEffectCache);
            if ((AutoEffectCache == null) || (AutoEffectCache.image == null)) {
                EffectLoader.getInstance().load((byte) 111, (short) id);
            }
        } else {
            AutoEffectCache.lastAccess = Client.currentTime;
        }
        return AutoEffectCache.image;
    }

    /**
     * Same lookup as getAutoImage, but the load request uses type code 7.
     */
    public static GameImage getEffectImage(int id) {
        AutoEffectCache AutoEffectCache = (AutoEffectCache) cache.get("" + id);
        if (AutoEffectCache == null) {
            AutoEffectCache = new AutoEffectCache(id);
            cache.put("" + id, AutoEffectCache);
            if ((AutoEffectCache == null) || (AutoEffectCache.image == null)) {
                EffectLoader.getInstance().load((byte) 7, (short) id);
            }
        } else {
            AutoEffectCache.lastAccess = Client.currentTime;
        }
        return AutoEffectCache.image;
    }

    public static void clearCache() {
        cache.clear();
    }
}
