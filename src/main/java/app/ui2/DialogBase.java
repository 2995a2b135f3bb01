/*
 * Extends HudPanel with the box geometry and text lines that subclasses such as InputDialog fill
 * in, and starts layer at 0.
 */
package app.ui2;

import app.geometry.HudPanel;

public class DialogBase extends HudPanel {
   String[] lines;
   int      width;
   int      height;
   int      left;
   int      top;
   int      columns;
   int      rows;
   public int layer;

   public DialogBase() {
      layer = 0;
   }

   @Override
   public void onIndexChange(final int n) {
      super.onIndexChange(n);
   }
}
