/*
 * Draws a bottom bar of up to three Button widgets (left, right, center) and routes key and touch
 * input to them. It also offers static helpers for tiled slot frames, cards, boxes and shadowed or
 * outlined text. Layout comes from Client statics such as screenWidth, screenHeight, barHeight and
 * softKeyHalfWidth. Both render and renderLabels draw nothing while Client has an active dialog or
 * a visible overlay. The tiled helpers share the image and colour tables declared at the end of
 * the class, and when Client.simpleGraphics is set they switch to flat fills through
 * MoreInfoPanel.drawPaletteRect.
 */
package app.geometry;

import app.core.Fonts;
import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.ui2.Button;
import app.ui2.MoreInfoPanel;

/**
 * Each widget slot may be null, and every draw and input path checks for null before touching it,
 * so a bar can show any subset of the three buttons.
 */
public class HudPanel {

    public Button leftWidget;
    public Button rightWidget;
    public Button centerWidget;

    /**
     * Graphics are prepared before the early return, so the Client setup still runs on frames
     * where a dialog or overlay hides the bar.
     */
    public void render(ScaledGraphics g) {
        Client.prepareGraphics(g);
        if (Client.activeDialog != null || Client.overlay.visible)
            return;
        renderPanels(g);
    }

    /**
     * These hooks have empty bodies, so calling them on a plain HudPanel has no effect.
     */
    public void onHide() {}
    public void onIndexChange(int oldTabIndex) {}
    // Per-tick hooks; a panel that animates overrides them.
    public void onTick() {}
    public void update() {}

    /**
     * Each widget is drawn at y = screenHeight - boxHeight/2 - 1, half a button box above the
     * bottom row. Left is placed softKeyHalfWidth in from the left edge, right the same distance
     * in from the right edge, and center at centerX.
     */
    public void renderPanels(ScaledGraphics g) {
        if (Client.compactMode) {
            renderCompact(g);
        } else {
            if (leftWidget != null)
                leftWidget.render(g, Client.softKeyHalfWidth, Client.screenHeight - Button.boxHeight/2 - 1);
            if (rightWidget != null)
                rightWidget.render(g, Client.screenWidth - Client.softKeyHalfWidth, Client.screenHeight - Button.boxHeight/2 - 1);
            if (centerWidget != null)
                centerWidget.render(g, Client.centerX, Client.screenHeight - Button.boxHeight/2 - 1);
        }
    }

    /**
     * Labels are drawn separately from the button boxes, so a caller can layer them afterwards.
     * Like render, this draws nothing while the overlay is visible or a dialog is active.
     */
    public void renderLabels(ScaledGraphics g) {
        if (Client.overlay.visible) return;
        if (Client.activeDialog != null) return;
        Client.prepareGraphics(g);
        if (Client.compactMode) {
            renderCompactLabels(g);
        } else {
            // In the normal layout, labels sit 30 px in from each side edge and 4 px above the
            // bar's vertical middle. They get a one-pixel drop shadow, and 2 is passed as the
            // colour argument.
            if (leftWidget != null)
                drawShadowedText(g, leftWidget.text, 30, Client.screenHeight - Client.barHeight/2 - 4, 2);
            if (rightWidget != null)
                drawShadowedText(g, rightWidget.text, Client.screenWidth - 30, Client.screenHeight - Client.barHeight/2 - 4, 2);
            if (centerWidget != null)
                drawShadowedText(g, centerWidget.text, Client.centerX, Client.screenHeight - Client.barHeight/2 - 4, 2);
        }
    }

    /**
     * This path calls prepareGraphics again itself, so it can also be called directly rather than
     * only through renderPanels.
     */
    public void renderCompact(ScaledGraphics g) {
        Client.prepareGraphics(g);
        if (leftWidget != null)
            leftWidget.render(g, Client.softKeyHalfWidth, Client.screenHeight - Button.boxHeight/2 - 1);
        if (rightWidget != null)
            rightWidget.render(g, Client.screenWidth - Client.softKeyHalfWidth, Client.screenHeight - Button.boxHeight/2 - 1);
        if (centerWidget != null)
            centerWidget.render(g, Client.centerX, Client.screenHeight - Button.boxHeight/2 - 1);
    }

    /**
     * Compact labels use only the regular font, with no shadow pass. They sit 27 px in from the
     * edges and 1 px below the bar's middle, and the last drawString argument is false here rather
     * than true.
     */
    public void renderCompactLabels(ScaledGraphics g) {
        if (leftWidget != null)
            Fonts.regularFont.drawString(g, leftWidget.text, 27, Client.screenHeight - Client.barHeight/2 + 1, 2, false);
        if (rightWidget != null)
            Fonts.regularFont.drawString(g, rightWidget.text, Client.screenWidth - 27, Client.screenHeight - Client.barHeight/2 + 1, 2, false);
        if (centerWidget != null)
            Fonts.regularFont.drawString(g, centerWidget.text, Client.centerX, Client.screenHeight - Client.barHeight/2 + 1, 2, false);
    }

    public void onPointerDrag(int x, int y) {}
    public void onPointerMove(int x, int y) {}
    public void onPointerDown(int x, int y) {}
    public void onMessage(int paramInt, Object paramObject) {}

    /**
     * Black fills the whole rectangle, and a second fill inset by 2 px on every side leaves a 2-px
     * black border. The inner colour becomes -1 instead of the usual value when selected is true.
     */
    public void drawFramedBox(ScaledGraphics g, int x, int y, int w, int h, boolean selected) {
        g.setColor(0x000000);
        g.fillRect(x, y, w, h, false);
        g.setColor(-15703219);
        if (selected) g.setColor(-1);
        g.fillRect(x + 2, y + 2, w - 4, h - 4, false);
    }

    public void drawBox(ScaledGraphics paramGraphics, int x, int y, int w, int h) {
        paramGraphics.setColor(0);
        paramGraphics.fillRect(x, y, w, h, false);
        paramGraphics.setColor(-15703219);
        paramGraphics.fillRect(x + 2, y + 2, w - 4, h - 4, false);
    }

    /**
     * The second colour covers everything except a 2-px margin, so only that margin keeps the
     * first colour.
     */
    public void drawColoredBox(ScaledGraphics paramGraphics, int x, int y, int w, int h, int fillColor, int borderColor) {
        paramGraphics.setColor(fillColor);
        paramGraphics.fillRect(x, y, w, h, false);
        paramGraphics.setColor(borderColor);
        paramGraphics.fillRect(x + 2, y + 2, w - 4, h - 4, false);
    }

    /**
     * Widths below 35 are raised to 35. Tiles step by 32 px from a 3-px inset, and the last column
     * and row are pulled back so they end 3 px before the far edge. For example, w = 100 gives
     * cols = 94/32 = 2, so tiles sit at x+3, x+35 and x+65, and the last one ends at x+97.
     */
    public static void drawSlot(ScaledGraphics g, int x, int y, int w, int h, int type) {
        if (w < 35) w = 35;
        int cols = (w - 6) / 32;
        int rows = (h - 6) / 32;
        // The height is rounded up to even only after rows has been computed, so the change
        // affects tile and frame positions but not the tile count.
        if (h % 2 != 0) ++h;
        if (Client.simpleGraphics) {
            // plain-colour mode only knows a reduced set of tile styles
            if (type > 2) {
                if (type != 8 && type != 12) {
                    type = 3;
                } else {
                    type = 4;
                }
            }
            g.setColor(frameColors[0]);
            g.fillRect(x, y, w, h, false);
            g.setColor(frameColors[4]);
            g.drawRect(x + 1, y + 1, w - 3, h - 3, false);
            MoreInfoPanel.drawPaletteRect(g, x + 3, y + 3, w - 6, h - 6, type);
        } else {
            // When h < 32, rows works out to 0, so each column gets a single tile. That tile is
            // drawn at y and cropped to height h with drawRegion, rather than drawn as a full
            // 32-px image.
            if (h < 32) {
                for (int i = 0; i <= cols; ++i) {
                    for (int j = 0; j <= rows; ++j) {
                        if (i == cols) {
                            if (j == rows) {
                                g.drawRegion(MoreInfoPanel.icons[type], 0, 0, 32, h, 0, x - 3 + w - 32, y, 0, false);
                            } else {
                                g.drawRegion(MoreInfoPanel.icons[type], 0, 0, 32, h, 0, x - 3 + w - 32, y + 3 + j * 32, 0, false);
                            }
                        } else if (j == rows) {
                            g.drawRegion(MoreInfoPanel.icons[type], 0, 0, 32, h, 0, x + 3 + i * 32, y, 0, false);
                        } else {
                            g.drawRegion(MoreInfoPanel.icons[type], 0, 0, 32, h, 0, x + 3 + i * 32, y + 3 + j * 32, 0, false);
                        }
                    }
                }
            } else {
                for (int i = 0; i <= cols; ++i) {
                    for (int j = 0; j <= rows; ++j) {
                        if (i == cols) {
                            if (j == rows) {
                                g.drawImage(MoreInfoPanel.icons[type], x - 3 + w - 32, y - 3 + h - 32, 0, false);
                            } else {
                                g.drawImage(MoreInfoPanel.icons[type], x - 3 + w - 32, j * 32 + (y + 3), 0, false);
                            }
                        } else if (j == rows) {
                            g.drawImage(MoreInfoPanel.icons[type], i * 32 + (x + 3), y - 3 + h - 32, 0, false);
                        } else {
                            g.drawImage(MoreInfoPanel.icons[type], i * 32 + (x + 3), j * 32 + (y + 3), 0, false);
                        }
                    }
                }
            }
            // The four 5×5 corners are cut from a vertical strip in cornerImage. Source row 0 goes
            // to top-left, 5 to top-right, 15 to bottom-left and 10 to bottom-right.
            g.drawRegion(cornerImage, 0, 0, 5, 5, 0, x, y, 0, false);
            g.drawRegion(cornerImage, 0, 5, 5, 5, 0, x + w - 5, y, 0, false);
            g.drawRegion(cornerImage, 0, 15, 5, 5, 0, x, y + h - 5, 0, false);
            g.drawRegion(cornerImage, 0, 10, 5, 5, 0, x + w - 5, y + h - 5, 0, false);
            // Each edge is three 1-px lines starting 3 px in from the corners. Top and left run
            // frameColors 0, 1, 2 from the outside inwards, while bottom and right run 2, 4, 0
            // from the outside inwards.
            g.setColor(frameColors[0]);
            g.fillRect(x + 3, y, w - 6, 1, false);
            g.fillRect(x, y + 3, 1, h - 6, false);
            g.setColor(frameColors[1]);
            g.fillRect(x + 3, y + 1, w - 6, 1, false);
            g.fillRect(x + 1, y + 3, 1, h - 6, false);
            g.setColor(frameColors[2]);
            g.fillRect(x + 3, y + 2, w - 6, 1, false);
            g.fillRect(x + 2, y + 3, 1, h - 6, false);
            g.setColor(frameColors[2]);
            g.fillRect(x + 3, y + h - 1, w - 6, 1, false);
            g.fillRect(x + w - 1, y + 3, 1, h - 6, false);
            g.setColor(frameColors[4]);
            g.fillRect(x + 3, y + h - 2, w - 6, 1, false);
            g.fillRect(x + w - 2, y + 3, 1, h - 6, false);
            g.setColor(frameColors[0]);
            g.fillRect(x + 3, y + h - 3, w - 6, 1, false);
            g.fillRect(x + w - 3, y + 3, 1, h - 6, false);
        }
    }

    /**
     * Only a ring of tiles is drawn: columns 0 and cols, rows 0 and 1, and the last two rows.
     * Interior tiles are skipped. For example, with rows = 5, rows 2 and 3 are left empty except
     * in the edge columns. Unlike drawSlot, this method has no minimum width.
     */
    public static void drawSlotOutline(ScaledGraphics g, int x, int y, int w, int h, int type) {
        if (Client.simpleGraphics) {
            drawSlot(g, x, y, w, h, type);
            return;
        }
        int cols = (w - 6) / 32;
        int rows = (h - 6) / 32;
        if (h % 2 != 0) ++h;
        for (int i = 0; i <= cols; ++i) {
            for (int j = 0; j <= rows; ++j) {
                if (j <= 1 || j >= rows - 1 || i == 0 || i == cols) {
                    if (i == cols) {
                        if (j == rows) {
                            g.drawImage(MoreInfoPanel.icons[type], x - 3 + w - 32, y - 3 + h - 32, 0, false);
                        } else {
                            g.drawImage(MoreInfoPanel.icons[type], x - 3 + w - 32, j * 32 + (y + 3), 0, false);
                        }
                    } else if (j == rows) {
                        g.drawImage(MoreInfoPanel.icons[type], i * 32 + (x + 3), y - 3 + h - 32, 0, false);
                    } else {
                        g.drawImage(MoreInfoPanel.icons[type], i * 32 + (x + 3), j * 32 + (y + 3), 0, false);
                    }
                }
            }
        }
        g.drawRegion(cornerImage, 0, 0, 5, 5, 0, x, y, 0, false);
        g.drawRegion(cornerImage, 0, 5, 5, 5, 0, x + w - 5, y, 0, false);
        g.drawRegion(cornerImage, 0, 15, 5, 5, 0, x, y + h - 5, 0, false);
        g.drawRegion(cornerImage, 0, 10, 5, 5, 0, x + w - 5, y + h - 5, 0, false);
        g.setColor(frameColors[0]);
        g.fillRect(x + 3, y, w - 6, 1, false);
        g.fillRect(x, y + 3, 1, h - 6, false);
        g.setColor(frameColors[1]);
        g.fillRect(x + 3, y + 1, w - 6, 1, false);
        g.fillRect(x + 1, y + 3, 1, h - 6, false);
        g.setColor(frameColors[2]);
        g.fillRect(x + 3, y + 2, w - 6, 1, false);
        g.fillRect(x + 2, y + 3, 1, h - 6, false);
        g.setColor(frameColors[2]);
        g.fillRect(x + 3, y + h - 1, w - 6, 1, false);
        g.fillRect(x + w - 1, y + 3, 1, h - 6, false);
        g.setColor(frameColors[4]);
        g.fillRect(x + 3, y + h - 2, w - 6, 1, false);
        g.fillRect(x + w - 2, y + 3, 1, h - 6, false);
        g.setColor(frameColors[0]);
        g.fillRect(x + 3, y + h - 3, w - 6, 1, false);
        g.fillRect(x + w - 3, y + 3, 1, h - 6, false);
    }

    /**
     * Heights under 32 are raised to 32. Three stacked pairs of fills form a stepped border, each
     * pair narrowing by 1 px, before the centre is filled with barColors[2]. borderWidth sets how
     * far the horizontal fills sit from the sides.
     */
    public static void drawCard(ScaledGraphics g, int x, int y, int w, int h, boolean selected, byte type) {
        if (Client.simpleGraphics) {
            drawSlot(g, x, y, w, h, type);
            return;
        }
        if (h < 32) h = 32;
        g.setColor(barColors[0]);
        g.fillRect(borderWidth + x - 2, y + 3, w - borderWidth * 2 + 4, h - 5, false);
        g.fillRect(x + 4, borderWidth + y - 2, w - 8, h - borderWidth * 2 + 4, false);
        g.setColor(barColors[1]);
        g.fillRect(borderWidth + x - 2, y + 4, w - borderWidth * 2 + 4, h - 7, false);
        g.fillRect(x + 5, borderWidth + y - 2, w - 10, h - borderWidth * 2 + 4, false);
        g.setColor(barColors[0]);
        g.fillRect(borderWidth + x - 2, y + 5, w - borderWidth * 2 + 4, h - 9, false);
        g.fillRect(x + 6, borderWidth + y - 2, w - 12, h - borderWidth * 2 + 4, false);
        g.setColor(barColors[2]);
        g.fillRect(x + 7, y + 6, w - 14, h - 12, false);
        // Tiles begin at x+8, y+7. The last column is placed at x+w-39 and the last row at y+h-37,
        // so the grid stays inside the stepped border however the size divides by 32.
        for (int i = 0; i <= (w - 15) / 32; ++i) {
            for (int j = 0; j <= (h - 11) / 32; ++j) {
                if (i == (w - 15) / 32) {
                    if (j == (h - 11) / 32) {
                        g.drawImage(MoreInfoPanel.icons[type], x + w - 39, y + h - 37, 0, false);
                    } else {
                        g.drawImage(MoreInfoPanel.icons[type], x + w - 39, j * 32 + (y + 7), 0, false);
                    }
                } else if (j == (h - 11) / 32) {
                    g.drawImage(MoreInfoPanel.icons[type], i * 32 + (x + 8), y + h - 37, 0, false);
                } else {
                    g.drawImage(MoreInfoPanel.icons[type], i * 32 + (x + 8), j * 32 + (y + 7), 0, false);
                }
            }
        }
        // The top-right corner reuses frameTiles[0] with transform argument 2. The bottom corners
        // use frameTiles[1], and frameTiles[2] is drawn centred on the top edge only for a
        // selected card.
        g.drawImage(frameTiles[0], x, y, 0, false);
        g.drawRegion(frameTiles[0], 0, 0, borderWidth, borderWidth, 2, x + w - borderWidth, y, 0, false);
        g.drawImage(frameTiles[1], x + 2, y + h - borderWidth, 0, false);
        g.drawRegion(frameTiles[1], 0, 0, 30, 30, 2, x + w - 32, y + h - borderWidth, 0, false);
        if (selected) {
            g.drawImage(frameTiles[2], x + w/2, y + 2, 3, false);
        }
    }

    /**
     * The height is first rounded up to even. In simple mode the palette mapping matches
     * drawSlot's (types ≤ 2 unchanged, 8 and 12 map to 4, other types map to 3), and the fill
     * covers the full rectangle with no frame.
     */
    public static void drawTileGrid(ScaledGraphics g, int x, int y, int w, int h, byte type) {
        if (h % 2 == 1) ++h;
        if (Client.simpleGraphics) {
            int id = 3;
            if (type > 2) {
                if (type == 8 || type == 12) id = 4;
            } else {
                id = type;
            }
            MoreInfoPanel.drawPaletteRect(g, x, y, w, h, id);
            return;
        }
        // Tiles start flush at x, y with no inset, and the last column and row are aligned to the
        // right and bottom edges. For example, w = 70 gives w/32 = 2, so columns sit at x, x+32
        // and x+38.
        for (int i = 0; i <= w / 32; ++i) {
            for (int j = 0; j <= h / 32; ++j) {
                if (i == w / 32) {
                    if (j == h / 32) {
                        g.drawImage(MoreInfoPanel.icons[type], x + w - 32, y + h - 32, 0, false);
                    } else {
                        g.drawImage(MoreInfoPanel.icons[type], x + w - 32, y + j * 32, 0, false);
                    }
                } else if (j == h / 32) {
                    g.drawImage(MoreInfoPanel.icons[type], x + i * 32, y + h - 32, 0, false);
                } else {
                    g.drawImage(MoreInfoPanel.icons[type], x + i * 32, y + j * 32, 0, false);
                }
            }
        }
    }

    public static void fillRect(int x, int y, int w, int h, int color, ScaledGraphics g) {
        g.setColor(color);
        g.fillRect(x, y, w, h, false);
    }

    /**
     * The fill colour is set before the corner images are drawn. It takes effect only in the two
     * fillRect calls at the end, which form a cross that leaves the 4-px corners to the image
     * pieces. Primary frames read from 30 px further down in frameImage.
     */
    public static void drawPanelFrame(ScaledGraphics g, int x, int y, int w, int h, boolean isPrimary) {
        g.setColor(-4155296);
        if (isPrimary) {
            g.setColor(-132648);
        }
        g.drawRegion(frameImage, 0, isPrimary ? 30 : 0, 4, 15, 0, x, y, 0, true);
        g.drawRegion(frameImage, 0, (isPrimary ? 30 : 0) + 15, 4, 15, 0, x + w - 4, y + h - 15, 0, true);
        g.drawRegion(frameImage, 0, (isPrimary ? 30 : 0) + 11, 4, 4, 0, x, y + h - 4, 0, true);
        g.drawRegion(frameImage, 0, (isPrimary ? 30 : 0) + 15, 4, 4, 0, x + w - 4, y, 0, true);
        g.fillRect(x + 4, y, w - 8, h, true);
        g.fillRect(x, y + 4, w, h - 8, true);
    }

    public void drawDarkBox(ScaledGraphics g, int x, int y, int w, int h) {
        g.setColor(shadowColor);
        g.fillRect(x, y, w, h, false);
    }

    /**
     * The outline extends 6 px beyond the content box on every side. The tile grid starts one
     * barHeight below y, which leaves a title strip where the title is centred at a quarter of
     * barHeight.
     */
    public void drawTitledBox(ScaledGraphics g, int x, int y, int w, int h, String title) {
        drawSlotOutline(g, x - 6, y - 6, w + 12, h + 12, 0);
        drawTileGrid(g, x, y + Client.barHeight, w, h - Client.barHeight, (byte) 2);
        MoreInfoPanel.drawWrappedText(g, x + w / 2, y + Client.barHeight / 4, w, title, 7);
    }

    // Out-of-range values wrap to the opposite end when wrap is set, otherwise they stick to the nearer end.
    public int clampValue(int val, int max, boolean wrap) {
        // For example, with max = 5, val = -1 gives 5 with wrap and 0 without. val = 6 gives 0
        // with wrap and 5 without. Values within 0..max come back unchanged.
        if (val < 0) {
            val = !wrap ? 0 : max;
        } else if (val > max) {
            val = wrap ? 0 : max;
        }
        return val;
    }

    /**
     * Key 5 maps to center, 12 to left and 13 to right, and at most one is handled per call
     * because of the else-if chain. If key 5 is pressed while centerWidget is null, keys 12 and 13
     * are not checked in that call.
     */
    public void useSelectedItem() {
        if (Client.keyPressed[5]) {
            if (centerWidget != null) {
                // Both the held and pressed flags are cleared before perform runs, so the same
                // press is not handled again on a later call.
                Client.clearKeyHeld(5);
                Client.clearKeyPressed(5);
                centerWidget.perform();
            }
        } else if (Client.keyPressed[12]) {
            if (leftWidget != null) {
                Client.clearKeyHeld(12);
                Client.clearKeyPressed(12);
                leftWidget.perform();
            }
        } else if (Client.keyPressed[13]) {
            if (rightWidget != null) {
                Client.clearKeyHeld(13);
                Client.clearKeyPressed(13);
                rightWidget.perform();
            }
        }
    }

    /**
     * This does nothing unless Client.touchMode is set. A placed widget handles its own input.
     * Otherwise a tap inside a strip 2·softKeyHalfWidth wide, starting 5 px above the bar and
     * extending 5 px below it, triggers perform. The three widgets are tested independently rather
     * than as an else-if chain.
     */
    public void handleClick() {
        if (!Client.touchMode) return;
        if (leftWidget != null) {
            if (leftWidget.isPlaced()) {
                leftWidget.handleInput();
            } else if (Client.isPointerClickIn(0, Client.screenHeight - Client.barHeight - 5, Client.softKeyHalfWidth * 2, Client.barHeight + 10)) {
                leftWidget.perform();
            }
        }
        if (rightWidget != null) {
            if (rightWidget.isPlaced()) {
                rightWidget.handleInput();
            } else if (Client.isPointerClickIn(Client.screenWidth - Client.softKeyHalfWidth * 2, Client.screenHeight - Client.barHeight - 5, Client.softKeyHalfWidth * 2, Client.barHeight + 10)) {
                rightWidget.perform();
            }
        }
        if (centerWidget != null) {
            if (centerWidget.isPlaced()) {
                centerWidget.handleInput();
            } else if (Client.isPointerClickIn(Client.centerX - Client.softKeyHalfWidth, Client.screenHeight - Client.barHeight - 5, Client.softKeyHalfWidth * 2, Client.barHeight + 10)) {
                centerWidget.perform();
            }
        }
    }

    /**
     * The shadow is drawn first at (+1, +1), so the regular-font pass lands on top of it.
     */
    public static void drawShadowedText(ScaledGraphics g, String text, int x, int y, int color) {
        Fonts.shadowFont.drawString(g, text, x + 1, y + 1, color, true);
        Fonts.regularFont.drawString(g, text, x, y, color, true);
    }

    public static void drawText(ScaledGraphics paramGraphics, String paramString, int paramInt1, int paramInt2, int paramInt3, byte paramByte) {
        Fonts.shadowFont.drawString(paramGraphics, paramString, paramInt1 + 1, paramInt2 + 1, paramInt3, true);
        MoreInfoPanel.smallFontForStyle(paramByte).drawString(paramGraphics, paramString, paramInt1, paramInt2, paramInt3, true);
    }

    /**
     * Both passes take their font from a style byte. style1 gives the offset back layer and style2
     * the front layer.
     */
    public static void drawTextPair(ScaledGraphics g, String text, int x, int y, int color, byte style1, byte style2) {
        MoreInfoPanel.smallFontForStyle(style1).drawString(g, text, x + 1, y + 1, color, true);
        MoreInfoPanel.smallFontForStyle(style2).drawString(g, text, x, y, color, true);
    }

    /**
     * When align is 2, a single drop shadow is drawn. Any other value draws the shadow font at all
     * eight one-pixel neighbours to make an outline. align also selects the font for the final
     * front pass.
     */
    public static void drawOutlinedText(ScaledGraphics g, String text, int x, int y, int color, int align) {
        if (align == 2) {
            Fonts.shadowFont.drawString(g, text, x + 1, y + 1, color, true);
        } else {
            Fonts.shadowFont.drawString(g, text, x - 1, y - 1, color, true);
            Fonts.shadowFont.drawString(g, text, x - 1, y + 1, color, true);
            Fonts.shadowFont.drawString(g, text, x + 1, y - 1, color, true);
            Fonts.shadowFont.drawString(g, text, x + 1, y + 1, color, true);
            Fonts.shadowFont.drawString(g, text, x - 1, y, color, true);
            Fonts.shadowFont.drawString(g, text, x + 1, y, color, true);
            Fonts.shadowFont.drawString(g, text, x, y - 1, color, true);
            Fonts.shadowFont.drawString(g, text, x, y + 1, color, true);
        }
        MoreInfoPanel.smallFontForStyle(align).drawString(g, text, x, y, color, false);
    }

    /**
     * drawCard uses this as the inset for its horizontal border fills and as the size of the
     * mirrored top-right corner.
     */
    public static int borderWidth;
	/**
	 * drawPanelFrame reads 4-px-wide pieces from here, with one set starting at row 0 and another
	 * starting at row 30.
	 */
	public static GameImage frameImage;
    public static GameImage iconImageB;
    public static GameImage iconImageC;
    public static AnimSprite fontLarge;
    public static AnimSprite fontBold;
    public static AnimSprite fontSmall;
    public static AnimSprite fontTiny;
    public static AnimSprite fontHeader;
    public static AnimSprite fontItalic;
    public static AnimSprite fontMono;
    /**
     * drawDarkBox fills with this single value.
     */
    public static final int shadowColor = -6517641;

    public static GameImage barTopImage;
    /**
     * drawSlot and drawSlotOutline read four 5×5 corners from this, at source rows 0, 5, 10 and
     * 15.
     */
    public static GameImage cornerImage;
    public static GameImage barBottomImage;
    public static GameImage iconLeftImage;
    public static GameImage iconRightImage;
    public static GameImage iconCenterImage;
    public static GameImage dotImage;
    public static GameImage slotImage;
    public static GameImage slotHighlightImage;
    public static GameImage slotDisabledImage;
    public static GameImage arrowUpImage;
    public static GameImage arrowDownImage;
    public static GameImage arrowLeftImage;
    public static GameImage arrowRightImage;
    public static GameImage tabImage;
    public static GameImage tabActiveImage;
    public static GameImage panelTopImage;
    public static GameImage panelSideImage;
    public static GameImage panelCornerImage;
    public static GameImage shadowImage;
    public static GameImage highlightImage;
    public static GameImage frameImage2;
    /**
     * drawCard reads indices 0 to 2 of this array.
     */
    public static GameImage[] frameTiles = new GameImage[4];
    public static GameImage[] slotTiles = new GameImage[3];
    public static GameImage[] cornerTiles = new GameImage[2];
    public static AnimSprite fontTitle;
    public static AnimSprite fontCaption;
    public static AnimSprite fontHint;
    public static AnimSprite fontValue;
    /**
     * drawCard reads entries 0 to 2 of this table for its stepped border and centre fill.
     */
    public static int[] barColors = new int[]{
        -12052464, -477112, -6778760, -2043720, -6649744
    };
    /**
     * drawSlot and drawSlotOutline read entries 0, 1, 2 and 4 of this table for the frame lines.
     */
    static int[] frameColors = new int[]{
        -8902126, -460632, -11467264, -477112, -477112
    };

}
