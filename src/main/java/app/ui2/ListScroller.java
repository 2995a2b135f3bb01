/*
 * Tracks a vertical list's scroll offset and selected row, driven once per frame by update(). Held
 * keys move the selection with wraparound and recenter the target offset, pointer drags move both
 * offsets directly, and a release either picks the tapped row and schedules it, or starts a fling.
 * animateOffset decays the fling velocity and springs currentOffset toward targetOffset. When
 * activateDelay counts down to zero, the selected row's action runs through the listener or
 * through the Button the adapter holds at that index.
 */
package app.ui2;

import app.core.CommandSender;
import app.core.ObjectList;
import app.effects.Client;
import app.geometry.MathUtil;

public class ListScroller {

   public int hitLeft;
   public int hitTop;
   public int hitWidth;
   public int hitHeight;

   public int itemSize;
   public int itemCount;

   public int selected;
   public int maxOffset;

   /**
    * targetOffset is kept clamped to 0..maxOffset, while currentOffset is the drawn offset and can
    * overshoot during a drag until the spring pulls it back.
    */
   public int targetOffset;
   public int currentOffset;

   /**
    * Scaled by 100, so each animation frame adds velocity / 100 to targetOffset.
    */
   private int velocity;

   public int lastOffset;
   public int snapIndex;
   public int recoil;
   public int pressCount;

   int springForce;
   int springSpeed;

   private int dragFrames;
   private int activateDelay;

   private int touchAnchor;
   private boolean dragging;
   private boolean wasFlung;

   /**
    * The last three pointer Y values, newest first, used for the per-frame drag delta and for the
    * fling speed.
    */
   private int[] touchHistory = new int[3];

   Button listener = null;
   
   int fillCount = 0;
   
   boolean ready = false;

   ObjectList adapter;

   public ListScroller(int hitLeft, int hitTop, int hitWidth, int hitHeight,
                       int itemHeight, int itemCount, int maxOffset, int selected, ObjectList adapter) {
      this.hitLeft = hitLeft;
      this.hitTop = hitTop;
      this.hitWidth = hitWidth;
      this.hitHeight = hitHeight;
      this.itemSize = itemHeight;
      this.itemCount = itemCount;
      this.selected = selected;
      this.maxOffset = maxOffset;
      this.adapter = adapter;
   }

   public ListScroller(int hitLeft, int hitTop, int hitWidth, int hitHeight,
                       int itemHeight, int itemCount, int maxOffset, int selected, Button handler) {
      this.hitLeft = hitLeft;
      this.hitTop = hitTop;
      this.hitWidth = hitWidth;
      this.hitHeight = hitHeight;
      this.itemSize = itemHeight;
      this.itemCount = itemCount;
      this.selected = selected;
      this.maxOffset = maxOffset;
      listener = handler;
   }

   public void stepSelection() {
      boolean moved = false;

      if (Client.keyHeld[2] || Client.keyHeld[4]) {
         selected--;
         if (selected < 0) {
            selected = itemCount - 1;
         }
         Client.clearKeyHeld(2);
         Client.clearKeyHeld(4);
         moved = true;
      } else if (Client.keyHeld[8] || Client.keyHeld[6]) {
         selected++;
         if (selected > itemCount - 1)
            selected = 0;
         Client.clearKeyHeld(6);
         Client.clearKeyHeld(8);
         moved = true;
      }

      if (moved) {
         // Puts the selected row near the middle: selected 4, itemSize 20 and hitHeight 100 give
         // 5*20 - 50 = 50 before clamping.
         targetOffset = ((selected + 1) * itemSize) - (hitHeight / 2);
         if (targetOffset > maxOffset) targetOffset = maxOffset;
         if (targetOffset < 0) targetOffset = 0;
         // Wrapping to either end snaps the drawn offset instead of springing across the whole
         // list.
         if (selected == itemCount - 1 || selected == 0) {
            currentOffset = targetOffset;
         }
      }

      handleTouch();
   }

   private void handleTouch() {
      // keyPressed[5] runs the selected adapter Button's action at once, and only when no listener
      // is set.
      if (Client.keyPressed[5] && listener == null && adapter != null) {
         Button b = (Button) adapter.get(selected);
         if (b != null) {
            if (b.handler != null) b.handler.onAction();
            else if (b.listener != null) b.listener.onPointerDown(b.code, b.subCode);
            else Client.gameScreen.onMenuCommand(b.code, b.subCode);

            Client.refreshList();
            Client.refreshView();
         }
      }
      if (Client.pointerDown) {
         // Only a press that starts inside the hit rectangle begins a drag, but once dragging,
         // movement is followed even outside it.
         if (dragging || !Client.isPointerIn(hitLeft, hitTop, hitWidth, hitHeight)) {
            if (dragging) {
               dragFrames++;
               // a pointer held still for a few frames selects the item under it
               if (dragFrames > 5 && touchAnchor == Client.pointerY && !wasFlung) {
                  touchAnchor = -1000;
                  // Maps the pointer to a row in content space: targetOffset 40, pointerY 130,
                  // hitTop 100 and itemSize 20 give (40+30)/20 = 3.
                  selected = (targetOffset + Client.pointerY - hitTop) / itemSize;
               }
               int delta = Client.pointerY - touchHistory[0];
               // Any movement clears the selection, so a drag never activates a row.
               if (delta != 0 && selected != -1) {
                  selected = -1;
               }
               for (int i = touchHistory.length - 1; i > 0; i--) {
                  touchHistory[i] = touchHistory[i - 1];
               }
               touchHistory[0] = Client.pointerY;
               targetOffset -= delta;
               if (targetOffset < 0) targetOffset = 0;
               if (targetOffset > maxOffset) targetOffset = maxOffset;
               // Halves the movement while the drawn offset is past either bound, giving
               // resistance when overscrolled.
               if (currentOffset < 0 || currentOffset > maxOffset) {
                  delta = delta / 2;
               }
               currentOffset -= delta;
            }
         } else {
            for (int i = 0; i < touchHistory.length; i++) {
               touchHistory[i] = Client.pointerY;
            }
            touchAnchor = Client.pointerY;
            dragging = true;
            // A press that lands on a running fling only stops it, and wasFlung keeps that press
            // from selecting or flinging on release.
            wasFlung = (velocity != 0);
            velocity = 0;
         }
      }
      if (Client.pointerReleased && dragging) {
         int delta = Client.pointerY - touchHistory[0];
         Client.pointerReleased = false;
         // A tap stays under 20 pixels from both the anchor and the previous frame; it selects the
         // row under the pointer, gives -1 past the last row, and activates five frames later.
         if (MathUtil.abs(delta) < 20 && MathUtil.abs(Client.pointerY - touchAnchor) < 20 && !wasFlung) {
            velocity = 0;
            targetOffset = currentOffset;
            touchAnchor = -1000;
            selected = ((targetOffset + Client.pointerY - hitTop) / itemSize);
            if (selected >= itemCount) selected = -1;
            dragFrames = 0;
            activateDelay = 5;
         } else if (selected != -1 && dragFrames > 5) {
            dragFrames = 0;
            activateDelay = 1;
         } else if (selected == -1 && !wasFlung) {
            // An overscrolled release springs back to the nearest bound instead of flinging.
            if (currentOffset < 0) {
               targetOffset = 0;
            } else if (currentOffset > maxOffset) {
               targetOffset = maxOffset;
            } else {
               // fling only when the last frames moved fast enough
               delta = (Client.pointerY - touchHistory[0]) +
                      (touchHistory[0] - touchHistory[1]) +
                      (touchHistory[1] - touchHistory[2]);
               // The sum is the movement over the last three frames; only beyond plus or minus 10
               // does it fling, always at 10 pixels per frame, so a sum of -15 becomes -10 and a
               // velocity of 1000 that scrolls forward.
               if (delta > 10) {
                  delta = 10;
               } else if (delta < -10) {
                  delta = -10;
               } else {
                  delta = 0;
               }
               velocity = -delta * 100;
            }
         }
         dragging = false;
         dragFrames = 0;
         Client.pointerReleased = false;
      }
   }

   public void animateOffset() {
      if (velocity != 0 && !dragging) {
         targetOffset += (velocity / 100);
         if (targetOffset < 0) {
            targetOffset = 0;
         } else if (targetOffset > maxOffset) {
            targetOffset = maxOffset;
         } else {
            // Inside the bounds the drawn offset follows directly, while at a bound only the
            // target clamps and the spring below catches up.
            currentOffset = targetOffset;
         }
         // Loses a tenth per frame (1000, 900, 810, and so on) and stops below 100, which is under
         // one pixel a frame.
         velocity = (velocity * 9) / 10;
         if (velocity < 100 && velocity > -100) {
            velocity = 0;
         }
      }
      if (currentOffset != targetOffset && !dragging) {
         // Adds four times the gap, moves by a sixteenth of the sum and keeps the low four bits as
         // the remainder: a gap of 10 from rest moves 2 pixels and keeps 8.
         springForce = (targetOffset - currentOffset) << 2;
         springSpeed += springForce;
         currentOffset = currentOffset + (springSpeed >> 4);
         springSpeed = springSpeed & 15;
      }
   }

   /**
    * Each frame animates first, then reads input, decays recoil and counts down a pending
    * activation.
    */
   public void update() {
      animateOffset();
      stepSelection();
      if (recoil != 0) {
         recoil = recoil >> 1;
         if (recoil < 0) recoil = 0;
      }
      if (activateDelay > 0) {
         activateDelay--;
         if (activateDelay == 0) {
            // A listener's perform() takes precedence over the adapter's Button, and either path
            // then refreshes, redraws, closes the menu and plays a sound.
            if (selected >= 0) {
               if (listener != null) listener.perform();
               else if (adapter != null) {
                  Button b = (Button) adapter.get(selected);
                  if (b != null) {
                     if (b.handler != null) b.handler.onAction();
                     else if (b.listener != null) b.listener.onPointerDown(b.code, b.subCode);
                     else Client.gameScreen.onMenuCommand(b.code, b.subCode);
                     Client.refreshList();
                     Client.refreshView();
                  }
               }
               Client.refreshList();
               Client.refreshView();
               Client.redraw = true;
               Client.menuOpen = false;
               CommandSender.playSound(42, CommandSender.soundVolume);
            }
         }
      }
   }
}
