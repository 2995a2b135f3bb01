/*
 * Caches effect images per id in a static map keyed by the id string, with the same access-time
 * refresh and 300-second eviction as the auto-effect cache. On a miss the constructor tries a
 * bundled PNG, then loadImage. loadImage decodes a stored record for the id, or asks EffectLoader
 * for it and records the miss time. getImage sends no request itself; any request comes from
 * loadImage.
 */
package app.effects;

import app.core.ObjectMap;
import app.core.GameImage;
import app.handler.EffectLoader;
import app.geometry.MathUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;

public class EffectCache {

    public GameImage image;

    public int effectId;

    public long lastAccess;

    public static ObjectMap cache = new ObjectMap();

    public EffectCache(int id) {
        this.effectId = id;
        this.image = GameImage.loadFromPath("/eff/g" + id + ".png");
        if ((this.image == null) || (this.image.bitmap == null)) {
            this.image = loadImage(id);
        }
        this.lastAccess = Client.currentTime;
    }

    /**
     * Leaves every field at its default: no image, and lastAccess zero.
     */
    public EffectCache() {
    }

    /**
     * Wraps an already loaded image; the map is untouched, so getImage finds it only after the
     * caller puts it in cache.
     */
    public EffectCache(int id, GameImage image) {
        this.effectId = id;
        this.image = image;
        this.lastAccess = Client.currentTime;
    }

    public static GameImage getImage(int id) {
        EffectCache effectCache = (EffectCache) cache.get("" + id);
        if (effectCache == null) {
            effectCache = new EffectCache(id);
            cache.put("" + id, effectCache);
        } else {
            effectCache.lastAccess = Client.currentTime;
        }
        return effectCache.image;
    }

    // Drops entries not accessed for more than 300 seconds.
    public static void evictExpired() {
        Enumeration enumeration = cache.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            EffectCache effectCache = (EffectCache) cache.get(key);
            long diff = (Client.currentTime - effectCache.lastAccess) / 1000L;
            if (diff > 300) {
                cache.remove(key);
            }
        }
    }

    public static void clearCache() {
        cache.clear();
    }

    public static long lastMissTime = 0L;

    // Reads the image from stored data, or requests it when nothing is stored yet.
    public static GameImage loadImage(int id) {
        // With no stored record this empty GameImage is returned rather than null, and the
        // constructor keeps it as the entry's image.
        GameImage texture = new GameImage();
        String cacheKey = "img_data_char_110_" + id;
        byte[] data = MathUtil.loadRecord(cacheKey);
        if (data == null) {
            lastMissTime = Client.currentTime;
            EffectLoader.getInstance().load((byte) 110, (short) id);
        } else {
            ByteArrayInputStream bais = null;
            DataInputStream dis = null;
            byte[] bitmapData;
            try {
                bais = new ByteArrayInputStream(data);
                dis = new DataInputStream(bais);
                // The record holds a short, then an int length and the bitmap bytes, then a short
                // length and a second block; only the bitmap is decoded.
                int ressVer = dis.readShort();
                int bitmapLen = dis.readInt();
                bitmapData = new byte[bitmapLen];
                dis.read(bitmapData);
                int plistLen = dis.readShort();
                byte[] plistData = new byte[plistLen];
                dis.read(plistData);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            texture = GameImage.fromBytes(bitmapData, 0, 0, cacheKey);
        }
        return texture;
    }
}
