/*
 * Shows a world map image centred on the screen, with a cursor the player moves by held keys, taps
 * or drags, and picks the first location marker near that cursor. enter() loads the map image
 * once, computes centring offsets, then calls layoutTiles() to set scroll limits and place the
 * cursor, and findNearestTile() to set the selection. useSelectedItem() eases the scroll towards
 * panTargetX/panTargetY and handles input. render() draws the image, the current location's marker
 * and label, the hovered label and the cursor. Nearly all state is static, so it is shared by
 * every instance and survives leaving and re-entering the screen.
 */
package app.ui;

import app.batch.MiniMap;
import app.core.Fonts;
import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.MathUtil;
import app.geometry.Strings;
import app.ui2.Button;
import app.ui2.MoreInfoPanel;

/**
 * World map screen with a movable cursor and location labels.
 */
public class MapScreen extends MenuScreen {

    /**
     * Created on first use by getInstance() and reused after that.
     */
    private static MapScreen instance;

    /**
     * Shifts that centre the map image when the screen is larger than it; every tile coordinate
     * has them added to get its drawing position. enter() only writes them when the screen exceeds
     * the image, so otherwise they keep their earlier value.
     */
    private static int offsetY = 0;
    private static int offsetX = 0;

    /**
     * Cursor position in content coordinates, before scrolling is applied.
     */
    public static int targetX;
    public static int wallpaperWidth;
    /**
     * Scroll position that scrollX/scrollY ease towards.
     */
    public static int panTargetY;
    public static int panTargetX;
    public static int targetY;

    /**
     * Map positions of each location; an entry of (1, 1) has no marker.
     */
    public static int[] tileX;
    public static int[] tileY;

    /**
     * Anchor values passed to drawImage, chosen by which dimensions of the screen exceed the map
     * image.
     */
    public static int topAlign = 17;
    public static int midAlign = 20;
    /**
     * Height of the bottom strip in which a pointer press does not start a drag.
     */
    public static int bottomMargin = 22;
    public static int cornerMargin = 24;
    public static int sideMargin = 33;

    public static int labelOffset = 36;
    public static int hintOffset = 40;
    public static int bothAlign = 3;
    public static int bottomAlign = 6;

    /**
     * When 0 or more, the hovered label is hidden only when the selection equals this index;
     * otherwise it is hidden when the selection equals the current map id.
     */
    public static int lockedIndex;
    public static int frameCounter;
    /**
     * -1 when no marker lies near the cursor.
     */
    public static int selectedIndex;
    boolean dragging;
    int dragStartX;
    int dragStartY;
    /**
     * Upper limits for the cursor under key movement, set by layoutTiles().
     */
    int maxTargetY;
    int maxTargetX;
    /**
     * Top-left of the minimap image, used to place the cursor in fit-to-screen mode.
     */
    int originX;
    int originY;
    boolean fitToScreen;
    public static int scrollX;
    public static int velocityX;
    public static int scrollY;
    public static int velocityY;
    /**
     * Holds the leftover fraction of the scroll step, in 1/16 pixel units, between calls.
     */
    public static int accelX;
    public static int maxScrollX;
    public static int accelY;
    public static int maxScrollY;

    /**
     * Loaded once in enter(). Command 0 clears it, so the next entry loads it again.
     */
    public static GameImage wallpaper = null;

    /**
     * Indexed like tileX and tileY by location number.
     */
    public static String[] labels;
    public static int wallpaperHeight;

    static {
        tileX = new int[] {
                108, 111, 131, 93, 76, 58, 39, 102, 83, 66,
                49, 121, 135, 154, 160, 100, 94, 80, 128, 73,
                100, 88, 53, 83, 73, 127, 109, 89, 72, 171,
                172, 185, 202, 134, 117, 157, 135, 99, 102, 122,
                139, 156, 47, 44, 28, 23, 0, 47, 87, 0,
                133, 159, 23, 207, 207, 239, 226, 207, 207, 168,
                182, 217, 23, 71, 24, 88, 25, 66, 99, 40,
                47, 28, 64, 47, 47, 67, 83, 98, 111, 128,
                0, 0, 117, 219, 191, 219, 241, 218, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1
        };
        tileY = new int[] {
                247, 233, 220, 235, 236, 238, 237, 216, 212, 216,
                205, 210, 204, 203, 182, 196, 180, 172, 183, 117,
                144, 130, 134, 146, 134, 162, 160, 160, 160, 141,
                125, 114, 116, 145, 144, 147, 128, 118, 98, 96,
                88, 75, 149, 165, 165, 181, 0, 118, 224, 0,
                235, 59, 200, 201, 187, 162, 167, 129, 143, 171,
                171, 166, 217, 57, 62, 60, 83, 92, 72, 92,
                69, 43, 42, 35, 18, 14, 8, 14, 28, 27,
                0, 0, 132, 116, 96, 71, 94, 94, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1
        };
    }


    public MapScreen() {
        centerWidget = new Button(Strings.listTitle, 0, this);
    }

    @Override
    public void enter() {
        super.enter();
        // Builds a fresh centre button on every entry.
        centerWidget = new Button(Strings.listTitle, 0, MapScreen.this);
        // The image and its dimensions are read only when no image is held.
        if (wallpaper == null) {
            wallpaper = GameImage.loadFromPath("/wm.png");
            wallpaperWidth = GameImage.getTileWidth(wallpaper.bitmap);
            wallpaperHeight = GameImage.getTileWidth(wallpaper.bitmap);
        }
        // Example: a 240 pixel wide screen and a 200 pixel wide image give offsetX = 120 - 100 =
        // 20.
        if (Client.screenWidth > wallpaperWidth) {
            offsetX = (Client.screenWidth / 2) - (wallpaperWidth / 2);
        }
        if (Client.screenHeight > wallpaperHeight) {
            offsetY = (Client.screenHeight / 2) - (wallpaperHeight / 2);
        }
        // Must come before findNearestTile(), which compares the cursor that layoutTiles() places
        // against every marker.
        layoutTiles();
        findNearestTile();
        System.gc();
        // render() indexes labels, so it must be set before the first frame.
        labels = Strings.regionNames;
    }

    /**
     * Recomputes scroll limits and places the cursor on the current location
     * (or on the player's position in fit-to-screen mode).
     */
    protected void layoutTiles() {
        // The index is clamped to the last entry when it lies outside the array.
        int tileIndex = Client.world.mapId;
        if (tileIndex >= tileX.length || tileIndex < 0) {
            tileIndex = tileX.length - 1;
        }
        // Centres the minimap inside the screen area above a 20 pixel strip, with a floor of 0.
        // Example: a 240 pixel screen and a 180 pixel map give originX = 30.
        int mapWidth = GameImage.getTileWidth(MiniMap.mapImage.bitmap);
        originX = (Client.screenWidth - mapWidth) / 2;
        originY = (Client.screenHeight - 20 - GameImage.getTileHeight(MiniMap.mapImage.bitmap)) / 2;
        if (originX < 0) {
            originX = 0;
        }
        if (originY < 0) {
            originY = 0;
        }
        // Fit mode adds 20 and 40 pixel margins to the map size for the scroll limits. It places
        // the cursor at the player's world position divided by 12, so worldX 360 lands 30 pixels
        // right of originX.
        if (fitToScreen) {
            maxScrollX = (mapWidth + 20) - Client.screenWidth;
            maxScrollY = (GameImage.getTileHeight(MiniMap.mapImage.bitmap) + 40) - Client.screenHeight;
            maxTargetX = mapWidth + 20;
            maxTargetY = mapWidth + 40;
            if (maxTargetY < Client.screenHeight - 26) {
                maxTargetY = Client.screenHeight - 26;
            }
            if (maxTargetX < Client.screenWidth) {
                maxTargetX = Client.screenWidth;
            }
            targetX = originX + (Game.player.worldX / 12);
            targetY = originY + (Game.player.worldY / 12);
        } else {
            // Otherwise the map extent is fixed at 340 pixels and the cursor starts on the current
            // location's tile.
            maxScrollX = 340 - Client.screenWidth;
            maxScrollY = 340 - Client.screenHeight;
            targetX = tileX[tileIndex] + offsetX;
            targetY = tileY[tileIndex] + offsetY;
            maxTargetX = 330 + offsetX;
            maxTargetY = 310 + offsetY;
        }
        maxTargetX -= 10;
        maxTargetY -= 10;
        // A negative limit means the content fits on screen, so scrolling is disabled.
        if (maxScrollX < 0) {
            maxScrollX = 0;
        }
        if (maxScrollY < 0) {
            maxScrollY = 0;
        }
        // Scroll restarts at 0, and the pan target is aimed at the cursor, so the easing in
        // useSelectedItem() slides the view there and clamps it to the limits.
        scrollX = scrollY = panTargetY = panTargetX = 0;
        panTargetX = targetX - Client.viewX;
        panTargetY = targetY - Client.viewY;
    }

    public static MapScreen getInstance() {
        if (instance == null) {
            instance = new MapScreen();
        }
        return instance;
    }

    @Override
    public void render(ScaledGraphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Client.screenWidth, Client.screenHeight, false);
        g.setClip(0, 0, Client.screenWidth, Client.screenHeight);
        // A 10 pixel margin and then the scroll offset turn content coordinates into screen
        // positions.
        g.translate(10, 10);
        g.translate(-scrollX, -scrollY);
        if (Client.screenWidth > wallpaperWidth && Client.screenHeight > wallpaperHeight) {
            g.drawImage(wallpaper, Client.viewX, Client.viewY, bothAlign, false);
        } else if (Client.screenWidth > wallpaperWidth) {
            g.drawImage(wallpaper, Client.viewX, 0, topAlign, false);
        } else if (Client.screenHeight > wallpaperHeight) {
            g.drawImage(wallpaper, 0, Client.viewY, bottomAlign, false);
        } else {
            g.drawImage(wallpaper, 0, 0, 0, false);
        }
        if (Client.world.mapId < labels.length && Client.world.mapId >= 0) {
            int labelType = 0;
            if (tileX[Client.world.mapId] != 1 || tileY[Client.world.mapId] != 1) {
                // The label anchor follows the marker's x: below 100 gives 0, above 200 gives 1,
                // otherwise 2. For example x 131 gives 2. frameCounter % 3 steps through three 10
                // pixel rows of the icon strip to animate the marker.
                labelType = tileX[Client.world.mapId] < 100 ? 0 : tileX[Client.world.mapId] > 200 ? 1 : 2;
                g.drawRegion(HudPanel.iconCenterImage, 0, (Client.frameCounter % 3) * 10, 10, 10, 0, tileX[Client.world.mapId] + offsetX, tileY[Client.world.mapId] + offsetY, 3, false);
            }
            // Stays 0 when the current location has no marker, so the overlap checks below compare
            // against the top edge.
            int labelTop = 0;
            if (tileX[Client.world.mapId] != 1 || tileY[Client.world.mapId] != 1) {
                labelTop = tileY[Client.world.mapId] - 20;
                // The shadow is drawn 1 pixel down-right first, and the text is drawn over it.
                Fonts.shadowFont.drawString(g, labels[Client.world.mapId], tileX[Client.world.mapId] + offsetX + 1, tileY[Client.world.mapId] + offsetY - 20 + 1, labelType, false);
                Fonts.textFont.drawString(g, labels[Client.world.mapId], tileX[Client.world.mapId] + offsetX, tileY[Client.world.mapId] + offsetY - 20, labelType, false);
            }
            // The hovered label shows only when a location is selected and it is neither the
            // current location nor the locked one, depending on whether lockedIndex is set.
            if (selectedIndex >= 0 && ((lockedIndex < 0 && Client.world.mapId != selectedIndex) || (lockedIndex >= 0 && selectedIndex != lockedIndex))) {
                int labelType2;
                if (tileX[selectedIndex] < 100) {
                    labelType2 = 0;
                } else if (tileX[selectedIndex] > 200) {
                    labelType2 = 1;
                } else {
                    labelType2 = 2;
                }
                int x3 = tileX[selectedIndex];
                int y3 = tileY[selectedIndex] - 20;
                // keep the hovered label from overlapping the current location's label
                if (y3 > labelTop && y3 - labelTop < 30) {
                    // Example: labelTop 140 and y3 160 differ by 20, which is under 30, so y3
                    // becomes 200, below the current label.
                    y3 += 40;
                }
                if (y3 < labelTop && labelTop - y3 < 20) {
                    // A hovered label just above the current one is nudged 5 pixels higher.
                    y3 -= 5;
                }
                Fonts.shadowFont.drawString(g, labels[selectedIndex], x3 + offsetX + 1, y3 + offsetY + 1, labelType2, false);
                Fonts.textFont.drawString(g, labels[selectedIndex], x3 + offsetX, y3 + offsetY, labelType2, false);
            }
        }
        // Small screens draw the cursor icon at the cursor itself. Large screens draw it only
        // beside the selected marker, 9 pixels to its left.
        if (!Client.largeScreen) {
            g.drawRegion(MoreInfoPanel.icons[5], 0, 0, 10, 10, 0, (targetX - 2), targetY, 0, false);
        } else if (selectedIndex >= 0) {
            int x = tileX[selectedIndex] - 9;
            int y = tileY[selectedIndex];
            g.drawRegion(MoreInfoPanel.icons[5], 0, 0, 10, 10, 0, (offsetX + x), y + offsetY, 0, false);
        }
        // Clears all translation so super.render() draws its widgets in plain screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        super.render(g);
    }

    @Override
    public void useSelectedItem() {
        super.useSelectedItem();
        // Wraps at 10000 to stay bounded.
        frameCounter++;
        if (frameCounter > 10000) {
            frameCounter = 0;
        }
        // ease the scroll position towards the pan target in 1/16 steps
        if (scrollX != panTargetX || scrollY != panTargetY) {
            // Twice the gap, taken in 1/16 units, moves about an eighth of the gap per call.
            // Example: gap 100 gives accel 200, scrollX += 12, and 8 is kept. The arithmetic shift
            // floors and & 15 keeps a remainder of 0 to 15, so negative gaps accumulate the same
            // way.
            velocityX = (panTargetX - scrollX) << 1;
            velocityY = (panTargetY - scrollY) << 1;
            accelX += velocityX;
            scrollX += accelX >> 4;
            accelX &= 15;
            accelY += velocityY;
            scrollY += accelY >> 4;
            accelY &= 15;
            // The eased position is clamped to the scroll limits.
            if (scrollX < 0) {
                scrollX = 0;
            }
            if (scrollX > maxScrollX) {
                scrollX = maxScrollX;
            }
            if (scrollY < 0) {
                scrollY = 0;
            }
            if (scrollY > maxScrollY) {
                scrollY = maxScrollY;
            }
        }
        boolean moved = false;
        // Each held direction moves the cursor 4 pixels per call. The lower bounds sit 10 pixels
        // outside the image, matching the 10 pixels taken off the upper limits.
        if (Client.keyHeld[2]) {
            targetY -= 4;
            if (targetY < offsetY - 10) {
                targetY = offsetY - 10;
            }
            moved = true;
        }
        if (Client.keyHeld[8]) {
            targetY += 4;
            if (targetY > maxTargetY) {
                targetY = maxTargetY;
            }
            moved = true;
        }
        if (Client.keyHeld[4]) {
            targetX -= 4;
            if (targetX < offsetX - 10) {
                targetX = offsetX - 10;
            }
            moved = true;
        }
        if (Client.keyHeld[6]) {
            targetX += 4;
            if (targetX > maxTargetX) {
                targetX = maxTargetX;
            }
            moved = true;
        }
        // Only cursor movement re-aims the pan and recomputes the selection.
        if (moved) {
            panTargetX = targetX - Client.viewX;
            panTargetY = targetY - Client.viewY;
            findNearestTile();
        }
        // A press above the bottom strip starts a drag and consumes the press flag, so it is not
        // handled again.
        if (Client.pointerPressed && Client.pointerY < Client.screenHeight - bottomMargin) {
            Client.pointerPressed = false;
            dragging = true;
            dragStartX = Client.pointerX;
            dragStartY = Client.pointerY;
        } else if (Client.pointerDown && dragging) {
            panTargetX -= Client.pointerX - dragStartX;
            panTargetY -= Client.pointerY - dragStartY;
            if (panTargetX < 0) {
                panTargetX = 0;
            }
            if (panTargetY < 0) {
                panTargetY = 0;
            }
            if (panTargetX > maxScrollX) {
                panTargetX = maxScrollX;
            }
            if (panTargetY > maxScrollY) {
                panTargetY = maxScrollY;
            }
            scrollX = panTargetX;
            scrollY = panTargetY;
            dragStartX = Client.pointerX;
            dragStartY = Client.pointerY;
        }
        if (Client.pointerReleased) {
            int dx = Client.releaseX - Client.pointerX;
            int dy = Client.releaseY - Client.pointerY;
            // a short movement counts as a tap that moves the cursor
            if (dx < 10 && dy < 10) {
                targetX = scrollX + Client.releaseX - 8;
                targetY = scrollY + Client.releaseY - 8;
                findNearestTile();
            }
            dragging = false;
            Client.pointerReleased = false;
        }
        if (Client.largeScreen && Client.screenWidth >= 320) {
            // Centres the 70 pixel wide button region on large screens at least 320 pixels wide.
            centerWidget.posX = (Client.screenWidth / 2) - 35;
        }
    }

    /**
     * Selects the first location whose marker lies close to the cursor, or -1.
     */
    private static void findNearestTile() {
        selectedIndex = -1;
        int threshold = 10;
        // Small screens allow 13 pixels on each axis instead of 10. The first match in array order
        // wins, not the closest. Example: cursor (120, 250) with zero offsets matches location 0
        // at (108, 247) only with the 13 pixel threshold.
        if (!Client.largeScreen) {
            threshold = 13;
        }
        for (int i = 0; i < tileX.length; i++) {
            if (MathUtil.abs(targetX - (tileX[i] + offsetX)) < threshold && MathUtil.abs(targetY - (tileY[i] + offsetY)) < threshold) {
                selectedIndex = i;
                break;
            }
        }
    }

    @Override
    public void onPointerDown(int command, int index) {
        switch (command) {
            case 0:
                // Dropping the image makes the next enter() load it again.
                wallpaper = null;
                Game.getNavigator().back();
                return;
            case 1:
                // Toggling the mode requires new limits and a new cursor position, so
                // layoutTiles() runs again.
                fitToScreen = !fitToScreen;
                layoutTiles();
                return;
            default:
        }
    }
}
