/*
 * Reveals wrapped text two characters per tick, one line after another. start wraps the text and
 * resets the counters. tick advances charIndex and moves to the next line once it passes the
 * current line's end, and the paint methods draw finished lines plus the partial current one.
 * skipOrReplay reveals everything at once, or rewinds once all is shown. start must run before the
 * other methods, which read lines.
 */
package app.ui2;

import app.core.Fonts;
import app.core.ScaledGraphics;
import app.effects.Client;

public class TypewriterText {
    public boolean active = false;
    Fonts font;
    public int baseY;
    public int charIndex;
    /**
     * Count of fully revealed lines; of the rest, only the line being typed is drawn.
     */
    public int linesShown;
    public int unused;
    public int scrollTick;
    public String[] lines;
    public int left;
    public int startX;
    public int textX;
    public int maxWidth;

    public void start(String text, int x, int left, int baseY, int width, Fonts font) {
        this.font = font;
        this.startX = x;
        this.left = left;
        this.baseY = baseY;
        this.scrollTick = 0;
        this.maxWidth = width;
        // Caps the width 10 below Client.maxTextWidth: with 200 there, a requested 250 becomes
        // 190.
        if (this.maxWidth > Client.maxTextWidth - 10) {
            this.maxWidth = Client.maxTextWidth - 10;
        }

        this.lines = font.wrapLines(text, this.maxWidth);
        // textX, where every paint method draws, is the left edge passed in.
        this.textX = this.left;
        this.active = true;
        this.charIndex = 0;
        this.linesShown = 0;
    }

    public boolean isDone() {
        return this.linesShown >= this.lines.length;
    }

    /**
     * When text is still being revealed, it shows everything and returns false. When all is
     * already shown, it rewinds to nothing and returns true.
     */
    public boolean skipOrReplay() {
        boolean isComplete = false;
        if (this.linesShown < this.lines.length) {
            this.linesShown = this.lines.length;
            this.charIndex = 0;
        } else {
            this.linesShown = 0;
            this.charIndex = 0;
            isComplete = true;
        }
        return isComplete;
    }

    /**
     * A 5-character line shows prefixes of 2 and 4 characters; then 6 ≥ 5 completes it and resets
     * charIndex to 0. charIndex thus stays below the current line's length, so paint's substring
     * stays in range, and an empty line completes in one tick.
     */
    public void tick() {
        if (this.active && this.linesShown < this.lines.length) {
            this.charIndex += 2;
            if (this.charIndex >= this.lines[this.linesShown].length()) {
                this.charIndex = 0;
                ++this.linesShown;
            }
        }
    }

    public void paint(ScaledGraphics canvas) {
        for (int i = 0; i < this.linesShown; ++i) {
            // Each line i sits Client.lineHeight * i below baseY.
            this.font.drawString(canvas, this.lines[i], this.textX, this.baseY + Client.lineHeight * i, 0, false);
        }

        if (this.linesShown < this.lines.length) {
            this.font.drawString(canvas, this.lines[this.linesShown].substring(0, this.charIndex), this.textX, this.baseY + this.linesShown * Client.lineHeight, 0, false);
        }
    }

    /**
     * Alignment 2 centres each line on textX + maxWidth/2 by passing anchor 2; any other value
     * draws as paint does.
     */
    public void paintAligned(ScaledGraphics canvas, int alignment) {
        if (alignment == 2) {
            for (int i = 0; i < this.linesShown; ++i) {
                this.font.drawString(canvas, this.lines[i], this.maxWidth / 2 + this.textX, this.baseY + Client.lineHeight * i, 2, false);
            }

            if (this.linesShown < this.lines.length) {
                this.font.drawString(canvas, this.lines[this.linesShown].substring(0, this.charIndex), this.textX + this.maxWidth / 2, this.baseY + this.linesShown * Client.lineHeight, 2, false);
            }
        } else {
            for (int i = 0; i < this.linesShown; ++i) {
                this.font.drawString(canvas, this.lines[i], this.textX, this.baseY + Client.lineHeight * i, 0, false);
            }

            if (this.linesShown < this.lines.length) {
                this.font.drawString(canvas, this.lines[this.linesShown].substring(0, this.charIndex), this.textX, this.baseY + this.linesShown * Client.lineHeight, 0, false);
            }
        }
    }
}
