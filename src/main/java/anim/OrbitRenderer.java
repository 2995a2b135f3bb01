/*
 * Draws an animated level marker: a filled disc in a palette colour, with trails of dots circling
 * its bounding square as the shared client frame counter advances. drawRing chooses the palette
 * row and the number of trails from the level, and triangleX and triangleY turn each dot's phase
 * into an offset along the square's outline, clockwise from the top-left corner.
 */
package anim;

import app.core.ScaledGraphics;
import app.effects.Client;

public class OrbitRenderer {
   /**
    * Phase lag between consecutive dots of a trail, in frames.
    */
   int step = 1;
   /**
    * One row per level band: columns 0 to 4 colour the trail dots and column 6 colours the disc.
    */
   int[][] palette = new int[][]{
      {-1, -1, -1052689, -1052689, -4079167, -4079167, -6250336}, 
      {-14097665, -14097665, -14104585, -14104585, -14114080, -14114080, -14249063}, 
      {-1280, -1280, -1251840, -1251840, -3949821, -3949821, -5594621}, 
      {-423937, -423937, -1473281, -1473281, -3768833, -3768833, -5934642}, 
      {-20158, -20158, -26313, -26313, -34787, -34787, -3179218}};
   /**
    * Dot diameters; the length sets the number of dots per trail and also indexes palette columns.
    */
   int[] ringSizes = new int[]{1, 1, 1, 1, 1};

   public void drawRing(int centerX, int centerY, int level, int size, ScaledGraphics g, int offset) {
      if (level > 0) {
         // Level 1 uses row 0, level 5 uses row 4, and level 6 wraps back to row 0.
         int row = (level - 1) % 5;
         g.setColor(this.palette[row][6]);
         g.fillCircle(centerX - size / 2 - offset, centerY - size / 2 - offset, size, size, true);

         int i;
         int dotX;
         int dotY;
         for(i = 0; i < this.ringSizes.length; ++i) {
            dotX = centerX - size / 2 + this.triangleX(Client.frameCounter * 1 - this.step * i, size);
            dotY = centerY - size / 2 + this.triangleY(Client.frameCounter * 1 - this.step * i, size);
            g.setColor(this.palette[row][i]);
            g.fillCircle(dotX - this.ringSizes[i] / 2 - offset, dotY - this.ringSizes[i] / 2 - offset, this.ringSizes[i], this.ringSizes[i], true);
         }

         // Levels 6 to 10 add a second trail shifted by half the 4*size perimeter, so it runs on
         // the opposite side of the square.
         if (level >= 6 && level < 11) {
            for(i = 0; i < this.ringSizes.length; ++i) {
               dotX = centerX - size / 2 + this.triangleX((Client.frameCounter - size * 2) * 1 - this.step * i, size);
               dotY = centerY - size / 2 + this.triangleY((Client.frameCounter - size * 2) * 1 - this.step * i, size);
               g.setColor(this.palette[row][i]);
               g.fillCircle(dotX - this.ringSizes[i] / 2 - offset, dotY - this.ringSizes[i] / 2 - offset, this.ringSizes[i], this.ringSizes[i], true);
            }
         }

         // From level 11 two trails are shifted instead; for size 10 the shifts are 13 and 26
         // steps of a 40-step path, so the three trails sit about a third apart.
         if (level >= 11) {
            for(i = 0; i < this.ringSizes.length; ++i) {
               dotX = centerX - size / 2 + this.triangleX((Client.frameCounter - size * 13 / 10) * 1 - this.step * i, size);
               dotY = centerY - size / 2 + this.triangleY((Client.frameCounter - size * 13 / 10) * 1 - this.step * i, size);
               g.setColor(this.palette[row][i]);
               g.fillCircle(dotX - this.ringSizes[i] / 2 - offset, dotY - this.ringSizes[i] / 2 - offset, this.ringSizes[i], this.ringSizes[i], true);
            }

            for(i = 0; i < this.ringSizes.length; ++i) {
               dotX = centerX - size / 2 + this.triangleX((Client.frameCounter - size * 13 / 5) * 1 - this.step * i, size);
               dotY = centerY - size / 2 + this.triangleY((Client.frameCounter - size * 13 / 5) * 1 - this.step * i, size);
               g.setColor(this.palette[row][i]);
               g.fillCircle(dotX - this.ringSizes[i] / 2 - offset, dotY - this.ringSizes[i] / 2 - offset, this.ringSizes[i], this.ringSizes[i], true);
            }

         }
      }
   }

   // Vertical offset of a point walking the outline of a square with the given side.
   public int triangleY(int phase, int size) {
      // size must be positive, since a zero modulus throws; for size 10, phase 15 lies on the
      // right edge and gives 5.
      int pos = phase % (size * 4);
      if (pos >= 0 && pos < size) {
         size = 0;
      } else if (size <= pos && pos < size * 2) {
         size = pos % size;
      } else if (size * 2 > pos || pos >= size * 3) {
         size = size - pos % size;
      }

      return size;
   }

   // Horizontal offset of a point walking the outline of a square with the given side.
   public int triangleX(int phase, int size) {
      // For size 10, phase 25 lies on the bottom edge and gives 10 - 25 % 10 = 5.
      int pos = phase % (size * 4);
      if (pos >= 0 && pos < size) {
         size = pos % size;
      } else if (size <= pos && pos < size * 2) {
         // right edge: the offset stays at the full side length
      } else if (size * 2 <= pos && pos < size * 3) {
         size = size - pos % size;
      } else {
         size = 0;
      }

      return size;
   }
}
