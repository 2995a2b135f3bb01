/*
 * Draws the menu scenery from five images, each loaded on first use and cached in a static array.
 * One shared tick counter, advanced by update(), sets every layer's scroll offset, so layers with
 * a smaller SPEED move faster. Each paint method draws one layer; hills and trees are placed so
 * their bottom edge meets the top of the ground strip, which sits at the screen's bottom.
 */
package app.scene;

import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;

/**
 * Scenery behind the menu screens: layers of images tiled across the screen, each sliding at its
 * own speed (sky slowest, ground fastest).
 */
public class Background {

    static final String[] FILES = { "/bg/sky.png", "/bg/hills.png", "/bg/trees.png", "/bg/ground.png", "/bg/clouds.png" };
    /**
     * Indexes into FILES and SPEED, which must stay in the same order.
     */
    static final int SKY = 0, HILLS = 1, TREES = 2, GROUND = 3, CLOUDS = 4;
    // A layer moves one unit every SPEED[i] ticks.
    static final int[] SPEED = { 8, 4, 2, 1, 3 };
    static GameImage[] layers = new GameImage[FILES.length];
    static int tick;

    public static void update() {
        ++tick;
    }

    static GameImage layer(int i) {
        // A load that returns null leaves the slot empty, so it is tried again on the next call.
        if (layers[i] == null) {
            layers[i] = GameImage.loadFromPath(FILES[i]);
        }
        return layers[i];
    }

    /**
     * Tiles layer i across the screen with its top at y.
     */
    static void paintLayer(ScaledGraphics g, int i, int y) {
        GameImage image = layer(i);
        if (image == null || image.bitmap == null) {
            return;
        }
        int w = GameImage.getTileWidth(image.bitmap);
        // The start offset wraps within one tile width: with tick 100, SPEED 4 and a 64-pixel
        // tile, 25 units give x = -25, then 39, 103 and so on up to the screen width.
        for (int x = -(tick / SPEED[i] % w); x < Client.screenWidth; x += w) {
            g.drawImage(image, x, y, 0, false);
        }
    }

    static int groundTop() {
        GameImage ground = layer(GROUND);
        // With no ground image, the ground top is the screen bottom.
        return Client.screenHeight - (ground != null && ground.bitmap != null ? GameImage.getTileHeight(ground.bitmap) : 0);
    }

    static int bottomOf(int i) {
        GameImage image = layer(i);
        return groundTop() - (image != null && image.bitmap != null ? GameImage.getTileHeight(image.bitmap) : 0);
    }

    public static void paintBack(ScaledGraphics g) {
        GameImage sky = layer(SKY);
        if (sky != null && sky.bitmap != null) {
            for (int y = 0; y < Client.screenHeight; y += GameImage.getTileHeight(sky.bitmap)) {
                paintLayer(g, SKY, y);
            }
        }
    }

    public static void paintMiddle(ScaledGraphics g) {
        paintLayer(g, HILLS, bottomOf(HILLS));
    }

    public static void paintFront(ScaledGraphics g) {
        paintLayer(g, TREES, bottomOf(TREES));
    }

    public static void paintGround(ScaledGraphics g) {
        paintLayer(g, GROUND, groundTop());
    }

    public static void paintTop(ScaledGraphics g) {
        paintLayer(g, CLOUDS, 0);
    }

    /**
     * The scenery at night: sky and hills under a dark veil.
     */
    public static void paintDark(ScaledGraphics g) {
        paintBack(g);
        paintMiddle(g);
        g.fillRectColorAlpha(0, 0, Client.screenWidth, Client.screenHeight, 0x000020);
    }

    public static void paintDarkTop(ScaledGraphics g) {
        paintGround(g);
        // Only the ground strip, from groundTop to the screen bottom, gets the veil.
        g.fillRectColorAlpha(0, groundTop(), Client.screenWidth, Client.screenHeight - groundTop(), 0x000020);
    }
}
