package app.ui;

import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.Viewport;

/**
 * Base class for menu screens.
 */
public class MenuScreen extends HudPanel {

    public static Viewport primaryViewport;
    public static Viewport secondaryViewport;

    @Override
    public void onTick() {
    }

    @Override
    public void render(final ScaledGraphics targetGraphic) {
        super.render(targetGraphic);
    }

    public void onSelect(int selectedItem) {
    }

    public boolean isModal() {
        return false;
    }

    /**
     * Makes this screen the current one.
     */
    public void enter() {
        // Any overlay left from the previous screen is cleared before this screen becomes current,
        // so it is not drawn over the new one.
        Client.clearOverlay();
        Client.currentScreen = this;
        Client.refreshLayout();
        // Input starts inactive on every screen change.
        Client.input.active = false;
    }

    /**
     * Makes this screen the current one, remembering the given parent if it is not null.
     */
    public void enterWithParent(MenuScreen targetUser) {
        // A null argument keeps the existing parent, so re-entering without a parent does not lose
        // the way back.
        if (targetUser != null) {
            parent = targetUser;
        }
        Client.clearOverlay();
        Client.currentScreen = this;
        Client.refreshLayout();
        Client.input.active = false;
    }

    public void onHide() {}

    public String title = "";
    public MenuScreen parent;
    MenuScreen previous;
}
