package app.ui;

import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.AnimSprite;
import app.geometry.HudPanel;
import app.ui2.MoreInfoPanel;
import app.ui2.Tooltip;

/**
 * The shared button and frame art the screens draw, and the decorated frame and background some
 * screens show instead of the plain frame image.
 */
public class Overlay {

    /** 0: screens draw the plain frame image, 1: they draw the decorated overlay (paint). */
    public static int displayMode;
    /** 0: the server list draws the plain frame image, 1: the overlay background. */
    public static int backgroundMode;
    /** Index in icons of the ornament paint draws. */
    public static int selected;
    /** Client's overlay: while it shows, screens draw no soft keys under it. */
    public boolean visible;

    // Button sprites: vertical strips, cell 0 normal, cell 1 pressed/hovered.
    public static AnimSprite labelSprite;
    public static AnimSprite labelFrame;
    public static AnimSprite closeIcon;
    public static AnimSprite tabIcon;
    public static AnimSprite overlayImage;
    public static AnimSprite barImage;
    /** 0: corner ornament, 1: round icon button strip (25x25 cells), 2: background tile. */
    public static GameImage[] icons = new GameImage[3];

    /**
     * Every shared image is read from "/ui/<name>.png".
     */
    static GameImage load(String name) {
        return GameImage.loadFromPath("/ui/" + name + ".png");
    }

    static AnimSprite sprite(String name, int w, int h) {
        return new AnimSprite(load(name), w, h);
    }

    /**
     * Loads the shared art again for the current scale.
     */
    public static void refresh() {
        // The numbers are the cell width and height of each strip. Each call makes new sprites, so
        // refresh replaces every one of these statics.
        labelSprite = sprite("label", 80, 24);
        labelFrame = sprite("labelframe", 70, 20);
        closeIcon = sprite("close", 24, 24);
        tabIcon = sprite("tab", 64, 24);
        overlayImage = sprite("back", 48, 32);
        barImage = sprite("bar", 80, 24);
        icons[0] = load("ornament");
        icons[1] = load("iconbutton");
        icons[2] = load("pattern");
        MapScreen2.mapSprite = sprite("marker", 16, 16);
        // The frames, tiles and icons the panels draw.
        HudPanel.frameImage = load("frame");
        HudPanel.frameImage2 = load("frame2");
        HudPanel.cornerImage = load("corners");
        HudPanel.frameTiles[0] = load("cardcorner");
        HudPanel.frameTiles[1] = load("cardbottom");
        HudPanel.frameTiles[2] = load("cardmark");
        HudPanel.slotImage = load("spinner");
        HudPanel.dotImage = load("dot");
        HudPanel.arrowDownImage = load("arrow");
        HudPanel.iconCenterImage = load("mapmark");
        HudPanel.barBottomImage = load("barbottom");
        HudPanel.fontCaption = sprite("mapicons", 8, 8);
        // A quest's mark on the NPC menu buttons: 1 offered, 2 under way, 3 ready.
        effect.Actor.iconSprite = sprite("questicons", 8, 8);
        // The shadow a pet stands on (Brawler draws it under the pet).
        effect.Pet.shadowImg = load("shadow");
        HudPanel.fontSmall = sprite("smallicons", 12, 12);
        // Loads one image per slot, named "tile0", "tile1" and so on. The array's length decides
        // how many files are read.
        for (int i = 0; i < MoreInfoPanel.icons.length; i++) {
            MoreInfoPanel.icons[i] = load("tile" + i);
        }
        Tooltip.iconSheets[0] = load("tipcorners");
        Tooltip.iconSheets[1] = load("tippointer");
        // The same button art under the names the panels and dialogs use.
        ServerConfig.menuButtonImage = labelSprite;
        ServerConfig.buttonSprite = labelSprite;
        ServerConfig.labelSprite = labelSprite;
        ServerConfig.labelSpriteSmall = labelFrame;
        ServerConfig.closeButtonImage = closeIcon;
        ServerConfig.closeIcon = closeIcon;
        ServerConfig.menuKind = tabIcon;
        ServerConfig.coinIcon = HudPanel.fontSmall;
        ServerConfig.statusIcons = HudPanel.fontCaption;
    }

    /**
     * Tiles the background pattern over the screen.
     */
    public static void drawBackground(ScaledGraphics g) {
        GameImage tile = icons[2];
        // Without the pattern nothing is drawn, and whatever is already on screen stays.
        if (tile == null || tile.bitmap == null) {
            return;
        }
        // Example: a 240x320 screen with 32x32 tiles takes 8x10 = 80 draws. The last row or column
        // may run past the edge.
        int w = GameImage.getTileWidth(tile.bitmap);
        int h = GameImage.getTileHeight(tile.bitmap);
        for (int y = 0; y < Client.screenHeight; y += h) {
            for (int x = 0; x < Client.screenWidth; x += w) {
                g.drawImage(tile, x, y, 0, false);
            }
        }
    }

    /**
     * Draws the selected ornament in the four corners of the screen.
     */
    public static void paint(ScaledGraphics g) {
        // selected must be 0..2. The default 0 is the corner ornament.
        GameImage image = icons[selected];
        if (image == null || image.bitmap == null) {
            return;
        }
        g.drawImage(image, 0, 0, 20, false);
        g.drawImage(image, Client.screenWidth, 0, 24, false);
        g.drawImage(image, 0, Client.screenHeight, 36, false);
        g.drawImage(image, Client.screenWidth, Client.screenHeight, 40, false);
    }
}
