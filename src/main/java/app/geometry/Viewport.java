/*
 * A scrolling camera whose current position eases toward a target within [0, max] on each update.
 * The static current holds the active instance. setBounds, setPosition and clampPosition snap the
 * position at once, while setBoundsAndTarget and setTarget only move the target and leave the
 * motion to update or advance. No setter resets the momentum remainders, so a leftover fraction
 * carries into the next easing.
 */
package app.geometry;

import app.effects.Client;
import app.ui.Game;

public class Viewport {
    public static Viewport current = null;

    public int currentX;
    public int currentY;
    public int targetX;
    public int targetY;
    public int maxX;
    public int maxY;
    public long timestamp;
    int velocityX;
    int velocityY;
    int momentumX;
    int momentumY;

    /**
     * startX and startY act as the maxima. The target is clamped to the raw maximum and then to 0,
     * so a negative maximum gives 0. For example, startX -5 with targetX 10 becomes -5 and then 0.
     * Current and target are then snapped together.
     */
    public void setBounds(int startX, int startY, int targetX, int targetY)
    {
        this.maxX = startX;
        this.maxY = startY;

        if (this.maxY < 0) {
            this.maxY = 0;
        }

        if (this.maxX < 0) {
            this.maxX = 0;
        }
        
        if (targetX > startX) {
            targetX = startX;
        }

        if (targetX < 0) {
            targetX = 0;
        }

        if (targetY > startY) {
            targetY = startY;
        }

        if (targetY < 0) {
            targetY = 0;
        }

        this.currentX = targetX;
        this.currentY = targetY;
        this.targetX = this.currentX;
        this.targetY = this.currentY;
    }

    /**
     * The target is not clamped here; update clamps the current position after each step instead.
     */
    public void setBoundsAndTarget(int maxX, int maxY, int targetX, int targetY)
    {
        this.maxX = maxX;
        this.maxY = maxY;

        if (this.maxY < 0) {
            this.maxY = 0;
        }

        if (this.maxX < 0) {
            this.maxX = 0;
        }
        
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public void setPosition(int x, int y)
    {
        this.currentX = x;
        this.currentY = y;
        this.targetX = this.currentX;
        this.targetY = this.currentY;
    }

    /**
     * Snaps to the point clamped into [0, max] on both axes and leaves the momentum as it is.
     */
    public void clampPosition(int x, int y)
    {
        if (x < 0) {
            x = 0;
        }

        if (x > maxX) {
            x = maxX;
        }

        if (y < 0) {
            y = 0;
        }

        if (y > maxY) {
            y = maxY;
        }

        this.currentX = x;
        this.currentY = y;

        this.targetX = this.currentX;
        this.targetY = this.currentY;
    }

    public void setTarget(int x, int y)
    {
        this.targetX = x;
        this.targetY = y;
    }

    public void update()
    {
        boolean isBusy = Game.player.cameraLocked;

        // A locked camera only moves back to the top, and only in effect type 19
        if (isBusy) {
            if ((Client.world.mapId == 19) && (this.currentY != 0)) {
                this.targetY = 0;
            } else {
                // A locked camera outside that case does not move at all this frame.
                return;
            }
        }

        // Ease toward the target with a fixed-point remainder kept in the low four bits
        if (this.currentX != this.targetX) {
            // Each step moves about one eighth of the gap. From 0 toward 100: 200 >> 4 moves 12
            // and leaves 8, then 176 + 8 = 184 moves 11 and leaves 8. A gap of 1 adds 2 a frame
            // until the sum reaches 16, so the camera still lands exactly.
            this.velocityX = (this.targetX - this.currentX) << 1;
            this.momentumX += this.velocityX;

            this.currentX += (this.momentumX >> 4);
            this.momentumX &= 15;

            if (this.currentX < 0) {
                this.currentX = 0;
            }

            if (this.currentX > this.maxX) {
                this.currentX = this.maxX;
            }
        }

        if (this.currentY != this.targetY) {
            this.velocityY = (this.targetY - this.currentY) << 1;
            this.momentumY += this.velocityY;
            this.currentY += (this.momentumY >> 4);
            this.momentumY &= 15;

            if (this.currentY < 0) {
                this.currentY = 0;
            }

            if (this.currentY > this.maxY) {
                this.currentY = this.maxY;
            }
        }
    }

    /**
     * Uses the same easing as update but ignores the camera lock and leaves X unclamped; only Y is
     * kept within [0, maxY].
     */
    public void advance()
    {
        if (this.currentX != this.targetX) {
            this.velocityX = (this.targetX - this.currentX) << 1;
            this.momentumX += this.velocityX;
            this.currentX += (this.momentumX >> 4);
            this.momentumX &= 15;
        }

        if (this.currentY != this.targetY) {
            this.velocityY = (this.targetY - this.currentY) << 1;
            this.momentumY += this.velocityY;
            this.currentY += (this.momentumY >> 4);
            this.momentumY &= 15;

            if (this.currentY < 0) {
                this.currentY = 0;
            }

            if (this.currentY > this.maxY) {
                this.currentY = this.maxY;
            }
        }
    }
}
