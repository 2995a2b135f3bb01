/*
 * Draws a bordered text box with a marker image, anchored at a point. show trims the message,
 * wraps it to a width clamped to 20..100, and picks a lifetime from the line count. Each render
 * slides the box up by 2 while slideOffset is positive, then draws it centred on anchorX with its
 * bottom near anchorY. isExpired does the countdown, one step per call, and both static iconSheets
 * entries must be loaded before drawing.
 */
package app.ui2;

import app.core.Fonts;
import app.core.GameImage;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.HudPanel;

public class Tooltip extends HudPanel {
    int anchorX = Client.defaultAnchorX;
    int anchorY = Client.defaultAnchorY;
    /**
     * Remaining isExpired calls: 80 for up to two lines, 140 for more.
     */
    public int lifetime;
    public int textWidth;
    public int textHeight;
    public String[] lines;
    public int style = 0;
    /**
     * Downward shift of the box. show sets it to 8 and render lowers it by 2 before drawing, so
     * the box draws at 6, 4, 2, then 0.
     */
    int slideOffset;
    public String text;
    boolean sticky = true;
    /**
     * Colour at index 0 for the outer border, index 1 for the inner one.
     */
    int[] colors = new int[] { 0xff331c34, 0xffffbe6c };
    public static GameImage[] iconSheets = new GameImage[2];

    public void show(String message, boolean sticky) {
        this.sticky = sticky;
        String trimmed = message.trim();
        this.textWidth = Fonts.font.measureWidth(trimmed);
        if (this.textWidth > 100) {
            this.textWidth = 100;
        } else if (this.textWidth < 20) {
            this.textWidth = 20;
        }

        this.slideOffset = 8;
        this.text = trimmed;
        this.lines = Fonts.font.wrapLines(trimmed, this.textWidth);
        this.textHeight = this.lines.length * Client.lineHeight;
        if (this.lines.length <= 2) {
            this.lifetime = 80;
        } else {
            this.lifetime = 140;
        }
    }

    @Override
    public void render(ScaledGraphics canvas) {
        if (this.slideOffset > 0) {
            this.slideOffset -= 2;
        }

        this.draw(canvas);
    }

    public void setPosition(int x, int y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    public boolean isExpired() {
        --this.lifetime;
        // Counts down on every call, and returns true only once lifetime reaches 0 and sticky is
        // set. A box shown with sticky false never reports expiry.
        return this.lifetime <= 0 && this.sticky;
    }

    public void draw(ScaledGraphics canvas) {
        try {
            int top = this.anchorY - this.textHeight + this.slideOffset;
            int left = this.anchorX - this.textWidth / 2;

            // border glow
            canvas.setColor(this.colors[0]);
            // Two overlapping rectangles, one 3 wider on each side and one 3 taller, form a cross
            // shape with cut-out corners. The inner colour repeats this, inset by one.
            canvas.drawRect(left - 3, top, this.textWidth + 6, this.textHeight, false);
            canvas.drawRect(left, top - 3, this.textWidth, this.textHeight + 6, false);

            canvas.setColor(this.colors[1]);
            canvas.drawRect(left, top - 2, this.textWidth, this.textHeight + 4, false);
            canvas.drawRect(left - 2, top, this.textWidth + 4, this.textHeight, false);

            // corner icons
            canvas.drawRegion(iconSheets[0], 0, 0, 3, 3, 0, left - 3, top - 3, 0, false);
            // 3x3 pieces from iconSheets[0], at source rows 0, 3, 9 and 6, go into the 3-unit
            // corner squares outside the text area.
            canvas.drawRegion(iconSheets[0], 0, 3, 3, 3, 0, left + this.textWidth, top - 3, 0, false);
            canvas.drawRegion(iconSheets[0], 0, 9, 3, 3, 0, left - 3, top + this.textHeight, 0, false);
            canvas.drawRegion(iconSheets[0], 0, 6, 3, 3, 0, left + this.textWidth, top + this.textHeight, 0, false);

            if (this.style == 1) {
                // Style 1 places a 7x7 region with transform 3 above the box. Any other style
                // draws the whole second sheet below it, and both are centred on the box.
                canvas.drawRegion(iconSheets[1], 0, 0, 7, 7, 3, this.textWidth / 2 + left - 3, top - 9, 0, false);
            } else {
                canvas.drawImage(iconSheets[1], this.textWidth / 2 + left - 3, this.textHeight + top + 2, 0, false);
            }

            if (this.lines != null) {
                for (int i = 0; i < this.lines.length; ++i) {
                    Fonts.font.drawString(canvas, this.lines[i], left + this.textWidth / 2, top + 1 + Client.lineHeight * i, 2, false);
                }
            }
        } catch (Exception ex) {
            // Any exception while drawing is printed and swallowed, so a missing sheet leaves a
            // partly drawn box.
            ex.printStackTrace();
        }
    }
}
