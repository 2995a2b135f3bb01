package app.ui2;

import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;

/**
 * Base of the tab panels that lay out their own rows (UpgradePanel): the rectangle the rows are
 * drawn in and the hand-over of the keys between the tab strip and the rows.
 */
public class Bitmap2 extends MoreInfoPanel {

    /** The rows' rectangle inside the tab's content area. */
    public int left;
    public int top;
    public int width;
    public int height;
    /** How the subclass lays out its rows (UpgradePanel: 2, one row per stat). */
    public int layoutMode;
    /** 0: the rows have the keys, 1: the scrolled list below them. */
    public int focus;
    /** The panel's back key. */
    public Button backButton;

    public Bitmap2() {
        // Example: contentWidth 200 and cellPadding 4 give rows 192 wide. The height keeps one
        // cellSize of the content area free.
        width = contentWidth - cellPadding * 2;
        height = contentHeight - cellSize;
    }

    /**
     * Places the panel's soft keys (centre and right) as buttons along the bottom of the side box
     * in touch mode.
     */
    public void layout() {
        // Outside touch mode nothing is placed, and the soft keys stay as keys.
        if (Client.touchMode) {
            // A fresh list each call holds 0, 1 or 2 keys, the centre key before the right one.
            ObjectList keys = new ObjectList("Bitmap2 keys");
            if (centerWidget != null) {
                keys.add(centerWidget);
            }
            if (rightWidget != null) {
                keys.add(rightWidget);
            }
            layoutItems(keys);
        }
    }

    /**
     * The tab's content is the panel's own drawing (render), then its buttons.
     */
    @Override
    public void paintContent(ScaledGraphics g) {
        // The panel draws first, so the buttons painted by super lie on top of it.
        render(g);
        super.paintContent(g);
    }

    /**
     * Hands the keys back to the tab strip, scrolled to the top.
     */
    public void reset() {
        // This resets the inherited focusMode, not this class's focus field.
        focusMode = 0;
        scroll = 0;
    }
}
