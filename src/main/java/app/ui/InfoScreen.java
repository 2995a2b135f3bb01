package app.ui;

import app.core.Fonts;
import app.core.ScaledGraphics;
import app.effects.Client;
import effect.ItemTemplate;

/**
 * Shows the information record the server sends (own when target is 0, someone else's
 * otherwise).
 */
public class InfoScreen extends MenuScreen {
    // set when the shown record changed and the screen must redraw it
    public static boolean needsRefresh;
    public ItemTemplate template;
    public byte target;

    public void setData(ItemTemplate template, byte target) {
        this.template = template;
        this.target = target;
        // The template must be non-null here.
        this.title = template.name;
        needsRefresh = true;
    }

    @Override
    public void render(ScaledGraphics g) {
        super.render(g);
        // Cleared before the null check, so a screen without a record still counts as redrawn.
        needsRefresh = false;
        if (this.template == null) {
            return;
        }
        String[] lines = {this.template.name, this.template.description, this.template.tooltip, this.template.icon};
        int y = 8;
        for (int i = 0; i < lines.length; i++) {
            // Null or empty fields are skipped and y does not advance, so lines stay packed: four
            // lines draw at 8, 28, 48, 68.
            if (lines[i] != null && lines[i].length() > 0) {
                Fonts.smallFont.drawString(g, lines[i], Client.screenWidth / 2, y, 2, false);
                y += 20;
            }
        }
    }
}
