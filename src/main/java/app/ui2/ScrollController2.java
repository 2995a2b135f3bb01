/*
 * Tracks one scrollable list's offset on the axis chosen by horizontal, and turns pointer drags,
 * taps, long presses and flings into a clamped target offset that a shown position eases toward.
 * Each frame, handleTouch reads the shared pointer state from Client and moves the target and
 * position while a drag lasts. On release it chooses an item index, a spring back into range, or a
 * fling, and updateScroll then spends the fling velocity and eases the position. configure sets
 * the item size that the index arithmetic divides by, and the maximum offsets, so it has to run
 * before touches are handled. A second set of box fields, filled by setBounds and updateBarLength,
 * draws a separate scrollbar, and getInstance hands out one shared controller.
 */
package app.ui2;

import app.core.ScaledGraphics;
import app.effects.Client;

public class ScrollController2 {
    /**
     * Set from configure's first argument, the same value configure multiplies by itemSize to get
     * the content length.
     */
    public int pageCount;
    /**
     * Calls made while the current drag lasts. More than 5 with no movement since the press counts
     * as a long press, and every release resets it.
     */
    private int holdTicks;
    /**
     * Scrollbar geometry from setBounds. paintScrollbar uses boxWidth as the drawn length of the
     * bar and passes boxHeight to setColor.
     */
    int boxLeft;
    int boxTop;
    int boxWidth;
    int boxHeight;
    /**
     * Thumb offset below boxTop, set by updateBarLength. It stays within 0..trackLength while
     * current is within 0..total.
     */
    int barLength;
    /**
     * Room the thumb can travel: the given width minus the thumb size MoreInfoPanel.cellSize.
     */
    int trackLength;
    /**
     * Requested scroll offsets that the shown position eases toward. Drags, flings, centerOn and
     * scrollBy clamp them to 0..max.
     */
    public int targetY;
    public int targetX;
    /**
     * Shown offsets. During a drag they follow the finger and may pass beyond 0..max, where they
     * move at half speed, and updateScroll later eases them back to the target.
     */
    public int posY;
    public int posX;
    /**
     * Easing input for one frame: four times the remaining distance, counted in sixteenths of a
     * unit.
     */
    public int velY;
    public int velX;
    /**
     * Sub-unit remainder of the easing, kept within 0..15 and carried over. Without it a gap of 3
     * (3*4 = 12, 12 >> 4 = 0) would never close.
     */
    public int fracY;
    public int fracX;
    public int originX;
    public int originY;
    public int viewWidth;
    public int viewHeight;
    /**
     * Largest offsets, computed in configure as content length minus view size and floored at 0
     * there.
     */
    public int maxY;
    public int maxX;
    /**
     * True from a press inside the view until release. While it is set, updateScroll does no fling
     * or easing.
     */
    public boolean dragging;
    /**
     * Whether a fling was still running when this drag began. Such a touch only stops the fling;
     * it neither selects an item nor starts a new fling.
     */
    public boolean wasFlinging;
    /**
     * Selected item index, -1 when none. Any pointer movement during a drag clears it.
     */
    public int snapIndex;
    public int itemSize;
    /**
     * Last three pointer samples on the scroll axis, newest at index 0. They are seeded with the
     * press coordinate, so the first deltas are zero.
     */
    public int[] touchHistory = new int[3];
    public int columns;
    public boolean horizontal = true;
    /**
     * Coordinate at the press. It is set to -1000 once an index is chosen, so the long-press check
     * cannot fire again. The release tap test then fails unless the pointer is within 20 of -1000.
     */
    private int pressPos;
    /**
     * Fling speed in hundredths of a unit per frame, 0 when idle. handleTouch sets it to ±1000 and
     * updateScroll decays it.
     */
    private int flingVel;
    public static ScrollController2 instance;
    /**
     * Latched true by updateScroll on a click inside the view; no method here clears it.
     */
    public boolean clicked;

    /**
     * Zeroes offsets, easing state, bounds and view size. Drag state, fling speed, item size and
     * layout flags are left as they are.
     */
    public void reset() {
        this.targetY = 0;
        this.targetX = 0;
        this.posY = 0;
        this.posX = 0;
        this.velY = 0;
        this.velX = 0;
        this.fracY = 0;
        this.fracX = 0;
        this.maxY = 0;
        this.maxX = 0;
        this.viewWidth = 0;
        this.viewHeight = 0;
    }

    /**
     * Fills the frame one row short of height, then resets the canvas translation. It then shifts
     * the canvas by minus posY horizontally and minus posX vertically, so later drawing follows
     * the scroll.
     */
    public void paintFrame(ScaledGraphics canvas, int x, int y, int width, int height) {
        canvas.fillRect(x, y, width, height - 1);
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        canvas.translate(-this.posY, -this.posX);
    }

    /**
     * Does the same as paintFrame, but fills the view inset by one on every side.
     */
    public void paintContent(ScaledGraphics canvas) {
        canvas.fillRect(this.originX + 1, this.originY + 1, this.viewWidth - 2, this.viewHeight - 2);
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        canvas.translate(-this.posY, -this.posX);
    }

    /**
     * Both handlers count calls in holdTicks while dragging, so the long-press delay is six calls.
     */
    public TouchResult handleTouch() {
        return this.horizontal ? this.handleHorizontalTouch() : this.handleVerticalTouch();
    }

    private TouchResult handleHorizontalTouch() {
        TouchResult result = new TouchResult();
        boolean continueTracking = true;
        boolean flingStarted = false;

        int ox = this.originX;
        int oy = this.originY;
        int vw = this.viewWidth;
        int vh = this.viewHeight;

        if (Client.pointerDown) {
            // A drag starts only on a press inside the view rectangle while no drag is running.
            if (!this.dragging && Client.isPointerIn(ox, oy, vw, vh)) {
                for (int i = 0; i < this.touchHistory.length; ++i) {
                    this.touchHistory[i] = Client.pointerX;
                }

                this.pressPos = Client.pointerX;
                this.dragging = true;
                this.snapIndex = -1;
                // Pressing during a fling stops it, and wasFlinging records this so the release
                // treats the touch only as a stop.
                this.wasFlinging = this.flingVel != 0;
                this.flingVel = 0;
            } else if (this.dragging) {
                ++this.holdTicks;
                // Long press: more than five calls since the press, the pointer exactly at the
                // press coordinate, and no fling interrupted.
                if (this.holdTicks > 5 && this.pressPos == Client.pointerX && !this.wasFlinging) {
                    this.pressPos = -1000;
                    if (this.columns > 1) {
                        // Example with itemSize 40 and columns 3. targetX 80, pointerX 130 and oy
                        // 10 give row (80+130-10)/40 = 5. targetY 0, pointerY 50 and ox 10 give
                        // col 1, so the index is 5*3+1 = 16.
                        int row = (this.targetX + Client.pointerX - oy) / this.itemSize;
                        int col = (this.targetY + Client.pointerY - ox) / this.itemSize;
                        this.snapIndex = row * this.columns + col;
                    } else {
                        this.snapIndex = (this.targetX + Client.pointerX - oy) / this.itemSize;
                    }
                }

                // Movement since the last sample. The target moves the opposite way and is
                // clamped, while the shown position follows without clamping.
                int delta = Client.pointerX - this.touchHistory[0];
                if (delta != 0 && this.snapIndex != -1) {
                    this.snapIndex = -1;
                }

                for (int i = this.touchHistory.length - 1; i > 0; --i) {
                    this.touchHistory[i] = this.touchHistory[i - 1];
                }

                this.touchHistory[0] = Client.pointerX;
                this.targetX -= delta;
                if (this.targetX < 0) {
                    this.targetX = 0;
                }
                if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                }

                int step = delta;
                // Past either end the position moves at half speed. For example, delta 9 gives
                // step 4, because integer division truncates.
                if (this.posX < 0 || this.posX > this.maxX) {
                    step = delta / 2;
                }

                this.posX -= step;
            }
        }

        if (Client.pointerReleased && this.dragging) {
            int delta = Client.pointerX - this.touchHistory[0];
            Client.pointerReleased = false;
            // Tap: both the last movement and the total travel from the press are under 20. The
            // target is pinned to the current position so no easing starts, and the index is taken
            // at the release point.
            if (Math.abs(delta) < 20 && Math.abs(Client.pointerX - this.pressPos) < 20 && !this.wasFlinging) {
                this.flingVel = 0;
                this.targetX = this.posX;
                this.pressPos = -1000;
                if (this.columns > 1) {
                    int row = (this.targetX + Client.pointerX - oy) / this.itemSize;
                    int col = (this.targetY + Client.pointerY - ox) / this.itemSize;
                    this.snapIndex = row * this.columns + col;
                } else {
                    this.snapIndex = (this.targetX + Client.pointerX - oy) / this.itemSize;
                }

                this.holdTicks = 0;
            } else if (this.snapIndex != -1 && this.holdTicks > 5) {
                this.holdTicks = 0;
            } else if (this.snapIndex == -1 && !this.wasFlinging) {
                if (this.posX < 0) {
                    this.targetX = 0;
                    continueTracking = false;
                } else if (this.posX > this.maxX) {
                    this.targetX = this.maxX;
                    continueTracking = false;
                } else {
                    // The three differences telescope to pointerX minus touchHistory[2], the
                    // travel over the sampled frames.
                    int vel = Client.pointerX - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                    // Only travel beyond 10 counts, and its size is dropped, so any fling starts
                    // at ±10 units per frame. It is negated because the content moves against the
                    // finger: travel +30 becomes flingVel -1000.
                    int clampedVel = vel > 10 ? 10 : (vel < -10 ? -10 : 0);
                    clampedVel = -clampedVel;
                    this.flingVel = clampedVel * 100;
                    continueTracking = false;
                }
            } else {
                continueTracking = false;
            }

            this.dragging = false;
            this.holdTicks = 0;
            Client.pointerReleased = false;
            // The returned consumed flag is true only for a release that ended in the tap or
            // long-press branch; every other release path clears continueTracking.
            flingStarted = continueTracking;
        }

        // index is -1 unless a tap or long press chose one. moved stays true while the drag goes
        // on.
        result.index = this.snapIndex;
        result.consumed = flingStarted;
        result.moved = this.dragging;
        return result;
    }

    /**
     * Same steps as the horizontal handler, but on the Y coordinate and with no grid case. The
     * index uses targetY, pointerY and originX only.
     */
    private TouchResult handleVerticalTouch() {
        TouchResult result = new TouchResult();
        boolean continueTracking = true;
        boolean flingStarted = false;

        int ox = this.originX;
        int oy = this.originY;
        int vw = this.viewWidth;
        int vh = this.viewHeight;

        if (Client.pointerDown) {
            if (!this.dragging && Client.isPointerIn(ox, oy, vw, vh)) {
                for (int i = 0; i < this.touchHistory.length; ++i) {
                    this.touchHistory[i] = Client.pointerY;
                }

                this.pressPos = Client.pointerY;
                this.dragging = true;
                this.snapIndex = -1;
                this.wasFlinging = this.flingVel != 0;
                this.flingVel = 0;
            } else if (this.dragging) {
                ++this.holdTicks;
                if (this.holdTicks > 5 && this.pressPos == Client.pointerY && !this.wasFlinging) {
                    this.pressPos = -1000;
                    // Example: targetY 120, pointerY 70, originX 10 and itemSize 30 give
                    // (120+70-10)/30 = 6.
                    this.snapIndex = (this.targetY + Client.pointerY - ox) / this.itemSize;
                }

                int delta = Client.pointerY - this.touchHistory[0];
                if (delta != 0 && this.snapIndex != -1) {
                    this.snapIndex = -1;
                }

                for (int i = this.touchHistory.length - 1; i > 0; --i) {
                    this.touchHistory[i] = this.touchHistory[i - 1];
                }

                this.touchHistory[0] = Client.pointerY;
                this.targetY -= delta;
                if (this.targetY < 0) {
                    this.targetY = 0;
                }
                if (this.targetY > this.maxY) {
                    this.targetY = this.maxY;
                }

                int step = delta;
                if (this.posY < 0 || this.posY > this.maxY) {
                    step = delta / 2;
                }

                this.posY -= step;
            }
        }

        if (Client.pointerReleased && this.dragging) {
            int delta = Client.pointerY - this.touchHistory[0];
            Client.pointerReleased = false;
            if (Math.abs(delta) < 20 && Math.abs(Client.pointerY - this.pressPos) < 20 && !this.wasFlinging) {
                this.flingVel = 0;
                this.targetY = this.posY;
                this.pressPos = -1000;
                this.snapIndex = (this.targetY + Client.pointerY - ox) / this.itemSize;
                this.holdTicks = 0;
            } else if (this.snapIndex != -1 && this.holdTicks > 5) {
                this.holdTicks = 0;
            } else if (this.snapIndex == -1 && !this.wasFlinging) {
                if (this.posY < 0) {
                    this.targetY = 0;
                    continueTracking = false;
                } else if (this.posY > this.maxY) {
                    this.targetY = this.maxY;
                    continueTracking = false;
                } else {
                    int vel = Client.pointerY - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2]);
                    int clampedVel = vel > 10 ? 10 : (vel < -10 ? -10 : 0);
                    clampedVel = -clampedVel;
                    this.flingVel = clampedVel * 100;
                    continueTracking = false;
                }
            } else {
                continueTracking = false;
            }

            this.dragging = false;
            this.holdTicks = 0;
            Client.pointerReleased = false;
            flingStarted = continueTracking;
        }

        result.index = this.snapIndex;
        result.consumed = flingStarted;
        result.moved = this.dragging;
        return result;
    }

    /**
     * Latches clicks, applies any fling, then eases both axes. A drag in progress suspends the
     * fling and the easing.
     */
    public void updateScroll() {
        if (Client.isPointerIn(this.originX, this.originY, this.viewWidth, this.viewHeight)) {
            if (Client.pointerClicked && !this.clicked) {
                this.clicked = true;
            }
        }

        if (this.flingVel != 0 && !this.dragging) {
            if (this.horizontal) {
                this.targetX += this.flingVel / 100;
                if (this.targetX < 0) {
                    this.targetX = 0;
                } else if (this.targetX > this.maxX) {
                    this.targetX = this.maxX;
                } else {
                    // Inside the range the position jumps with the target, so a fling moves
                    // without easing lag. At a bound only the target is clamped, and easing brings
                    // the position there.
                    this.posX = this.targetX;
                }
            } else {
                this.targetY += this.flingVel / 100;
                if (this.targetY < 0) {
                    this.targetY = 0;
                } else if (this.targetY > this.maxY) {
                    this.targetY = this.maxY;
                } else {
                    this.posY = this.targetY;
                }
            }

            // Decays by a tenth per call with truncation: 1000, 900, 810, 729 … 105, then 94,
            // which is under 100 and ends the fling. The step flingVel/100 therefore runs 10, 9, 8
            // down to 1.
            this.flingVel = this.flingVel * 9 / 10;
            if (this.flingVel < 100 && this.flingVel > -100) {
                this.flingVel = 0;
            }
        }

        // ease the position towards the target in 1/16 fixed-point steps
        if (this.posY != this.targetY && !this.dragging) {
            // Each frame closes about a quarter of the gap. Target 100 and pos 0 give velY 400,
            // pos +25, frac 0; the next gap of 75 gives 300, pos +18, with 12 carried. The shift
            // and mask keep negative gaps exact too: frac -40 gives step -3 with remainder 8.
            this.velY = this.targetY - this.posY << 2;
            this.fracY += this.velY;
            this.posY += this.fracY >> 4;
            this.fracY &= 15;
        }

        if (this.posX != this.targetX && !this.dragging) {
            this.velX = this.targetX - this.posX << 2;
            this.fracX += this.velX;
            this.posX += this.fracX >> 4;
            this.fracX &= 15;
        }
    }

    /**
     * Arguments map cellSize to pageCount, gapSize to itemSize, boxHeight to viewWidth and
     * boxWidth to viewHeight. Only the max of the chosen axis is recomputed; the other keeps its
     * earlier value, and both are floored at 0.
     */
    public void configure(int cellSize, int gapSize, int originX, int originY, int boxHeight, int boxWidth, boolean horizontal, int columns) {
        this.originX = originX;
        this.originY = originY;
        this.itemSize = gapSize;
        this.pageCount = cellSize;
        this.viewWidth = boxHeight;
        this.viewHeight = boxWidth;
        this.horizontal = horizontal;
        this.columns = columns;
        if (horizontal) {
            // Example: cellSize 10, gapSize 40 and boxWidth 150 give maxX 400 - 150 = 250. Content
            // shorter than the box gives a negative value, which is raised to 0 below.
            this.maxX = cellSize * gapSize - boxWidth;
        } else {
            this.maxY = cellSize * gapSize - boxHeight;
        }

        if (this.maxX < 0) {
            this.maxX = 0;
        }
        if (this.maxY < 0) {
            this.maxY = 0;
        }
    }

    /**
     * Aims the target so the given position sits near the middle of the view, then clamps it;
     * easing does the actual movement. Vertical example: viewWidth 200, itemSize 40 and position
     * 300 give 300 - 80 = 220 before clamping.
     */
    public void centerOn(int position) {
        if (this.horizontal) {
            // The horizontal case subtracts twice itemSize from viewHeight.
            this.targetX = position - (this.viewHeight - this.itemSize * 2) / 2;
            if (this.targetX < 0) {
                this.targetX = 0;
            }
            if (this.targetX > this.maxX) {
                this.targetX = this.maxX;
            }
        } else {
            this.targetY = position - (this.viewWidth - this.itemSize) / 2;
            if (this.targetY < 0) {
                this.targetY = 0;
            }
            if (this.targetY > this.maxY) {
                this.targetY = this.maxY;
            }
        }
    }

    /**
     * Moves the X target only, whatever the axis flag: forward by one itemSize or back by a fixed
     * 20, then clamps. Direction 0 leaves the target unchanged.
     */
    public void scrollBy(int direction) {
        if (direction > 0) {
            this.targetX += this.itemSize;
        } else if (direction < 0) {
            this.targetX -= 20;
        }

        if (this.targetX < 0) {
            this.targetX = 0;
        }
        if (this.targetX > this.maxX) {
            this.targetX = this.maxX;
        }
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static ScrollController2 getInstance() {
        if (instance == null) {
            instance = new ScrollController2();
        }
        return instance;
    }

    public void setBounds(int left, int top, int width, int height) {
        this.boxLeft = left;
        this.boxTop = top;
        this.boxWidth = width;
        this.boxHeight = height;
        // Stores the bar rectangle and derives the thumb's travel from its width.
        this.trackLength = width - MoreInfoPanel.cellSize;
    }

    public void paintScrollbar(ScaledGraphics canvas) {
        canvas.setColor(this.boxHeight);
        canvas.drawRect(this.boxLeft - 2, this.boxTop - 1, 3, 1, true);
        canvas.drawRect(this.boxLeft - 3, this.boxTop, 1, this.boxWidth - 1, true);
        canvas.drawRect(this.boxLeft + 1, this.boxTop, 1, this.boxWidth - 1, true);
        canvas.drawRect(this.boxLeft - 2, this.boxTop + this.boxWidth - 1, 3, 1, true);
        // Thumb: a 3-wide block at barLength below boxTop, MoreInfoPanel.cellSize tall. The four
        // calls above draw the track outline.
        canvas.drawRect(this.boxLeft - 2, this.boxTop + this.barLength, 3, MoreInfoPanel.cellSize, true);
    }

    public void updateBarLength(int current, int total) {
        // Multiplies before dividing to keep precision: trackLength 90, current 3 and total 10
        // give 27. A total of 0 throws ArithmeticException.
        this.barLength = this.trackLength * current / total;
    }
}
