/*
 * Shows a list of MoreInfoPanel tabs, drawing the active one through the shared MoreInfoPanel
 * instance with a tab strip at the side and a close button. MoreInfoPanel.focusMode decides where
 * input goes: at 0 keys move between tabs, at 1 keys and commands go to the active panel, and
 * activateTab switches to 1. tabCooldown is reset to 10 on tab changes and while a dialog or menu
 * is up, and otherwise drops by one per onHide call. Reaching certain tab types during certain
 * tutorial steps advances and saves the tutorial.
 */
package app.ui;

import app.core.CommandSender;
import app.core.GameUtil;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Strings;
import app.ui2.Button;
import app.ui2.ItemPopup;
import app.ui2.MoreInfoPanel;

public class TabScreen extends MenuScreen {

  /**
   * Panels shown as tabs; currentTab indexes this list, and getActiveTab casts each entry to
   * MoreInfoPanel.
   */
  public ObjectList tabs = new ObjectList("TabScreenNew VecTabScreen");
  /**
   * Close button shared by all instances; its command id 0 is handled in onPointerDown.
   */
  public static Button tabView;
  public static Button backButton;
  public static final int TAB_FIRST = 0;
  public static final int TAB_SECOND = 1;
  public static int tabX;
  public static int tabY;
  /**
   * Reset to 10 by tab changes and by covering dialogs, and lowered by one per onHide call
   * otherwise.
   */
  public static int tabCooldown = 0;
  public int currentTab = 0;

  public TabScreen() {
    tabView = new Button(Strings.closeLabel, 0, this);
    // The close button sits 20 pixels from the right edge and 17 from the top; only touch mode
    // gives it an image.
    tabX = Client.screenWidth - 20;
    tabY = 17;
    if (Client.touchMode) {
      tabView.setButton(tabX, tabY, ServerConfig.closeButtonImage, "");
    }

  }

  public void refreshTabView() {
    if (!Client.touchMode) {
      tabView.text = Strings.closeLabel;
    }

  }

  @Override
  public void enter() {
    // Entering without a parent only logs a warning; enterWithParent is the entry point that sets
    // up the screen.
    GameUtil.logWarning("goi ham co truyen lastScreen");
  }

  @Override
  public void enterWithParent(MenuScreen lastScreen) {
    tabCooldown = 10;
    // Tutorial step 6.2 opens tab index 2 directly.
    if (Game.tutorial.isAt(6, 2)) {
      this.currentTab = 2;
    }

    // Touch mode puts focus in the panel straight away, refreshed and on its first row, with the
    // close button on the right; keyboard mode starts on the tab strip.
    if (Client.touchMode) {
      MoreInfoPanel.focusMode = 1;
      this.getActiveTab().refresh();
      MoreInfoPanel.selectedRow = 0;
      this.rightWidget = tabView;
    }
    else {
      MoreInfoPanel.focusMode = 0;
    }

    super.enter();
    Client.currentScreen.parent = lastScreen;
  }

  @Override
  public void onPointerDown(int touchState, int touchData) {
    switch (touchState) {
      case 0:
        // Command 0 is the close button. It returns to the parent through enterWithParent when a
        // parent exists, it is not the current screen, and the current screen is not the game
        // screen; otherwise it returns to the game screen.
        if (this.parent != null && this.parent != Client.currentScreen && Client.currentScreen != Client.gameScreen) {
          this.parent.enterWithParent(this.parent.parent);
        }
        else {
          Client.gameScreen.enter();
        }

        // Tutorial step 4.9 advances when the tabs are closed.
        if (Game.tutorial.isAt(4, 9)) {
          Game.tutorial.nextStep();
          Game.tutorial.save();
        }
    }
  }

  public void setTabs(ObjectList tabs) {
    // The previous list is cleared before the new one replaces it.
    this.tabs.clear();
    this.tabs = tabs;
    // each tab's icon in the tab strip: its row of the icon sheet (MoreInfoPanel.drawPanel)
    for (int i = 0; i < tabs.size(); i++) {
      ((MoreInfoPanel) tabs.get(i)).defaultType = (byte) i;
    }
  }

  @Override
  public void render(ScaledGraphics g) {
    MoreInfoPanel tab = this.getActiveTab();
    Client.resetGraphics(g);
    MoreInfoPanel.getInstance().drawPanel(g, tab.title, this.currentTab, this.tabs, tab.iconId);
    tab.paintContent(g);
    Client.resetGraphics(g);
    // Commands are drawn only when nothing covers this screen: panel buttons in touch mode, labels
    // on the tab strip in keyboard mode, and the panel's own commands when the panel has focus.
    // Otherwise the cooldown is held at 10.
    if (!Client.dialog.visible && Client.currentDialog == null && Client.currentMenu == null && Client.currentScreen == this) {
      if (Client.touchMode) {
        super.renderPanels(g);
      }
      else if (MoreInfoPanel.focusMode == 0) {
        this.renderLabels(g);
      }
      else {
        tab.paintPanelCommands(g);
      }
    }
    else {
      tabCooldown = 10;
    }

    // The tutorial hint for the active tab appears when an arrow target is set, nothing covers the
    // screen, and the tab type is not 0.
    if (Game.tutorial.arrowTarget >= 0 && !Client.dialog.visible && Client.currentDialog == null && Client.currentMenu == null && tab.type != 0) {
      Game.tutorial.paintHint(g, null, tab.type);
    }

  }

  @Override
  public void onHide() {
    // When this screen was opened over the game screen, the game screen keeps getting its onHide
    // updates beneath the tabs.
    if (this.parent == Client.gameScreen) {
      this.parent.onHide();
    }

    MoreInfoPanel tab = this.getActiveTab();
    // The active panel is updated only while this screen is current and no dialog is open.
    if (!Client.dialog.visible && Client.currentDialog == null && Client.currentScreen == this) {
      tab.onHide();
    }

    if (!Client.dialog.visible && Client.currentDialog == null) {
      if (tabCooldown > 0) {
        --tabCooldown;
      }
    }
    else {
      tabCooldown = 10;
    }

  }

  private MoreInfoPanel getActiveTab() {
    return (MoreInfoPanel) this.tabs.get(this.currentTab);
  }

  @Override
  public void useSelectedItem() {
    if (!Client.dialog.visible && Client.currentDialog == null && Client.currentMenu == null) {
      // With focusMode 0, keys 2 and 8 move between tabs and close any open item popup, while keys
      // 4 and 6 move focus into the active panel.
      if (MoreInfoPanel.focusMode == 0) {
        tabCooldown = 10;
        this.centerWidget = null;
        this.leftWidget = null;
        this.rightWidget = tabView;
        // The tab before this key press, kept so the list scroll can be reset if the tab changes.
        int selectedIndex = this.currentTab;
        if (Client.keyPressed[2]) {
          --this.currentTab;
          Client.clearKeyPresses();
          if (ItemPopup.showing) {
            ItemPopup.item = null;
            ItemPopup.lines = null;
            ItemPopup.icon = null;
            ItemPopup.showing = false;
          }
        }
        else if (Client.keyPressed[8]) {
          ++this.currentTab;
          Client.clearKeyPresses();
          if (ItemPopup.showing) {
            ItemPopup.item = null;
            ItemPopup.lines = null;
            ItemPopup.icon = null;
            ItemPopup.showing = false;
          }
        }
        else if (Client.keyPressed[4] || Client.keyPressed[6]) {
          Client.clearKeyPresses();
          Client.clearKeyHolds();
          this.activateTab();
        }

        // clampValue bounds the tab by the last tab index; a change resets the list scroll to the
        // top.
        this.currentTab = clampValue(this.currentTab, this.tabs.size() - 1, true);
        if (selectedIndex != this.currentTab) {
          Game.listScroll.currentY = 0;
        }

        MoreInfoPanel currentPanel = this.getActiveTab();
        // Panel types 7 and 11 are refreshed on every call while the strip has focus.
        if (currentPanel.type == 7 || currentPanel.type == 11) {
          currentPanel.refresh();
        }

        // Tutorial steps 3.8, 7.9 and 9.1 wait for tab types 1, 3 and 4; step 9.1 bumps subStep
        // instead of calling nextStep.
        if (Game.tutorial.isAt(3, 8)) {
          if (currentPanel.type == 1) {
            currentPanel.refresh();
            Game.tutorial.nextStep();
            Game.tutorial.save();
          }
        }
        else if (Game.tutorial.isAt(7, 9)) {
          if (currentPanel.type == 3) {
            currentPanel.refresh();
            Game.tutorial.nextStep();
            Game.tutorial.save();
          }
        }
        else if (Game.tutorial.isAt(9, 1)) {
          if (currentPanel.type == 4) {
            currentPanel.refresh();
            ++Game.tutorial.subStep;
            Game.tutorial.save();
          }
        }

        super.useSelectedItem();
      }
      else {
        // With focusMode 1, keys go to the active panel unless a dialog is open.
        MoreInfoPanel currentPanel = this.getActiveTab();
        if (!Client.dialog.visible && Client.currentDialog == null) {
          currentPanel.handleKeys();
        }
      }

    }
  }

  @Override
  public void handleClick() {
    if (!Client.dialog.visible && Client.currentDialog == null && Client.currentMenu == null) {
      MoreInfoPanel currentPanel = this.getActiveTab();
      // While a type 10 panel is active and ItemPopup.count is not 0, clicks are not handled here
      // at all.
      if (currentPanel.type != 10 || ItemPopup.count == 0) {
        // Tab strip area: at panelX, cell size plus padding on both sides wide, starting a fifth
        // of the screen height below panelY, and one cell tall per tab.
        if (Client.isPointerIn(MoreInfoPanel.getInstance().panelX, MoreInfoPanel.getInstance().panelY + Client.screenHeight / 5, MoreInfoPanel.cellSize + MoreInfoPanel.cellPadding * 2, MoreInfoPanel.cellSize * this.tabs.size())) {
          // Row under the pointer; e.g. with 24-pixel cells, a pointer 50 pixels below the strip
          // top gives row 2.
          int relativeY = (Client.pointerY - (MoreInfoPanel.getInstance().panelY + Client.screenHeight / 5)) / MoreInfoPanel.cellSize;
          int i = clampValue(relativeY, this.tabs.size() - 1, false);
          if (i != this.currentTab) {
            if (ItemPopup.showing) {
              ItemPopup.item = null;
              ItemPopup.lines = null;
              ItemPopup.icon = null;
              ItemPopup.showing = false;
            }

            tabCooldown = 10;
            this.currentTab = i;
            // Choosing a tab with the pointer also moves focus into its panel, unlike key
            // navigation, which stays on the strip.
            this.activateTab();
            currentPanel = this.getActiveTab();
            if (Game.tutorial.isAt(3, 8)) {
              if (currentPanel.type == 1) {
                Game.tutorial.nextStep();
                Game.tutorial.save();
              }
            }
            else if (Game.tutorial.isAt(7, 9)) {
              if (currentPanel.type == 3) {
                Game.tutorial.nextStep();
                Game.tutorial.save();
              }
            }
            else if (Game.tutorial.isAt(9, 1)) {
              if (currentPanel.type == 4) {
                ++Game.tutorial.subStep;
                Game.tutorial.save();
              }
            }

            CommandSender.playSound(41, CommandSender.soundVolume);
          }

          // Any click inside the strip is consumed, even on the tab already open.
          Client.pointerClicked = false;
        }

        // currentPanel now names the newly chosen tab, so that tab receives the pointer handling.
        currentPanel.handlePointer();
        super.handleClick();
      }
    }
  }

  public void activateTab() {
    // Moves input focus into the active panel and reloads its content.
    MoreInfoPanel.focusMode = 1;
    this.getActiveTab().refresh();
  }

  public void resetTabs(ObjectList tabs) {
  }

  @Override
  public void onSelect(int index) {
    // Passes the selection to the active panel before the base class handles it.
    this.getActiveTab().selectItem(index);
    super.onSelect(index);
  }
}
