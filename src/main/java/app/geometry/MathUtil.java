package app.geometry;

import java.util.Random;

import com.fensadex.knightage.TemMidlet;

import anim.Animator;
import app.core.ObjectList;
import app.core.ObjectMap;
import app.effects.Client;
import app.ui.Game;
import effect.AttrValue;

/**
 * Integer math (angles in degrees, sine and cosine scaled by 1024), random numbers, and the
 * record store: named byte records kept as files in the app's own storage, so they outlive a run.
 */
public class MathUtil {

    /** Image records of kinds 50 to 99, keyed "kind_id" (kind with 50 taken off). */
    public static ObjectMap cache = new ObjectMap();

    /** Set while a handler takes the menu commands of buttons before the screens do. */
    public static boolean active;

    private static Random random = new Random();

    /**
     * Sine of each whole degree times 1024: sin(30) is 512, sin(90) is 1024.
     */
    private static int[] sinTable = new int[360];

    static {
        for (int i = 0; i < 360; i++) {
            sinTable[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * 1024);
        }
    }

    public static Game getInstance() {
        return Client.gameScreen;
    }

    public static int abs(int n) {
        return n < 0 ? -n : n;
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int sqrt(int n) {
        // Truncates: sqrt(8) is 2.
        return (int) Math.sqrt(n);
    }

    public static float sqrt(float n) {
        return (float) Math.sqrt(n);
    }

    /** Any angle in degrees brought into 0..359. */
    public static int normalizeAngle(int angle) {
        // Java's % keeps the sign of angle, so -30 stays -30 here and becomes 330 below.
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    public static int sin(int angle) {
        return sinTable[normalizeAngle(angle)];
    }

    public static int cos(int angle) {
        // cos(a) = sin(a + 90); cos(0) reads sinTable[90], which is 1024.
        return sinTable[normalizeAngle(angle + 90)];
    }

    /** Direction of the vector (dx, dy) in degrees, 0..359, so that cos goes with dx and sin with dy. */
    public static int angle(int dx, int dy) {
        // atan2 gives -180 to 180 degrees, so -90 becomes 270; atan2(0, 0) is 0, so a zero vector
        // has angle 0.
        return normalizeAngle((int) Math.round(Math.toDegrees(Math.atan2(dy, dx))));
    }

    /** True when the ranges [x1, x2] and [x3, x4] overlap and so do [y1, y2] and [y3, y4]. */
    public static boolean rectsOverlap(int x1, int x2, int x3, int x4, int y1, int y2, int y3, int y4) {
        // Inclusive: ranges that only touch (x2 == x3) count as overlapping.
        return x1 <= x4 && x3 <= x2 && y1 <= y4 && y3 <= y2;
    }

    /** Slot count correction of SyncMessages: the slots the payload lacks (negative when it has more). */
    public static int countFitting(int shortfall) {
        return shortfall;
    }

    /** 0 to n - 1. */
    public static int randomInt(int n) {
        // An n of 0 or less gives 0 instead of the exception Random.nextInt would throw.
        return n <= 0 ? 0 : random.nextInt(n);
    }

    /** from to to - 1. */
    public static int randomRange(int from, int to) {
        // A to at or below from gives from.
        return from + randomInt(to - from);
    }

    /** -(n - 1) to n - 1. */
    public static int randomSigned(int n) {
        // % keeps the sign of nextInt(), so the result may be negative.
        return n <= 0 ? 0 : random.nextInt() % n;
    }

    /** Orders item attributes by type, the order of the attribute tables. */
    public static void applyAttrs(AttrValue[] attrs) {
        // Insertion sort in place; strict > keeps attributes of equal type in their order.
        for (int i = 1; i < attrs.length; i++) {
            AttrValue a = attrs[i];
            int j = i - 1;
            while (j >= 0 && attrs[j].type > a.type) {
                attrs[j + 1] = attrs[j];
                j--;
            }
            attrs[j + 1] = a;
        }
    }

    /** Keeps the map effects in drawing order: top to bottom by y, equal ones in insertion order. */
    public static void refreshList(ObjectList list) {
        for (int i = 1; i < list.size(); i++) {
            Animator a = (Animator) list.get(i);
            int j = i - 1;
            // Strict > keeps effects of equal y in insertion order.
            while (j >= 0 && ((Animator) list.get(j)).y > a.y) {
                // ObjectList.set takes the object first, then the index.
                list.set(list.get(j), j + 1);
                j--;
            }
            list.set(a, j + 1);
        }
    }

    public static Object[] toArray(ObjectList list) {
        // Only the references go into the new array.
        Object[] out = new Object[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    public static ObjectList toList(Object[] items) {
        ObjectList list = new ObjectList("MathUtil list");
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }
        return list;
    }

    // Record store: TemMidlet's, one file per record name under files/rms/ of the app.

    public static void saveRecord(String name, byte[] data) {
        TemMidlet.saveData(name, data);
    }

    /** The bytes last saved under name, or null when there are none. */
    public static byte[] loadRecord(String name) {
        return TemMidlet.loadData(name);
    }
}
