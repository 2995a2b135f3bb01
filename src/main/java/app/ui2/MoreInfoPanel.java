/*
 * Lays out and draws a tabbed detail screen whose geometry is held in static fields shared by
 * every panel, computed from the client's screen size when an instance is constructed. drawPanel
 * paints the whole screen: the background tiles, the currency strip, a vertical strip of tab icons
 * for the given list of panels, the content grid and, when sideWidth is positive, a side column.
 * drawBoxOrSide then draws one panel's detail text and item icons, either as a floating box
 * (drawBox) or inside that side column (drawSideBox). The button position recorded while drawing
 * is later used by handleButton for input. layoutItems places buttons along the bottom of the side
 * column, and the static helpers turn style codes into fonts and split long titles into two lines.
 */
package app.ui2;

import anim.OrbitRenderer;
import app.core.Fonts;
import app.core.GameImage;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.Point;
import app.geometry.Strings;
import app.ui.Game;
import app.ui.ServerConfig;
import app.ui.Session;
import app.ui.TabScreen;
import effect.Battle;
import effect.Effect2;
import effect.Item;
import effect.Item2;

/**
 * MoreInfoPanel displays detailed information about entries.
 * Shows item details, stats, and descriptions.
 */
public class MoreInfoPanel extends HudPanel {
    public static final byte TILE_6 = 6;
    public static final byte TILE_7 = 7;
    public static final byte TILE_8 = 8;
    /**
     * Counts of 32-pixel background tiles across and down the screen; the extra one covers the
     * partial tile at the right and bottom edges.
     */
    public static int gridCols;
    public static int gridRows;
    public static int gridPixelWidth;
    public static int gridPixelHeight;
    /**
     * Height limit for the floating detail box; starts as the screen height less two margins, and
     * on large screens becomes the content height less one row of cells.
     */
    public static int innerHeight;
    public static int cachedCount;
    /**
     * Gap around tab cells, one fifth of cellSize (24 gives 4).
     */
    public static byte cellPadding;
    public static final byte MODE_0 = 0;
    public static final byte MODE_1 = 1;
    public static GameImage bgImage;
    public static GameImage cornerImage;
    public static GameImage edgeImage;
    /**
     * Created lazily by getInstance; each construction rewrites the shared static geometry.
     */
    public static MoreInfoPanel instance;
    /**
     * Top-left corner of the side column; only set on large screens, where sideWidth becomes
     * positive.
     */
    public static int sideX;
    public static int sideY;
    public static final byte ICON_0 = 0;
    public static final byte ICON_1 = 1;
    public static final byte ICON_2 = 2;
    public static final byte ICON_3 = 3;
    public static final byte ICON_4 = 4;
    public static final byte ICON_5 = 5;
    public static final byte ICON_6 = 6;
    public static final byte ICON_7 = 7;
    public static final byte ICON_8 = 8;
    public static final byte ICON_9 = 9;
    public static final byte ICON_10 = 10;
    public static final byte ICON_11 = 11;
    public static final byte ICON_12 = 12;
    public static final byte ICON_13 = 13;
    public static final byte ICON_14 = 14;
    public static final byte ICON_15 = 15;
    public static final byte ICON_16 = 16;
    public static final byte ICON_17 = 17;
    public static final byte SIDE_0 = 0;
    public static final byte SIDE_1 = 1;
    public static final byte SIDE_2 = 2;
    public static final byte SIDE_3 = 3;
    public static final byte SIDE_4 = 4;
    public static final byte SIDE_5 = 5;
    public static byte maxIcon;
    /**
     * Side of a tab cell in pixels; 20 from the static block unless the constructor raises it for
     * wider screens.
     */
    public static byte cellSize;
    public static byte mode;
    public static GameImage[] icons;
    /**
     * Width of the side column; zero means there is none, which makes drawPanel skip it and
     * drawBoxOrSide use the floating box.
     */
    public static int sideWidth;
    public static int sideMargin;
    /**
     * Set for large screens wider than 315 and narrower than 380 pixels; switches the content area
     * to seven cells and pins the side column to the right of it.
     */
    public static boolean compactLayout;
    /**
     * Colours for outlines and the box border, picked by index in drawPanel and drawBox.
     */
    public static int[] palette;
    /**
     * The trimmed text whose two-line split is held in wrappedLines; drawWrappedText re-splits
     * only when the text differs from it.
     */
    static String wrapSource;
    static String[] wrappedLines;
    /**
     * Colours used by drawPaletteRect, the plain-rectangle fallback drawn when
     * Client.simpleGraphics is set.
     */
    static int[] sidePalette;
    int offsetX;
    int offsetY;


    /**
     * Row of the 16-pixel icon sheet that drawPanel shows for this panel's tab; also the fallback
     * when another tab's value is above maxIcon.
     */
    public byte defaultType;
    /**
     * Label column of the detail view; when values is set, each value is drawn on the same row
     * just after its label.
     */
    public String[] names;
    public String[] values;
    public int[] nameFonts;
    public int[] valueFonts;
    public int[] subFonts;
    public String titleText;
    public int boxWidth;
    public int boxTextColor;
    public int boxX;
    public int boxY;
    Button selectedButton;
    GameImage backdrop;
    public boolean pulseOn;
    public boolean flashOn;
    public Button actionButton;
    public boolean visible;
    public boolean selectable;
    public boolean showStats;

    public String subtitle;
    /**
     * When set and the title is shown, the detail text is shifted up by its displayOffset to
     * scroll it inside the clip.
     */
    public ScrollController scrollBar;
    public boolean dirty;
    /**
     * Screen position of actionButton saved by drawBox the first time either coordinate is still
     * zero; handleButton gives it to the button as its hit position.
     */
    public int buttonX;
    public int buttonY;
    /**
     * Extra lines drawn above the item row; the first line's length also decides where the item
     * icons start.
     */
    public String[] subLines;

    /**
     * Width and height of the content frame in pixels, derived from cellSize and the screen size
     * in the constructor.
     */
    public int contentWidth;
    public int contentHeight;
    public int panelX;
    public int panelY;
    /**
     * Number of 32-pixel tiles across and down the content frame, used by drawPanel's frame loops.
     */
    public int colCount;
    public int rowCount;
    /**
     * Left x of the 66-pixel-wide currency strip; panelLeft is its y.
     */
    public int panelTop;
    public int panelLeft;
    public int pad;
    public int titleY;
    public int lineHeight;
    /**
     * Tile counts for the inner grid, derived from gridPixelWidth and gridPixelHeight.
     */
    public int colMax;
    public int rowMax;


    /**
     * Holds Point entries (item id in posX, -1 for an empty slot) drawn as icons by the detail
     * views, and Button entries used by paintContent and the input handlers.
     */
    public ObjectList itemList = new ObjectList("MainTabNew moreInfoconten");

    /** 0: the tab strip has the keys, 1: the active tab's content has them. */
    public static int focusMode;
    /** Row of the content that has the focus. */
    public static int selectedRow;
    /** Ticks the pointer has rested on an item; its details show once this passes sideMargin. */
    public static int hoverTimer;
    /** Non-zero while a request of this panel waits for its reply. */
    public static int busy;
    /** Scroll position of the content, in pixels. */
    public static int scroll;
    /** Tab kind (TabScreen refreshes some kinds every frame). */
    public byte type;
    public String title = "";
    /** Whether the tab strip shows rank marks for this tab (drawPanel's useRankDisplay). */
    public boolean iconId;
    /** 0 while no item-info request of this panel is pending. */
    public int state;

    /**
     * Computes the shared layout from Client's screen size, margin and flags; the order matters
     * because later values such as panelX and sideX are built from contentWidth and cellSize.
     */
    public MoreInfoPanel() {
        super();

        selectable = false;
        showStats = false;
        subtitle = "";
        scrollBar = null;
        dirty = false;
        buttonX = 0;
        buttonY = 0;
        subLines = null;

        // Large screens get 26-pixel cells, others at least 240 wide get 24; narrower screens keep
        // the current value.
        if (Client.largeScreen) {
            cellSize = 26;
        } else if (Client.screenWidth >= 240) {
            cellSize = 24;
        }

        // Screens under 240 pixels high cap cells at 24, which only changes the large-screen 26.
        if (Client.screenHeight < 240) {
            if (cellSize > 24) cellSize = 24;
        }

        innerHeight = Client.screenHeight - Client.margin * 2;
        cellPadding = (byte) (cellSize / 5);
        gridCols = Client.screenWidth / 32 + 1;
        gridRows = Client.screenHeight / 32 + 1;
        // Cells that fit across the screen, capped at 9; on a 240-wide screen with 24-pixel cells
        // that is 10, capped to 9.
        int rowsLarge = Client.screenWidth / cellSize;
        int colsLarge;
        if (rowsLarge > 9) {
            rowsLarge = 9;
        }
        // Height budget of four fifths of the screen less half a margin, turned into a cell count
        // capped at 8; for 320 pixels high, no margin and 24-pixel cells, 256/24 gives 10, capped
        // to 8.
        colsLarge = Client.screenHeight / 5 * 4 - Client.margin / 2;

        if (Client.largeScreen) {
            colsLarge += Client.margin / 2;
        }
        colsLarge /= cellSize;
        if (colsLarge > 8) {
            colsLarge = 8;
        }
        // Content width leaves out one cell for the tab strip and three paddings; with 9 cells of
        // 24 and padding 4 that is 192-12=180.
        contentWidth = ((rowsLarge - 1) * cellSize) - (cellPadding * 3);

        if (Client.hasSideNav) {

            contentWidth += cellPadding;

        }

        // Rounded down to an even height; 8 cells of 24 plus padding 4 gives 196.
        contentHeight = colsLarge * cellSize + cellPadding;
        if (contentHeight % 2 != 0) {
            contentHeight--;
        }
        // Screens at least 380 wide get a 170-pixel side column, with the grid and column centred
        // together and the column placed panelX from the right edge.
        if (Client.largeScreen) {
            if (Client.screenWidth >= 380) {

                sideWidth = 170;
                sideMargin = 5;
                innerHeight = contentHeight - cellSize - cellPadding;
                panelX = ((Client.screenWidth - cellSize * rowsLarge) - sideWidth) / 2;
                sideX = Client.screenWidth - panelX - sideWidth;
                sideY = panelY + (Client.screenHeight / 5);
            } else if (Client.screenWidth > 315) {

                // Medium-wide large screens force Session.layout from 1 to 2 and fix the content
                // width at seven cells less three paddings.
                compactLayout = true;
                if (Session.layout == 1) {
                    Session.layout = 2;
                }
                contentWidth = ((cellSize * -1) + (cellSize * 8)) - (cellPadding * 3);

                rowsLarge = 8;
                sideWidth = 130;
                sideMargin = 5;
                innerHeight = contentHeight - cellSize - cellPadding;
                sideX = Client.screenWidth - panelX - sideWidth + 5;
                sideY = panelY + (Client.screenHeight / 5);
            }
        }

        // In compact mode the panel starts just off the left edge and the side column takes all
        // width right of the content; otherwise the grid of cells plus side column is centred.
        if (compactLayout) {

            panelX = -5;
            sideX = panelX + contentWidth + cellSize + (cellPadding * 2);
            sideWidth = Client.screenWidth - sideX;
        } else {
            panelX = ((Client.screenWidth - cellSize * rowsLarge) - sideWidth) / 2;
        }
        panelY = 0;
        colCount = contentWidth / 32;
        rowCount = contentHeight / 32;
        // Grid size rounded down to whole cells, with one row less for the title row; 180 and 196
        // with 24-pixel cells both give 168.
        gridPixelWidth = (contentWidth / cellSize) * cellSize;
        gridPixelHeight = ((contentHeight / cellSize) - 1) * cellSize;
        colMax = gridPixelWidth / 32;
        rowMax = gridPixelHeight / 32;
        // Places the currency strip near the right edge; with panelX 12 on a 240-wide screen it is
        // 240-75=165, so its 66 pixels end at 231. Large screens cap it at the screen width less
        // 112.
        panelTop = Client.screenWidth - ((panelX - 9) + 72);
        if (Client.largeScreen) {

            if (panelTop > Client.screenWidth - 112) {
                panelTop = -8 + (-104 + Client.screenWidth);

            }

        }


        panelLeft = 5;
        if (Client.hasSideNav) {
            panelLeft = 2;
        }
        pad = 0;
        // Title y is a tenth of the screen height less 21, four pixels lower when
        // Client.hasSideNav is set.
        titleY = (Client.screenHeight / 10) - 21;
        if (Client.hasSideNav) titleY += 4;
        // Row spacing is a cell plus padding, capped at the 32-pixel tile height.
        lineHeight = cellPadding + cellSize;
        if (lineHeight > 32) {
            lineHeight = 32;
        }
    }

    /**
     * Lazy single shared instance; later calls reuse it without recomputing the layout.
     */
    public static MoreInfoPanel getInstance() {
        if (instance == null) {
            instance = new MoreInfoPanel();
        }
        return instance;
    }

    public void onEnter() {
    }

    public void setText(String text) {
    }

    /**
     * Empties the clip, then on large screens enters the current menu's parent screen, or the game
     * screen when there is no suitable parent.
     */
    public void refresh() {
        Game.clipRegion.setClip(0, 0, 0, 0);

        // return to the parent screen, or to the home screen
        if (Client.largeScreen) {
            if (Client.currentMenu == Client.menuMain) {
                // The main menu's parent is used only when it is neither the main nor the sub menu
                // itself.
                if (Client.menuMain.parent != null && Client.menuMain.parent != Client.menuMain && Client.menuMain.parent != Client.menuSub) {
                    Client.menuMain.parent.enter();
                } else Client.gameScreen.enter();
            } else if (Client.currentMenu == Client.menuSub) {
                // The test and the entered screen both use menuSub.parent.
                if (Client.menuSub.parent != null && Client.menuSub.parent != Client.menuMain && Client.menuSub.parent != Client.menuSub) {
                    Client.menuSub.parent.enter();
                } else Client.gameScreen.enter();
            } else if (Client.currentMenu == Client.menuTab) {
                // The tab menu accepts any non-null parent.
                if (Client.menuTab.parent != null) {
                    Client.menuTab.parent.enter();
                } else Client.gameScreen.enter();
            }


        }

    }


    @Override
    public void onIndexChange(int newIndex) {
    }

    // Method drawTab - Tab drawing
    public void drawTab(ScaledGraphics gfx, int tabIndex) {

        // The transform is applied before the player's row is drawn a tenth of the screen height
        // plus 15 pixels down.
        Client.applyTransform(gfx);

        Game.player.drawRow(gfx, Client.hudImages, (Client.screenHeight / 10) + 15, tabIndex);

            }

    /**
     * Draws the panel content.
     */
    public void drawPanel(ScaledGraphics gfx, String title, int tabOffset, ObjectList tabList, boolean useRankDisplay) {
        // Paints in order: background, currency strip, content frame, title, status bar, currency
        // values, tab strip, inner grid, then the side column, so each later part covers the
        // earlier ones.
        int tabCount = tabList.size();
        int i;
        // Simple-graphics mode swaps every tiled area for a rectangle coloured from sidePalette.
        if (Client.simpleGraphics) {
            drawPaletteRect(gfx, 0, 0, Client.screenWidth, Client.screenHeight, 0);
            drawPaletteRect(gfx, panelTop, panelLeft, 66, 32, 1);
            drawPaletteRect(gfx, panelX + cellSize + (cellPadding * 2), panelY + ((Client.screenHeight / 5)), contentWidth, contentHeight, 1);
        } else {
            // Covers the whole screen with 32-pixel background tiles, one past each edge so
            // partial tiles are filled.
            for (int col = 0; col < gridCols; col++) //over screen
            {
                for (int row = 0; row < gridRows; row++) { //over screen

                    gfx.drawImage(icons[ICON_0], col * 32, row * 32, 0, false);

                }

            }

            // Three tiles 22 pixels apart make the 66-pixel currency strip, the same width as the
            // simple-graphics rectangle.
            for (int j = 0; j < 3; j++)
            {
                gfx.drawImage(icons[ICON_1], panelTop + j * 22, panelLeft, 0, false);
            }
            // Only border tiles of the frame are drawn; tiles in the last column or row are pulled
            // back so they end flush with contentWidth and contentHeight. With contentWidth 180,
            // colCount is 5 and the last column is drawn at 148, covering 148 to 180.
            for (int col = 0; col <= colCount; col++) //over panel
            {
                for (int row = 0; row <= rowCount; row++) {//over panel

                    if (col == 0 || col == colCount || row == rowCount || row == 0) {
                        if (col == colCount) {
                            if (row == rowCount) {
                                gfx.drawImage(icons[ICON_1], panelX + cellSize + (cellPadding * 2) + contentWidth - 32, panelY + (Client.screenHeight / 5) + contentHeight - 32, 0, false);
                            } else {
                                gfx.drawImage(icons[ICON_1], panelX + cellSize + (cellPadding * 2) + contentWidth - 32, panelY + (row * 32) + (Client.screenHeight / 5), 0, false);
                            }
                        } else {
                            if (row == rowCount) {
                                gfx.drawImage(icons[ICON_1], panelX + cellSize + (cellPadding * 2) + (col * 32), panelY + (Client.screenHeight / 5) + contentHeight - 32, 0, false);
                            } else {
                                gfx.drawImage(icons[ICON_1], panelX + cellSize + (cellPadding * 2) + (col * 32), panelY + (row * 32) + (Client.screenHeight / 5), 0, false);
                            }
                        }
                    }

                }

            }

        }
        // Title centred on the content frame, near the middle of its first cell row.
        drawShadowedText(gfx, title, panelX + cellSize + (cellPadding * 2) + (contentWidth / 2), panelY + ((Client.screenHeight / 5)) + (cellSize / 2) - 6, 2);
        Game.statusBar.draw(gfx, 0, 0, !Client.hasSideNav, Client.hasSideNav ? Fonts.highlightFont : Fonts.defaultFont);
        // Two 14-pixel icons from ICON_4, rows 0 and 14 of the sheet, mark the two currency lines
        // drawn at panelLeft+3 and panelLeft+18.
        gfx.drawRegion(icons[ICON_4], 0, 0, 14, 14, 0, panelTop + 4, panelLeft + 2, 0, false);
        gfx.drawRegion(icons[ICON_4], 0, 14, 14, 14, 0, panelTop + 4, panelLeft + 17, 0, false);
        // Rank view shows rank id and points when the player has rank info; otherwise gold and
        // gems are shown.
        if (useRankDisplay) {
            ServerConfig.coinIcon.drawStrip(10, panelTop - 12, panelLeft + 10, 0, 3, gfx);
            if (Game.player.rankInfo != null) {
                Fonts.defaultFont.drawString(gfx, Item2.formatGrouped(Game.player.rankInfo.rankId), panelTop + 19, panelLeft + 3, 0, false);
                Fonts.defaultFont.drawString(gfx, Item2.formatGrouped((long) Game.player.rankInfo.rankPoints), panelTop + 19, panelLeft + 18, 0, false);
            }
        } else {
            drawOutlinedText(gfx, Item2.formatGrouped(Game.player.gold), panelTop + 19, panelLeft + 3, 0, 5);
            drawOutlinedText(gfx, Item2.formatGrouped(Game.player.gems), panelTop + 19, panelLeft + 18, 0, 5);
        }
        // Highlight behind the selected tab at tabOffset; a cell plus padding wider than one
        // 32-pixel tile is drawn in two pieces from the tile's corner.
        if (Client.simpleGraphics) {
            drawPaletteRect(gfx, panelX + cellPadding, panelY + (Client.screenHeight / 5) + (cellSize * tabOffset), cellSize + cellPadding, cellSize, 1);
        } else {
            if (cellPadding + cellSize > 32) {
                gfx.drawRegion(icons[ICON_1], 0, 0, cellSize, cellSize, 0, panelX + cellPadding, panelY + (Client.screenHeight / 5) + (cellSize * tabOffset), 0, false);
                gfx.drawRegion(icons[ICON_1], 0, 0, cellPadding, cellSize, 0, (panelX + cellPadding) + cellSize, panelY + (Client.screenHeight / 5) + (cellSize * tabOffset), 0, false);
            } else {
                gfx.drawRegion(icons[ICON_1], 0, 0, cellSize + cellPadding, cellSize, 0, panelX + cellPadding, panelY + (Client.screenHeight / 5) + (cellSize * tabOffset), 0, false);
            }
        }
        // On small screens in MODE_0 the selected tab gets an extra inner outline.
        if (!Client.largeScreen && MoreInfoPanel.mode == MODE_0) {
            gfx.setColor(palette[3]);
            gfx.drawRect(panelX + cellPadding + 1, panelY + (Client.screenHeight / 5) + (cellSize * tabOffset) + 1, (cellPadding + cellSize) - 3, cellSize - 5, false);
        }
        gfx.setColor(palette[0]);
        // Each tab in tabList gets one cell row; unselected ones are outlined, and the selected
        // one jiggles by animOffset, which cycles -1, 0, 1 every two frames.
        for (i = 0; i < tabCount; i++) {
            MoreInfoPanel item = (MoreInfoPanel) tabList.get(i);
            int animOffset = 0;
            if (i != tabOffset) {
                gfx.drawRect(panelX + cellPadding, panelY + ((Client.screenHeight / 5)) + (cellSize * i), cellPadding + cellSize, cellSize, false);
            } else if (MoreInfoPanel.mode == MODE_0 || Client.largeScreen) {
                animOffset = (Client.frameCounter / 2) % 3 - 1;
            }
            // Tab icon types above maxIcon fall back to this panel's defaultType, so the 16-pixel
            // row taken from ICON_3 stays within the sheet.
            byte iconType = item.defaultType;
            if (iconType > MoreInfoPanel.maxIcon) {
                iconType = defaultType;
            }
            gfx.drawRegion(icons[ICON_3], 0, iconType * 16, 16, 16, 0, panelX + cellPadding + (cellPadding / 2) + (cellSize / 2) + animOffset, panelY + (Client.screenHeight / 5) + (cellSize / 2) + (cellSize * i), 3, false);
            // Tabs of type 2 show an animated status mark while Battle.poisonTurns is positive,
            // and type 3 while burnTurns is; each alternates two frames every four ticks, frames
            // 0-1 and 2-3.
            if (item.defaultType == 2 && Battle.poisonTurns > 0) {
                ServerConfig.statusIcons.drawStrip(((Client.frameCounter / 4) % 2), (((panelX + cellPadding) + (cellPadding / 2)) + cellSize) + animOffset - 4, (((panelY + (Client.screenHeight / 5)) + cellSize) + (cellSize * i)) - 6, 0, 3, gfx);
            } else if (item.defaultType == 3 && Battle.burnTurns > 0) {
                ServerConfig.statusIcons.drawStrip(((Client.frameCounter / 4) % 2) + 2, (((panelX + cellPadding) + (cellPadding / 2)) + cellSize) + animOffset - 4, (((panelY + (Client.screenHeight / 5)) + cellSize) + (cellSize * i)) - 6, 0, 3, gfx);
            }

        }
        if (Client.simpleGraphics) {
            drawPaletteRect(gfx, panelX + cellSize + (cellPadding * 3), panelY + ((Client.screenHeight / 5)) + cellSize, gridPixelWidth, gridPixelHeight, 2);
        } else {
            // Unlike the frame above, every tile of the inner grid is drawn, with the last column
            // and row pulled back to end flush.
            for (int col = 0; col <= colMax; col++) {
                for (int row = 0; row <= rowMax; row++) {
                    if (col == colMax) {
                        if (row == rowMax) {
                            gfx.drawImage(icons[ICON_2], (panelX + cellSize + (cellPadding * 3)) + gridPixelWidth - 32, panelY + ((Client.screenHeight / 5)) + cellSize + gridPixelHeight - 32, 0, false);
                        } else {
                            gfx.drawImage(icons[ICON_2], (panelX + cellSize + (cellPadding * 3)) + gridPixelWidth - 32, panelY + ((Client.screenHeight / 5)) + cellSize + (row * 32), 0, false);
                        }
                    } else if (row == rowMax) {
                        gfx.drawImage(icons[ICON_2], panelX + cellSize + (cellPadding * 3) + (col * 32), panelY + ((Client.screenHeight / 5)) + cellSize + gridPixelHeight - 32, 0, false);
                    } else {
                        gfx.drawImage(icons[ICON_2], panelX + cellSize + (cellPadding * 3) + (col * 32), panelY + ((Client.screenHeight / 5)) + cellSize + (row * 32), 0, false);
                    }
                }
            }
        }
        // The side column exists only when sideWidth is positive, which the constructor sets only
        // on large screens.
        if (sideWidth > 0) {
            Client.applyTransform(gfx);
            if (Client.simpleGraphics) {
                drawPaletteRect(gfx, MoreInfoPanel.sideX, MoreInfoPanel.sideY, sideWidth, contentHeight, 4);
            } else {
                int sideCols = sideWidth / 32;
                int sideRows = contentHeight / 32;
                for (int col = 0; col <= sideCols; col++) {
                    for (int row = 0; row <= sideRows; row++) {
                        if (col == sideCols) {
                            if (row == sideRows) {
                                gfx.drawImage(icons[ICON_12], MoreInfoPanel.sideX + sideWidth - 32, MoreInfoPanel.sideY + contentHeight - 32, 0, false);
                            } else {
                                gfx.drawImage(icons[ICON_12], MoreInfoPanel.sideX + sideWidth - 32, MoreInfoPanel.sideY + (row * 32), 0, false);
                            }
                        } else if (row == sideRows) {
                            gfx.drawImage(icons[ICON_12], MoreInfoPanel.sideX + (col * 32), MoreInfoPanel.sideY + contentHeight - 32, 0, false);
                        } else {
                            gfx.drawImage(icons[ICON_12], MoreInfoPanel.sideX + (col * 32), MoreInfoPanel.sideY + (row * 32), 0, false);
                        }
                    }
                }
            }
            // Dashed line of 4-pixel dashes every 6 pixels one cell below the column top, under
            // its title row.
            int sx = MoreInfoPanel.sideX;
            while (sx < MoreInfoPanel.sideX + sideWidth) {
                gfx.drawRect(sx, MoreInfoPanel.sideY + cellSize, 4, 1, false);
                sx += 6;
            }
        }
    }

    /**
     * Picks the side column when one exists, otherwise the floating box.
     */
    public void drawBoxOrSide(ScaledGraphics gfx, boolean compact) {
        if (MoreInfoPanel.sideWidth > 0) {
            drawSideBox(gfx, compact);
        } else {
            drawBox(gfx, compact);
        }
    }




        /**
         * Draws a floating detail box sized to its content; sets TabScreen.tabCooldown to 10 on
         * each call and fills the whole screen behind the box by undoing the current translation
         * first.
         */
        public void drawBox ( ScaledGraphics gfx, boolean skipTitle)
        {
            int boxY;
            int lineCount;
            int wrapX;
            int wrapY;
            Fonts font;
            TabScreen.tabCooldown = 10;
            gfx.fillRect(-gfx.getTranslateX(), -gfx.getTranslateY(), Client.screenWidth, Client.screenHeight);
            ScaledGraphics.restoreTranslation(gfx);
            gfx.saveState();
            gfx.setClip(-gfx.getTranslateX(), -gfx.getTranslateY(), Client.screenWidth, Client.screenHeight);
            // Rows: one per name (or one if there are none), one per sub-line, one for the item
            // row when items exist without sub-lines, and one for the title. Three names and two
            // items give 5 rows, so with 16-pixel rows the box is 5*16+8=88 high, capped at
            // innerHeight.
            lineCount = 1;
            if (names != null) {
                lineCount = names.length;
            }
            if (subLines != null) {
                lineCount += subLines.length;
            }
            if (itemList != null && itemList.size() > 0 && subLines == null) {
                lineCount++;
            }
            lineCount++;
            int boxHeight = (lineCount * Client.rowHeight) + 8;
            if (boxHeight > innerHeight) {
                boxHeight = innerHeight;
            }
            // A box that would run past the right edge is recentred horizontally.
            if (boxX + boxWidth > Client.screenWidth) {
                boxX = (Client.screenWidth / 2) - (boxWidth / 2);
            }
            boxY = this.boxY;
            gfx.setColor(palette[10]);
            gfx.drawRect(boxX - 1, boxY - 1, boxWidth + 2, boxHeight + 2, true);
            gfx.setColor(palette[2]);
            gfx.drawRect(boxX, boxY, boxWidth + 1, boxHeight + 1, true);
            if (Client.simpleGraphics) {
                drawPaletteRect(gfx, boxX, boxY, boxWidth, boxHeight, 4);
            } else {
                int colCount = boxWidth / 32;
                int rowCount = boxHeight / 32;
                for (int c = 0; c <= colCount; c++) {
                    for (int r = 0; r <= rowCount; r++) {
                        if (c == colCount) {
                            if (r == rowCount) {
                                gfx.drawImage(icons[ICON_12], (boxX + boxWidth) - 32, (boxY + boxHeight) - 32, 0, true);
                            } else {
                                gfx.drawImage(icons[ICON_12], (boxX + boxWidth) - 32, boxY + (r * 32), 0, true);
                            }
                        } else if (r == rowCount) {
                            gfx.drawImage(icons[ICON_12], boxX + (c * 32), (boxY + boxHeight) - 32, 0, true);
                        } else {
                            gfx.drawImage(icons[ICON_12], boxX + (c * 32), boxY + (r * 32), 0, true);
                        }
                    }

                }

            }
            gfx.restoreState();
            gfx.fillRect(boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 2);
            if (!skipTitle && titleText != null) {
                wrapX = boxX;
                // Without names the title sits 6 pixels down when GameUtil.loggedIn is true, else
                // 2.
                wrapY = names != null ? boxY + 2 : GameUtil.loggedIn ? boxY + 6 : boxY + 2;
                drawWrappedText(gfx, wrapX + (boxWidth / 2), wrapY, boxWidth, titleText, boxTextColor);
            }
            gfx.saveState();
            // Clip starts 13 pixels below the box top so scrolled content never covers the title.
            gfx.setClip(boxX + 1, (boxY + 1) + 13, boxWidth - 2, (boxHeight - 2) - 13);
            if (!skipTitle && scrollBar != null) {
                gfx.fillRect(boxX, Client.rowHeight + boxY, boxWidth, ((innerHeight - Client.rowHeight) - 20));
                gfx.translate(0, -scrollBar.displayOffset);
            }
            // Each sub-line advances the local boxY by a row, so the item row that follows is
            // placed under the last sub-line.
            if (subLines != null) {
                for (wrapY = 0; wrapY < subLines.length; wrapY++) {
                    boxY += Client.rowHeight;
                    font = fontForStyle(subFonts[wrapY]);
                    font.drawString(gfx, subLines[wrapY], boxX + 4, boxY + 2, 0, true);
                }
            }
            if (subLines == null && itemList.size() > 0) {
                boxY += Client.rowHeight;
            }
            // Each item gets a ring and its icon, 15 pixels apart. After sub-lines they start past
            // the first sub-line, estimated at 5 pixels per character; otherwise 16 pixels in from
            // the text margin.
            for (wrapY = 0; wrapY < itemList.size(); wrapY++) {
                Point item = (Point) itemList.get(wrapY);
                if (item != null) {
                    if (subLines != null) {
                        OrbitRenderer orbitRenderer = Effect2.orbitRenderer;
                        wrapX = (((boxX + 4) + (subLines[0].length() * 5)) + 3) + (wrapY * 15);
                        int ringY = boxY - (Client.rowHeight / 2);
                        orbitRenderer.drawRing(wrapX, (subLines.length == 1 ? Client.rowHeight : 0) + ringY, 13, 13, gfx, 0);
                    } else {
                        (Effect2.orbitRenderer).drawRing((((boxX + 4) + 16) + (wrapY * 15)), (boxY + Client.rowHeight) - 8, 13, 13, gfx, 0);
                    }
                    // posX -1 marks an empty slot; an id with no known item is passed to
                    // Effect2.reportMissing instead of drawn.
                    if (item.posX != -1) {
                        Item2 slotItem = Effect2.lookup(item.posX);
                        if (slotItem != null) {
                            if (subLines == null || subLines[0] == null) {
                                slotItem.paintAlt(gfx, (((boxX + 4) + 16) + (wrapY * 15)) + 1, ((boxY + Client.rowHeight) + 1) - 8, 21, 1, 0);
                            } else {
                                slotItem.paintAlt(gfx, ((((boxX + 4) + (subLines[0].length() * 5)) + 3) + (wrapY * 15)) + 1, (((boxY - (Client.rowHeight / 2)) + 1) + (subLines.length == 1 ? Client.rowHeight : 0)), 21, 1, 0);
                            }
                        } else {
                            Effect2.reportMissing(item.posX);
                        }
                    }
                }
            }
            if (names != null) {
                for (wrapY = 0; wrapY < names.length; wrapY++) {
                    if (names[wrapY] != null) {
                        font = nameFonts != null ? fontForStyle(nameFonts[wrapY]) : Fonts.defaultFont;
                        // Labels go one row apart under the title; each value starts 5 pixels
                        // after its label's measured width.
                        font.drawString(gfx, names[wrapY], boxX + 4, ((wrapY + 1) * Client.rowHeight) + (boxY + 2), 0, true);
                        if (values != null) {
                            fontForStyle(valueFonts[wrapY]).drawString(gfx, values[wrapY], boxX + 4 + (font.measureWidth(names[wrapY]) + 5), ((wrapY + 1) * Client.rowHeight) + (boxY + 2), 0, true);
                        }
                    }
                }
            } else if (!skipTitle) {
                if (titleText != null) {
                    wrapX = boxX;
                    wrapY = names != null ? boxY + 2 : GameUtil.loggedIn ? boxY + 6 : boxY + 2;
                    drawWrappedText(gfx, wrapX + (boxWidth / 2), wrapY, boxWidth, titleText, boxTextColor);
                }
            } else if (titleText != null) {
                wrapX = boxX;
                drawWrappedText(gfx, wrapX + (boxWidth / 2), boxY + (Client.rowHeight / 4), boxWidth, titleText, boxTextColor);
            }
            // The button sits at the bottom-right corner, half its width past the box edge; its
            // position is stored once for handleButton.
            if (actionButton != null) {
                actionButton.render(gfx, (boxX + boxWidth) - (Button.boxWidth / 2), (boxY + boxHeight) - Button.boxHeight);
                if (buttonX == 0 || buttonY == 0) {
                    buttonX = ((boxX + boxWidth) - (Button.boxWidth / 2));
                    buttonY = (boxY + boxHeight) - Button.boxHeight;
                }
            }
            ScaledGraphics.restoreTranslation(gfx);
            gfx.restoreState();
            gfx.resetClip();
            Client.applyTransform(gfx);
        }

        /**
         * Gives the button the position recorded by drawBox, then lets it handle touch input on
         * large screens or act on key 5 otherwise, clearing that key so one press acts once.
         */
        public void handleButton () {
            if (actionButton != null) {
                if (!(buttonX == 0 || buttonY == 0)) {
                    actionButton.setButton(buttonX, buttonY, ServerConfig.labelSprite, actionButton.text);
                }
                if (Client.largeScreen) actionButton.handleInput();
                else if (Client.keyPressed[5]) {
                    Client.keyPressed[5] = false;
                    actionButton.perform();
                }
            }
        }

    @Override
    public void onHide() {
        // Button input is processed whenever the panel is hidden.
        handleButton();
    }

    /**
     * Draws the detail view inside the side column at sideX, sideY; like drawBox it sets
     * TabScreen.tabCooldown to 10 and undoes its translation and clip at the end.
     */
    public void drawSideBox(ScaledGraphics gfx, boolean hideTitle) {
        Fonts font;
        TabScreen.tabCooldown = 10;
        Client.applyTransform(gfx);
        int drawX = MoreInfoPanel.sideX;
        int drawY = MoreInfoPanel.sideY;
        int clipX = drawX + 1;
        int clipY = drawY + 1;
        int clipWidth = sideWidth - 2;
        int clipHeight = contentHeight - 2;
        boolean fullClipVisible = false;
        int offsetY = drawY;
        // Shown title is centred in the first cell row; with a scroll bar the clip then covers
        // only the area below that row, shifted by the scroll offset. offsetY moves past the title
        // row either way.
        if (!hideTitle) {
            drawWrappedText(gfx, drawX + (sideWidth / 2), (MoreInfoPanel.sideY + (cellSize / 2)) - 5, sideWidth, titleText, boxTextColor);
            if (scrollBar != null) {
                gfx.fillRect(drawX, (drawY + cellSize) + 2, sideWidth, (innerHeight - cellSize) - 2);
                clipY = (drawY + cellSize) + 2;
                clipX = drawX;
                clipWidth = sideWidth;
                clipHeight = (innerHeight - cellSize) - 2;
                fullClipVisible = true;
            }
            offsetY = ((cellSize - Client.rowHeight) + (Client.rowHeight / 4)) + offsetY;
        }
        gfx.fillRect(clipX, clipY, clipWidth, clipHeight);
        gfx.saveState();
        gfx.setClip(clipX, clipY, clipWidth, clipHeight);
        if (fullClipVisible) {
            gfx.translate(0, -scrollBar.displayOffset);
        }

        // Sub-lines and item icons follow the same placement rules as in drawBox, measured from
        // offsetY.
        if (subLines != null) {
            for (int i = 0; i < subLines.length; i++) {
                offsetY += Client.rowHeight;
                font = fontForStyle(subFonts[i]);
                font.drawString(gfx, subLines[i], drawX + 4, offsetY + 2, 0, true);
            }
        }
        if (subLines == null && itemList.size() > 0) {
            offsetY += Client.rowHeight;
        }
        for (int idx = 0; idx < itemList.size(); idx++) {
            Point item = (Point) itemList.get(idx);
            if (item != null) {
                if (subFonts != null) {
                    (Effect2.orbitRenderer).drawRing((((drawX + 4) + (subLines[0].length() * 5)) + 3) + (idx * 15), (offsetY - (Client.rowHeight / 2)) + (subLines.length == 1 ? Client.rowHeight : 0), 13, 13, gfx, 0);
                } else {
                    (Effect2.orbitRenderer).drawRing((((drawX + 4) + 16) + (idx * 15)), (offsetY - (Client.rowHeight / 2)) + Client.rowHeight, 13, 13, gfx, 0);
                }
                if (item.posX != -1) {
                    Item2 entry = Effect2.lookup(item.posX);
                    if (entry != null) {
                        if (subLines == null || subLines[0] == null) {
                            entry.paintAlt(gfx, (((drawX + 4) + 16) + (idx * 15)) + 1, ((offsetY - (Client.rowHeight / 2)) + Client.rowHeight) + 1, 21, 1, 0);
                        } else {
                            entry.paintAlt(gfx, ((((drawX + 4) + (subLines[0].length() * 5)) + 3) + (idx * 15)) + 1, (((offsetY - (Client.rowHeight / 2)) + (subLines.length == 1 ? Client.rowHeight : 0)) + 1), 21, 1, 0);
                        }
                    } else {
                        Effect2.reportMissing(item.posX);
                    }
                }
            }
        }
        if (names != null) {
            Item selected = ClientState.selectedItem;
            // With showStats and a selected item, a fixed stat sheet replaces the names list; each
            // drawn line advances offsetY by one row.
            if (showStats && selected != null) {
                offsetY += Client.rowHeight;
                font = Fonts.defaultFont;
                StringBuilder sb = new StringBuilder(String.valueOf(Strings.chanceLabel));
                // Weight is shown with one decimal after a comma: 125 gives "12,5%".
                sb.append(selected.displayName).append(" + ").append(selected.weight / 10).append(",").append(selected.weight % 10).append("%");
                font.drawString(gfx, sb.toString(), drawX + 4, offsetY + 2, 0, true);
                offsetY += Client.rowHeight;
                // level is split into days and hours: 50 gives "2d 2h".
                int itemDays = selected.level / 24;
                int itemHours = selected.level % 24;
                // Minutes left are cooldownKind less whole elapsed minutes; the line is drawn only
                // while positive.
                int remaining = (int) (selected.cooldownKind - (selected.elapsedMillis() / 60000L));
                if (remaining > 0) {
                    Fonts.bigFont.drawString(gfx, new StringBuilder(String.valueOf(Strings.timeLabel)).append(" ").append(ServerConfig.formatDuration(remaining)).toString(), drawX + 4, offsetY + 2, 0, true);
                    offsetY = Client.rowHeight + offsetY;
                }
                font = Fonts.defaultFont;
                sb = new StringBuilder(String.valueOf(Strings.ageLabel)).append(itemDays).append("d ").append(itemHours).append("h");
                font.drawString(gfx, sb.toString(), drawX + 4, offsetY + 2, 0, true);
                offsetY += Client.rowHeight;
                // The row is advanced even when there is no passive effect, leaving that row
                // blank.
                if (selected.passiveEffect != null) {
                    Fonts font2 = fontForStyle(Effect2.attrColors[selected.passiveEffect.type]);
                    sb = new StringBuilder(String.valueOf(Effect2.attrNames[selected.passiveEffect.type])).append(": ").append(selected.passiveEffect.value).append("-").append(selected.passiveEffect.max);
                    font2.drawString(gfx, sb.toString(), drawX + 4, offsetY + 2, 0, true);
                }
                offsetY += Client.rowHeight;
                Fonts.defaultFont.drawString(gfx, new StringBuilder(String.valueOf(Strings.statLabel)).append(": ").append(selected.hpBonus).append("/").append(selected.mpBonus).toString(), drawX + 4, offsetY + 2, 0, true);
                offsetY += Client.rowHeight;
                for (int i = 0; i < Strings.statNames.length; i++) {
                    Fonts.defaultFont.drawString(gfx, new StringBuilder(String.valueOf(Strings.statNames[i])).append(": ").append(selected.bonusStats[i]).append("/").append(selected.critBonus).toString(), drawX + 4, offsetY + 2, 0, true);
                    offsetY += Client.rowHeight;
                }
                // Only attributes of type above 6 are listed, each in its attribute colour with
                // its formatted value.
                for (int i = 0; i < selected.attrs.length; i++) {
                    if (selected.attrs[i].type > 6) {
                        sb = new StringBuilder(String.valueOf(Effect2.attrNames[selected.attrs[i].type])).append(": ").append(Item2.formatAttr(Item2.attrFormats[selected.attrs[i].type], selected.attrs[i].value));
                        fontForStyle(Effect2.attrColors[selected.attrs[i].type]).drawString(gfx, sb.toString(), drawX + 4, offsetY + 2, 0, true);
                        offsetY += Client.rowHeight;
                    }
                }
            } else {
                for (int i = 0; i < names.length; i++) {
                    if (names[i] != null) {
                        font = nameFonts != null ? fontForStyle(nameFonts[i]) : Fonts.defaultFont;
                        font.drawString(gfx, names[i], drawX + 4, ((i + 1) * Client.rowHeight) + (offsetY + 2), 0, true);
                        if (values != null) {
                            fontForStyle(valueFonts[i]).drawString(gfx, values[i], (drawX + 4) + (font.measureWidth(names[i]) + 5), ((i + 1) * Client.rowHeight) + (offsetY + 2), 0, true);
                        }
                    }
                }
            }
        } else if (hideTitle) {
            // With no names and the title hidden, the title is drawn in the small default font
            // instead.
            Fonts.smallDefaultFont.drawString(gfx, titleText, drawX + (sideWidth / 2), (cellSize / 2) + offsetY - 5, 2, true);
        }
        ScaledGraphics.restoreTranslation(gfx);
        gfx.restoreState();
        gfx.resetClip();
        Client.applyTransform(gfx);
    }

    public static void drawWrappedText(ScaledGraphics gfx, int centerX, int y, int maxWidth, String text, int fontStyle) {
        Fonts font;
        if (Fonts.hintFont.measureWidth(text) <= maxWidth) {
            font = smallFontForStyle(fontStyle);
            font.drawString(gfx, text, centerX, y, 2, true);
            return;
        }
        if (wrapSource.compareTo(text.trim()) != 0) {
            wrapText(text);
        }
        font = fontForStyle(fontStyle);
        font.drawString(gfx, wrappedLines[0], centerX, y - 6, 2, true);
        font.drawString(gfx, wrappedLines[1], centerX, y + 6, 2, true);
    }

    /**
     * The first half of the words (indices up to count/2) go on line one, the rest on line two,
     * joined by single spaces. Five words put three on line one and two on line two; four words
     * put three and one.
     */
    public static void wrapText(String text) {
        wrapSource = text.trim();
        wrappedLines = new String[2];
        for (int i = 0; i < wrappedLines.length; i++) {
            wrappedLines[i] = "";
        }
        String[] words = GameUtil.split(wrapSource, " ");
        for (int i = 0; i < words.length; i++) {
            if (i <= words.length / 2) {
                wrappedLines[0] = (new StringBuilder(String.valueOf(wrappedLines[0]))).append(words[i]).toString();
                if (i < words.length / 2) {
                    wrappedLines[0] = (new StringBuilder(String.valueOf(wrappedLines[0]))).append(" ").toString();
                }
                continue;
            }
            wrappedLines[1] = (new StringBuilder(String.valueOf(wrappedLines[1]))).append(words[i]).toString();
            if (i < words.length - 1) {
                wrappedLines[1] = (new StringBuilder(String.valueOf(wrappedLines[1]))).append(" ").toString();
            }
        }
    }

    /**
     * Style codes 20-49 are folded to their last digit, then 0-8 select a font; anything else
     * gives the default font.
     */
    public static Fonts fontForStyle(int fontStyle) {
        if (fontStyle >= 20 && fontStyle < 30) {
            fontStyle -= 20;
        } else if (fontStyle >= 30 && fontStyle < 40) {
            fontStyle -= 30;
        } else if (fontStyle >= 40 && fontStyle < 50) {
            fontStyle -= 40;
        }
        switch (fontStyle) {
            case 0:
                return Fonts.defaultFont;
            case 1:
                return Fonts.smallFont;
            case 2:
                return Fonts.textFont;
            case 3:
                return Fonts.headerFont;
            case 4:
                return Fonts.accentFont;
            case 5:
                return Fonts.valueFont;
            case 6:
                return Fonts.bigFont;
            case 7:
                return Fonts.highlightFont;
            case 8:
                return Fonts.iconFont;
        }
        return Fonts.defaultFont;
    }

    /**
     * Same folding as fontForStyle but picks the small variants; code 6 has no case and falls to
     * the small default font.
     */
    public static Fonts smallFontForStyle(int fontStyle) {
        if (fontStyle >= 20 && fontStyle < 30) {
            fontStyle -= 20;
        } else if (fontStyle >= 30 && fontStyle < 40) {
            fontStyle -= 30;
        } else if (fontStyle >= 40 && fontStyle < 50) {
            fontStyle -= 40;
        }
        switch (fontStyle) {
            case 0:
                return Fonts.smallDefaultFont;
            case 1:
                return Fonts.captionFont;
            case 2:
                return Fonts.labelFont;
            case 3:
                return Fonts.tinyFont;
            case 4:
                return Fonts.numberFont;
            case 5:
                return Fonts.smallBoldFont;
            case 7:
                return Fonts.hintFont;
            case 8:
                return Fonts.iconFont;
        }
        return Fonts.smallDefaultFont;
    }


    public void onClose() {
    }

    /**
     * Gives this tab's content the keys, starting on its first row.
     */
    public void activate() {
        // Content starts at its first row and unscrolled whenever it takes the keys.
        focusMode = 1;
        selectedRow = 0;
        scroll = 0;
    }

    public void selectItem(int index) {
        selectedRow = index;
    }

    /**
     * Draws the content: the tab's buttons (itemList) in their places.
     */
    public void paintContent(ScaledGraphics gfx) {
        for (int i = 0; i < itemList.size(); i++) {
            Object o = itemList.get(i);
            if (o instanceof Button) {
                ((Button) o).render(gfx, ((Button) o).posX, ((Button) o).posY);
            }
        }
    }

    /**
     * The soft-key labels while the content has the keys.
     */
    public void paintPanelCommands(ScaledGraphics gfx) {
        renderLabels(gfx);
    }

    /**
     * Keys while the content has them: up/down move the row, fire uses the row's button, the
     * left soft key hands the keys back to the tab strip.
     */
    public void handleKeys() {
        // Only one action runs per call, tested in order; moves stop at the first and last rows,
        // and fire works only when the row holds a Button. With no key matched, useSelectedItem
        // runs.
        int rows = itemList.size();
        if (Client.keyHeld[2] && selectedRow > 0) {
            Client.clearKeyHeld(2);
            selectedRow--;
        } else if (Client.keyHeld[8] && selectedRow < rows - 1) {
            Client.clearKeyHeld(8);
            selectedRow++;
        } else if (Client.keyPressed[5] && selectedRow < rows && itemList.get(selectedRow) instanceof Button) {
            Client.clearKeyHeld(5);
            ((Button) itemList.get(selectedRow)).perform();
        } else if (Client.keyPressed[12]) {
            Client.clearKeyHeld(12);
            focusMode = 0;
        } else {
            useSelectedItem();
        }
    }

    /**
     * Taps on the content's buttons.
     */
    public void handlePointer() {
        // Every Button gets pointer input before handleClick runs.
        for (int i = 0; i < itemList.size(); i++) {
            Object o = itemList.get(i);
            if (o instanceof Button) {
                ((Button) o).handleInput();
            }
        }
        handleClick();
    }

    public void onItem(Item2 item) {
    }


        /**
         * Stores the id in posX and the count in the second coordinate; the detail views draw
         * these as item icons.
         */
        public void addItem(int itemId, int itemCount){

       Point point =  new Point(itemId, itemCount);

            itemList.add(point);

        }

    /**
     * Lays buttons along the bottom of the side column: one is centred, two sit at a quarter and
     * three quarters, more fill rows of two with an odd last one centred. Compact layout uses
     * 22-pixel rows starting 10 pixels above the bottom and the small label sprite, otherwise
     * 30-pixel rows starting 15 pixels above.
     */
    public void layoutItems(ObjectList entries) {
        if (entries == null) {
            return;
        }
        int count = entries.size();
        if (count == 0) {
            return;
        }
        int baseX = sideX;
        int baseY = sideY + contentHeight;
        if (count == 1) {
            Button btn = (Button) entries.get(0);
            if (compactLayout) {
                btn.setButton(baseX + (sideWidth / 2), baseY - 10, ServerConfig.labelSpriteSmall, btn.text);
            } else {
                btn.setButton(baseX + (sideWidth / 2), baseY - 15, null, btn.text);
            }
            return;
        }
        if (count == 2) {
            Button btn1 = (Button) entries.get(0);
            if (compactLayout) {
                btn1.setButton(baseX + (sideWidth / 4), baseY - 10, ServerConfig.labelSpriteSmall, btn1.text);
            } else {
                btn1.setButton(baseX + (sideWidth / 4), baseY - 15, null, btn1.text);
            }
            Button btn2 = (Button) entries.get(1);
            if (compactLayout) {
                btn2.setButton(baseX + ((sideWidth / 4) * 3) + 2, baseY - 10, ServerConfig.labelSpriteSmall, btn2.text);
            } else {
                btn2.setButton(baseX + ((sideWidth / 4) * 3) + 2, baseY - 15, null, btn2.text);
            }
        } else {
            for (int i = 0; i < count; i++) {
                Button btn3 = (Button) entries.get(i);
                // With three buttons outside compact mode, (3-1)/2 is 1, so the first pair sits 30
                // pixels above the bottom row and the third is centred at baseY-15.
                if (i == count - 1 && count % 2 == 1) {
                    if (compactLayout) {
                        btn3.setButton(baseX + (sideWidth / 2), baseY - 10, ServerConfig.labelSpriteSmall, btn3.text);
                    } else {
                        btn3.setButton(baseX + (sideWidth / 2), (baseY - 15) - (((count - 1) / 2) * 30) + ((i / 2) * 30), null, btn3.text);
                    }
                } else if (compactLayout) {
                    // Columns sit at a quarter of the width and half the width plus 2 further; a
                    // 170 width gives 42 and 129 from sideX.
                    btn3.setButton(baseX + (sideWidth / 4) + ((i % 2) * ((sideWidth / 2) + 2)), (baseY - 10) - (((count - 1) / 2) * 22) + ((i / 2) * 22), ServerConfig.labelSpriteSmall, btn3.text);
                } else {
                    btn3.setButton(baseX + (sideWidth / 4) + ((i % 2) * ((sideWidth / 2) + 2)), (baseY - 15) - (((count - 1) / 2) * 30) + ((i / 2) * 30), null, btn3.text);
                }
            }
        }
    }

    /**
     * Plain rectangle in sidePalette colour, valid for indexes 0 to 4.
     */
    public static void drawPaletteRect(ScaledGraphics gfx, int x, int y, int width, int height, int index) {
        gfx.setColor(sidePalette[index]);
        gfx.drawRect(x, y, width, height, false);
    }

    static {

        // Defaults before any construction: 20-pixel cells, no side column, MODE_0, and room for
        // fifteen icon images.
        maxIcon = (byte) 13;
        cellSize = (byte) 20;
        mode = MODE_0;
        icons = new GameImage[15];
        sideWidth = 0;
        sideMargin = 15;
        compactLayout = false;
        palette = new int[]{-5727870, -4543854, -477112, -1315861, -5859456, -3689060, -4807282, -9411756, -1845826, -5267575, -460632};
        wrapSource = "";
        wrappedLines = new String[2];
        sidePalette = new int[]{-2701394, -6517641, -9411756, -7832985, -11844807};
    }
}
