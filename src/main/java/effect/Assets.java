package effect;

import app.core.GameImage;
import app.core.ObjectMap;
import app.entity.ItemEntry;
import app.geometry.Animation;
import app.geometry.MathUtil;
import app.handler.EffectLoader;
import app.ui.Game;

/**
 * Images by index. The image packet puts an image of index i into the map of its band under the
 * key i minus the band start (PacketHandler, image loading); these lookups read the same maps and
 * ask the server for an image that is not there yet.
 */
public class Assets {

    /**
     * The image of index: the one stored on the device, or an Animation without image while it is
     * being fetched. An index is asked for once; the empty entry keeps its place until the image
     * packet replaces it.
     */
    public static Animation getAnimation(short index) {
        int base = bandStart(index);
        ObjectMap map = bandMap(index);
        // Only the 10400 band has no map: each call gets a new empty Animation and nothing is
        // asked for.
        if (map == null)
            return new Animation();
        // The key is the offset inside the band as text, e.g. index 4012 is "12" in the 4000 map.
        String key = (index - base) + "";
        Animation animation = (Animation) map.get(key);
        if (animation == null) {
            // An image the image packet stored (Network.store) is read back; only a missing one is asked for.
            byte[] stored = MathUtil.loadRecord("img_" + index);
            animation = stored == null ? new Animation() : new Animation(GameImage.fromBytes(stored, 0, stored.length, "" + index));
            // The entry is stored before the request, so later calls find it and do not ask again.
            map.put(key, animation);
            if (stored == null)
                EffectLoader.getInstance().show(index);
        }
        return animation;
    }

    // Icons of equipment (3), potions (4), quest items (5) and materials (7) by icon id.
    public static Animation getSprite3(short id) {
        // The sum wraps past 32767, so ids above 30767 give a negative index, which falls in band
        // 0.
        return getAnimation((short) (id + 2000));
    }

    public static Animation getSprite4(short id) {
        return getAnimation((short) (id + 4000));
    }

    public static Animation getSprite5(short id) {
        return getAnimation((short) (id + 5000));
    }

    public static Animation getSprite7(short id) {
        return getAnimation((short) (id + 7000));
    }

    /**
     * True for images kept in a band map; the interface sheets of 10400 to 10699 are held by
     * Config instead.
     */
    public static boolean shouldStore(short index) {
        return bandMap(index) != null;
    }

    // Start of the band of index; indexes of 13000 and above share the 2000 band.
    static int bandStart(int index) {
        // Checks run from the highest start down, so each index takes the first start not above
        // it; 13000 and up fall in the 2000 band, e.g. 13005 gets key "11005" there.
        if (index >= 13000) return 2000;
        if (index >= 10700) return 10700;
        if (index >= 10400) return 10400;
        if (index >= 10200) return 10200;
        if (index >= 10000) return 10000;
        if (index >= 9500) return 9500;
        if (index >= 7000) return 7000;
        if (index >= 6000) return 6000;
        if (index >= 5500) return 5500;
        if (index >= 5000) return 5000;
        if (index >= 4000) return 4000;
        if (index >= 3000) return 3000;
        if (index >= 2000) return 2000;
        if (index >= 1000) return 1000;
        return 0;
    }

    static ObjectMap bandMap(int index) {
        switch (bandStart(index)) {
        case 10700: return Effect2.images10700;
        case 10400: return null;
        case 10200: return Pet.images10200;
        case 10000: return Effect2.images10000;
        case 9500: return Effect2.images9500;
        case 7000: return Effect2.images7000;
        case 6000: return ItemEntry.images6000;
        case 5500: return Effect2.images5500;
        case 5000: return Effect2.images5000;
        case 4000: return Effect2.images4000;
        case 3000: return Game.images3000;
        case 2000: return Effect2.images2000;
        case 1000: return Monster.helper;
        default: return Game.baseImages;
        }
    }
}
