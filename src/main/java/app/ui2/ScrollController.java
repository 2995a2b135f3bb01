/*
 * Tracks a list's scroll position inside a screen rectangle: offset is the target, displayOffset
 * the drawn position eased toward it, and maxOffset the upper limit of the target. stepSelection
 * turns arrow keys into a selected index and recentres the target. trackPrimaryTouch (vertical)
 * and trackSecondaryTouch (horizontal) turn drags into offset changes and flicks into momentum,
 * using the same drag state. animateScroll applies momentum and easing. update runs animateScroll
 * then stepSelection, which ends in trackPrimaryTouch, so one update per frame covers keys,
 * vertical touch and animation.
 */
package app.ui2;

import app.core.ObjectList;
import app.effects.Client;
import app.geometry.MathUtil;

public class ScrollController
{
    /**
     * Keyboard selection; any drag movement sets it to -1, and the release logic uses -1 to tell a
     * drag from key navigation.
     */
    public int selectedIndex;
    
    public int left;
    public int top;
    
    public int width;
    public int height;
    
    public int itemHeight;
    public int itemCount;
    
    /**
     * Upper limit for offset; displayOffset may pass it during a drag and is eased back.
     */
    public int maxOffset;
    
    /**
     * Target scroll position, kept within 0..maxOffset by every method that writes it except
     * setBounds.
     */
    public int offset;
    public int spacing;
    
    /**
     * Position actually drawn; it follows offset through animateScroll, and moves at half speed
     * past either end while dragging.
     */
    public int displayOffset;
    /**
     * Leftover of the easing step in sixteenths of a pixel, kept as 0..15 between frames.
     */
    int velocity;
    int delta;
    
    /**
     * Last three pointer positions on the tracked axis, with the newest at index 0; used for
     * per-frame movement and for flick strength.
     */
    private int[] samples;
    /**
     * Whether the current drag began while momentum was still running; such a touch only stops the
     * motion and is never treated as a tap or a new flick.
     */
    private boolean hadMomentum;
    private boolean dragging;
    /**
     * Flick speed in hundredths of a pixel per frame; 1000 moves 10 pixels per frame.
     */
    private int momentum;
    /**
     * Pointer coordinate at press; -1000 marks a press held still for more than five frames, so
     * its release fails the 20-pixel tap test.
     */
    private int dragStart;
    private int dragFrames;
    
    ObjectList textBuffer;
    Button button;
    
    int pending;
    public int lineCount;
    public int visibleCount;
    
    boolean paused;
    
    public ScrollController(final int left, final int top, final int width, final int height, final int itemHeight, final int itemCount, final int maxOffset) {
        this.samples = new int[3];
        this.button = null;
        this.pending = 0;
        this.paused = false;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.itemHeight = itemHeight;
        this.itemCount = itemCount;
        this.maxOffset = maxOffset;
    }
    
    /**
     * Sets the target, the range, the drawn offset and the selection at once, so a screen can
     * reuse one controller.
     */
    public void setBounds(final int offset, final int maxOffset, final int displayOffset, final int selectedIndex) {
        this.offset = offset;
        this.maxOffset = maxOffset;
        this.displayOffset = displayOffset;
        this.selectedIndex = selectedIndex;
    }
    
    /**
     * Key 2 moves the selection up and wraps from the first item to the last; key 8 moves it down
     * and stops at the last item. Either one retargets the scroll. Touch tracking then runs every
     * call, keys or not.
     */
    public void stepSelection() {
        boolean b = true;
        if (Client.keyHeld[2]) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.itemCount - 1;
            }
            Client.clearKeyHeld(2);
            Client.clearKeyHeld(4);
        }
        else if (Client.keyHeld[8]) {
            ++this.selectedIndex;
            if (this.selectedIndex > this.itemCount - 1) {
                this.selectedIndex = this.itemCount - 1;
            }
            Client.clearKeyHeld(6);
            Client.clearKeyHeld(8);
        }
        else {
            b = false;
        }
        if (b) {
            // Puts the selected item's bottom edge at mid-height: index 4, itemHeight 50 and
            // height 256 give 250 - 128 = 122, then clamped to 0..maxOffset.
            this.offset = (this.selectedIndex + 1) * this.itemHeight - this.height / 2;
            if (this.offset > this.maxOffset) {
                this.offset = this.maxOffset;
            }
            if (this.offset < 0) {
                this.offset = 0;
            }
            // At either end of the list the drawn position jumps straight to the target instead of
            // easing.
            if (this.selectedIndex == this.itemCount - 1 || this.selectedIndex == 0) {
                this.displayOffset = this.offset;
            }
        }
        this.trackPrimaryTouch();
    }
    
    /**
     * Follows vertical drags: a press inside the rectangle starts a drag and stops any flick, each
     * later frame moves by the change since the last sample, and release decides between tap,
     * spring-back and flick. Both pointerReleased flags are cleared so other handlers do not see
     * the release.
     */
    public void trackPrimaryTouch() {
        if (Client.pointerDown) {
            if (!this.dragging && Client.isPointerDownIn(this.left, this.top, this.width, this.height)) {
                // Filling every sample with the press position makes the first frame's movement
                // and the flick sum start from zero.
                for (int i = 0; i < this.samples.length; ++i) {
                    this.samples[i] = Client.pointerY;
                }
                this.dragStart = Client.pointerY;
                this.dragging = true;
                this.hadMomentum = (this.momentum != 0);
                this.momentum = 0;
            }
            else if (this.dragging) {
                ++this.dragFrames;
                if (this.dragFrames > 5 && this.dragStart == Client.pointerY && !this.hadMomentum) {
                    this.dragStart = -1000;
                }
                final int moved = Client.pointerY - this.samples[0];
                if (moved != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int j = this.samples.length - 1; j > 0; --j) {
                    this.samples[j] = this.samples[j - 1];
                }
                this.samples[0] = Client.pointerY;
                // A finger moving down by 10 lowers the target by 10 (content follows the finger),
                // clamped to the range.
                this.offset -= moved;
                if (this.offset < 0) {
                    this.offset = 0;
                }
                if (this.offset > this.maxOffset) {
                    this.offset = this.maxOffset;
                }
                // Dragging beyond the ends moves at half speed.
                int displayMove = moved;
                // The check uses the position before this frame's move: past either end, a
                // 10-pixel move shifts the drawn list only 5.
                if (this.displayOffset < 0 || this.displayOffset > this.maxOffset) {
                    displayMove /= 2;
                }
                this.displayOffset -= displayMove;
            }
        }
        if (Client.pointerReleased && this.dragging) {
            final int releaseMove = Client.pointerY - this.samples[0];
            Client.pointerReleased = false;
            // A tap is under 20 pixels from both the last sample and the start, with no momentum
            // running when the press began, and Client.pointerClicked set; it freezes the list
            // where it is drawn.
            if (MathUtil.abs(releaseMove) < 20 && MathUtil.abs(Client.pointerY - this.dragStart) < 20 && !this.hadMomentum && Client.pointerClicked) {
                this.momentum = 0;
                this.offset = this.displayOffset;
                this.dragStart = -1000;
                this.dragFrames = 0;
            }
            else if (this.selectedIndex != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
            }
            else if (this.selectedIndex == -1 && !this.hadMomentum) {
                // A release past either end sends the target back to that end, and animateScroll
                // eases the drawn list back.
                if (this.displayOffset < 0) {
                    this.offset = 0;
                }
                else if (this.displayOffset > this.maxOffset) {
                    this.offset = this.maxOffset;
                }
                else {
                    // The sum of the three terms equals pointerY - samples[2], the movement over
                    // the last frames. Beyond ±10 it gives a fixed momentum of ∓1000 against the
                    // finger's direction; smaller moves give no flick.
                    final int flick = Client.pointerY - this.samples[0] + (this.samples[0] - this.samples[1]) + (this.samples[1] - this.samples[2]);
                    this.momentum = -((flick > 10) ? 10 : ((flick < -10) ? -10 : 0)) * 100;
                }
            }
            this.dragging = false;
            this.dragFrames = 0;
            Client.pointerReleased = false;
        }
    }
    
    /**
     * Same drag, tap and flick logic as trackPrimaryTouch, on pointerX for horizontal lists; both
     * methods write the same samples, dragging and momentum fields.
     */
    public void trackSecondaryTouch() {
        if (Client.pointerDown) {
            if (!this.dragging && Client.isPointerDownIn(this.left, this.top, this.width, this.height)) {
                for (int i = 0; i < this.samples.length; ++i) {
                    this.samples[i] = Client.pointerX;
                }
                this.dragStart = Client.pointerX;
                this.dragging = true;
                this.hadMomentum = (this.momentum != 0);
                this.momentum = 0;
            }
            else if (this.dragging) {
                ++this.dragFrames;
                if (this.dragFrames > 5 && this.dragStart == Client.pointerX && !this.hadMomentum) {
                    this.dragStart = -1000;
                }
                final int moved = Client.pointerX - this.samples[0];
                if (moved != 0 && this.selectedIndex != -1) {
                    this.selectedIndex = -1;
                }
                for (int j = this.samples.length - 1; j > 0; --j) {
                    this.samples[j] = this.samples[j - 1];
                }
                this.samples[0] = Client.pointerX;
                this.offset -= moved;
                if (this.offset < 0) {
                    this.offset = 0;
                }
                if (this.offset > this.maxOffset) {
                    this.offset = this.maxOffset;
                }
                int displayMove = moved;
                if (this.displayOffset < 0 || this.displayOffset > this.maxOffset) {
                    displayMove /= 2;
                }
                this.displayOffset -= displayMove;
            }
        }
        if (Client.pointerReleased && this.dragging) {
            final int releaseMove = Client.pointerX - this.samples[0];
            Client.pointerReleased = false;
            if (MathUtil.abs(releaseMove) < 20 && MathUtil.abs(Client.pointerX - this.dragStart) < 20 && !this.hadMomentum && Client.pointerClicked) {
                this.momentum = 0;
                this.offset = this.displayOffset;
                this.dragStart = -1000;
                this.dragFrames = 0;
            }
            else if (this.selectedIndex != -1 && this.dragFrames > 5) {
                this.dragFrames = 0;
            }
            else if (this.selectedIndex == -1 && !this.hadMomentum) {
                if (this.displayOffset < 0) {
                    this.offset = 0;
                }
                else if (this.displayOffset > this.maxOffset) {
                    this.offset = this.maxOffset;
                }
                else {
                    final int flick = Client.pointerX - this.samples[0] + (this.samples[0] - this.samples[1]) + (this.samples[1] - this.samples[2]);
                    this.momentum = -((flick > 10) ? 10 : ((flick < -10) ? -10 : 0)) * 100;
                }
            }
            this.dragging = false;
            this.dragFrames = 0;
            Client.pointerReleased = false;
        }
    }
    
    /**
     * Each frame, applies momentum to the target and eases the drawn position toward the target.
     */
    public void animateScroll() {
        if (this.momentum != 0 && !this.dragging) {
            // Momentum 1000 adds 10 pixels; at either end the target is clamped and displayOffset
            // is left to the easing below.
            this.offset += this.momentum / 100;
            if (this.offset < 0) {
                this.offset = 0;
            }
            else if (this.offset > this.maxOffset) {
                this.offset = this.maxOffset;
            }
            else {
                this.displayOffset = this.offset;
            }
            // Decay by a tenth per frame: 1000, 900, 810, 729 and onward, set to zero once it
            // falls below 100 in magnitude.
            this.momentum = this.momentum * 9 / 10;
            if (this.momentum < 100 && this.momentum > -100) {
                this.momentum = 0;
            }
        }
        // Eases the displayed offset toward the target offset in fixed point.
        if (this.displayOffset != this.offset && !this.dragging) {
            // The shift binds after the subtraction, so delta is four times the gap; with target
            // 100, drawn 0 and velocity 0, velocity becomes 400 and the drawn position moves 25, a
            // quarter of the gap.
            this.delta = this.offset - this.displayOffset << 2;
            this.velocity += this.delta;
            this.displayOffset += this.velocity >> 4;
            // The shift by 4 rounds toward minus infinity and the mask keeps the non-negative
            // remainder, so velocity = 16 * step + remainder holds for negative gaps as well.
            this.velocity &= 0xF;
        }
    }
    
    /**
     * Runs animation before key handling and touch tracking, so this frame's input first shows in
     * the next frame's easing.
     */
    public void update() {
        this.animateScroll();
        this.stepSelection();
    }
}
