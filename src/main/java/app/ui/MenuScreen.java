package app.ui;

import app.core.ScaledGraphics;
import app.core.TextInput;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.Viewport;
import app.ui2.ScrollController;
import effect.Item;

/**
 * Base class for menu screens.
 */
public class MenuScreen extends HudPanel {

    public static Viewport primaryViewport;
    public static Viewport secondaryViewport;
    // Scroller shared by the screens that slide their content (character create, upgrade panel).
    public static ScrollController boldFont = new ScrollController(0, 0, 0, 0, 0, 0, 0);
    // 1 while a pet dialog waits for its item; the item the server sent then lands in pendingItem.
    public static int mode;
    public static Item pendingItem;

    @Override
    public void onTick() {
    }

    @Override
    public void render(final ScaledGraphics targetGraphic) {
        super.render(targetGraphic);
    }

    public void onSelect(int selectedItem) {
    }

    // A typed key while this screen is current.
    public void onPointerDrag(int key) {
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
        TextInput.inputActive = false;
    }

    /**
     * Makes this screen the current one, remembering the given parent if it is neither null nor
     * this screen.
     */
    public void enterWithParent(MenuScreen targetUser) {
        // A null argument, or this screen itself, keeps the existing parent, so re-entering does
        // not lose the way back.
        if (targetUser != null && targetUser != this) {
            parent = targetUser;
        }
        Client.clearOverlay();
        Client.currentScreen = this;
        Client.refreshLayout();
        TextInput.inputActive = false;
    }

    public void onHide() {}

    public String title = "";
    public MenuScreen parent;
    MenuScreen previous;
}
