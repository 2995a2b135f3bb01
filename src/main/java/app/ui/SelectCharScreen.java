/*
 * Runs the character selection screen: up to three actors from the shared selectChars list stand
 * on fixed slots over a layered background, and empty slots offer character creation. Keys or
 * pointer clicks move selectedIndex. confirmSelection either opens creation for an empty slot or
 * starts the chosen actor's pick movement. onHide then advances timers and animations on each
 * call; when the chosen actor reaches its looping state 1, the id is sent once through
 * EffectLoader, guarded by charLocked, and the loading screen is entered. Static flags such as
 * showingDialog and pendingConfirm let other code show a loading overlay and request a
 * confirmation.
 */
package app.ui;

import app.core.CommandSender;
import app.core.Fonts;
import app.core.GameImage;
import app.core.GameUtil;
import app.core.NetworkConnection;
import app.core.ObjectList;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Animation;
import app.geometry.HudPanel;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.handler.LogicManager;
import app.ui2.Button;
import app.ui2.ClientState;
import effect.Assets;
import effect.Battle;
import effect.Item2;
import effect.ItemTemplate;
import effect.Actor;
import effect.SyncMessages;
import app.scene.Background;

public class SelectCharScreen extends MenuScreen {

  /**
   * Actors shown in the three slots, in slot order; setSelectChars places entry i at slot i. The
   * list is static, so setSelectChars replaces it for every instance.
   */
  public static ObjectList selectChars = new ObjectList("PaintInfoGameScr VecSelectChar");

  /**
   * Id of the confirmed actor, set just before it is sent through EffectLoader; it stays -1 until
   * a character is picked.
   */
  public static int selectedCharId = -1;
  public static boolean finishing = false;
  /**
   * While true, render covers the screen with a black loading overlay and keyboard and pointer
   * input are ignored; onHide then runs any pending confirmation.
   */
  public static boolean showingDialog = false;
  /**
   * Requests one confirmSelection on the next onHide call, but only while showingDialog is true;
   * it is cleared after that call.
   */
  public static boolean pendingConfirm = false;
  /**
   * Highlighted slot, 0 to 2; a value past the last filled slot means an empty slot, which
   * confirmSelection turns into character creation.
   */
  int selectedIndex;
  int lastIndex;
  Button buttonView;
  int slotWidth = 50;
  int slotSpacing = 80;
  int[][] slotPositions = GameUtil.newIntArray2D(3, 2);
  /**
   * Set by confirmSelection for a filled slot; it blocks further navigation and clicks and hides
   * the arrow.
   */
  boolean charChosen = false;
  /**
   * Guards the selection message so that it is sent once per enter.
   */
  boolean charLocked = false;
  int[] selectionHistory = new int[0];
  int counter = 0;
  /**
   * Frame order 0,1,2,1 for a three-frame item icon, so the icon swings back and forth instead of
   * jumping from the last frame to the first.
   */
  public byte[] rotationFrames = new byte[]{0, 1, 2, 1};
  public byte rotationIndex = 0;
  Actor selectedChar = null;
  /**
   * 0 when idle; confirmSelection sets it to 1, and onHide counts it up, switching the chosen
   * actor to state 1 when it reaches 18.
   */
  int pickTimer = 0;
  int slotPadding;

  public SelectCharScreen() {
    // Width left over after three 50-pixel slots, split into four gaps; e.g. a width of 320 gives
    // (320 - 150) / 4 = 42.
    this.slotPadding = (Client.screenWidth - this.slotWidth * 3) / 4;
    this.layoutButtons();
  }

  @Override
  public void enter() {
    // Restarts the music: track 0 when loginMode is 0 and track 1 otherwise, looped at the current
    // volume.
    CommandSender.stopMusic();
    if (Session.loginMode == 0) {
      CommandSender.playMusic(0, CommandSender.musicVolume, true);
    }
    else {
      CommandSender.playMusic(1, CommandSender.musicVolume, true);
    }
    // Clears the previous pick, so a return to this screen starts with no chosen or locked
    // character.
    this.pickTimer = 0;
    this.selectedChar = null;
    this.charChosen = false;
    this.charLocked = false;
    Battle.autoFight = false;
    Game.effects.clear();
    super.enter();
    finishing = false;
    Client.clearMessages();
    // Loads the background for the first entry of the current server's row; render paints the same
    // entry.
    Game.serverBackground.load(GameUtil.primaryServers[Client.serverIndex][0]);
    Client.lastActionTime = 0L;
  }

  @Override
  public void onPointerDrag(int touchX, int touchY) {
    // The first argument is used as a command id here: 0 confirms the current slot and 1 resets
    // the login screen and the connection and replaces the player with a placeholder.
    switch (touchX) {
      case 0:
        this.confirmSelection();
        break;

      case 1:
        Client.loginScreen.show();
        NetworkConnection.getInstance().disconnect();
        Game.player = new Actor(0, (byte) 0, "unname", 0, 0);
    }

    super.onPointerDrag(touchX, touchY);
  }

  public void layoutButtons() {
    // Only keyboard mode gets a left Play button; its command id 0 is the confirm branch of
    // onPointerDrag.
    if (!Client.touchMode) {
      this.leftWidget = new Button(Strings.playLabel, 0);
    }

    // Command id 1 is the branch of onPointerDrag that goes back to login and disconnects.
    this.buttonView = new Button(Strings.menuLabel, 1);
    if (Client.touchMode) {
      // In touch mode the menu button is anchored to the bottom-left corner, its centre half an
      // image cell in from each edge.
      this.buttonView.setButton(ServerConfig.menuButtonImage.cellWidth / 2, Client.screenHeight - ServerConfig.menuButtonImage.cellHeight / 2, ServerConfig.menuButtonImage, this.buttonView.text);
    }

    this.centerWidget = this.buttonView;
  }

  public void resetButtonImage() {
    this.buttonView.text = Strings.menuLabel;
  }

  @Override
  public void render(ScaledGraphics g) {
    Background.paintBack(g);
    if (Session.logoImage != null) {
      g.drawImage(Session.logoImage, Client.centerX, Client.centerY - 60, 3, false);
    }

    Background.paintMiddle(g);
    Game.serverBackground.paint(g, GameUtil.primaryServers[Client.serverIndex][0]);
    Background.paintFront(g);
    Background.paintGround(g);

    // There are always three slots: a filled slot paints the actor with its level and name above
    // it, and an empty slot shows the empty-slot text at its default position.
    for (int i = 0; i < 3; i++) {
      if (i < selectChars.size()) {
        Actor s = (Actor) selectChars.get(i);
        s.paint(g, -1);
        // The level label sits 10 pixels above the actor's top edge, and drawSlot puts the name 24
        // pixels above that edge, so the name appears over the level.
        Fonts.outlineFont.drawString(g, Strings.levelLabel + s.level, s.posX, s.posY - s.height - 10, 2, false);
        this.drawSlot(g, s.name, s.posX, s.posY - s.height, i, null);
      }
      else {
        this.drawSlot(g, Strings.emptySlotText, this.slotPositions[i][0], this.slotPositions[i][1], i, null);
      }
    }

    Background.paintTop(g);
    super.render(g);
    // Loading overlay: a black screen, the logo, and a spinner that steps through twelve 16-pixel
    // rows of the slot image with the frame counter.
    if (showingDialog) {
      g.setColor(0);
      g.fillRect(0, 0, Client.screenWidth, Client.screenHeight, false);
      if (Session.logoImage != null) {
        g.drawImage(Session.logoImage, Client.centerX, Client.centerY - 16, 3, false);
        g.drawRegion(HudPanel.slotImage, 0, Client.frameCounter % 12 * 16, 16, 16, 0, Client.centerX, Client.centerY + GameImage.getTileHeight(Session.logoImage.bitmap) / 2 - 9, 3, false);
      }
    }

    // Banner mode 0 draws the frame image only when GameUtil.isTrial is false; mode 1 hands
    // painting to ServerConfig.
    if (ServerConfig.bannerMode == 0) {
      if (!GameUtil.isTrial)
        g.drawImage(HudPanel.frameImage2, 0, 0, 0, false);
    }
    else if (ServerConfig.bannerMode == 1) {
      ServerConfig.paintBanner(g);
    }

    // Download notice at the top right, with a one-pixel bar progressWidth long right-aligned
    // beneath it, moved 14 pixels in when isTrial is set.
    if (Session.downloading) {
      Fonts.smallFont.drawString(g, Strings.dataDownloadingMessage, Client.screenWidth, 0, 1, false);
      g.setColor(16514362);
      g.fillRect(Client.screenWidth - Session.progressWidth + (GameUtil.isTrial ? 14 : 0), 10, Session.progressWidth, 1, false);
    }
  }

  @Override
  public void onHide() {
    Game.serverBackground.update();
    // The fade level rises by 4 per call and stops at 20; e.g. 18 becomes 22 and is cut back to
    // 20.
    if (Session.fadeLevel < 20) {
      Session.fadeLevel += 4;
      if (Session.fadeLevel > 20) {
        Session.fadeLevel = 20;
      }
    }

    Actor currentSelect;

    // pickTimer counts calls since confirmSelection; at 18 the chosen actor leaves state 2 and
    // starts the state 1 frame loop, where the selection is sent.
    if (this.pickTimer > 0) {
      ++this.pickTimer;
      if (this.pickTimer == 18) {
        this.selectedChar.frameIndex = 0;
        this.selectedChar.state = 1;
      }
    }

    // Keyboard mode relabels the left button: create when the highlighted slot is empty (e.g. slot
    // 2 with two characters), play otherwise.
    if (!Client.touchMode) {
      if (this.selectedIndex > selectChars.size() - 1) {
        this.leftWidget.text = Strings.createNewLabel;
      }
      else {
        this.leftWidget.text = Strings.playLabel;
      }
    }

    // With autoPick, the highlighted character is sent at once, without the pick animation.
    if (ClientState.autoPick) {
      this.pickSelected();
    }

    for (int i = 0; i < selectChars.size(); i++) {
        currentSelect = (Actor) selectChars.get(i);
        // State 2 is the pick movement driven by the actor's mover, which confirmSelection sets
        // up.
        if (currentSelect.state == 2) {
        currentSelect.mover.step(currentSelect);
      }
      else if (currentSelect.state == 1) {
        // State 1 loops through the actor's frames, wrapping to 0 after the last one, and drifts
        // vertically by velY.
        currentSelect.frameIndex = currentSelect.frameIndex + 1;
        if (currentSelect.frameIndex > currentSelect.frames.length - 1) {
          currentSelect.frameIndex = 0;
        }
        currentSelect.frame = currentSelect.frames[currentSelect.frameIndex];
        // Once the chosen character's pick animation runs, send the selection a single time.
        if (this.charChosen && !this.charLocked) {
            // This is the same send sequence as pickSelected, and it also clears LogicManager's
            // deadline, debug and pause flags.
            Actor selected = (Actor) selectChars.get(this.selectedIndex);
          LevelScreen.loadingEnabled = true;
          selectedCharId = selected.id;
          LevelScreen.running = false;
          Client.loadingScreen.enter();
          EffectLoader.getInstance().send((byte) 0, selectedCharId);
          // Set right after the first send, so later frames of the same state 1 loop do not send
          // again.
          this.charLocked = true;
          Game.tutorial.arrowTarget = -1;
          EffectLoader.getInstance().send((byte) 1, (byte) 2, null);
          EffectLoader.getInstance().send((byte) 1, (byte) 1, null);
          showingDialog = false;
          LogicManager.deadline = 0L;
          LogicManager.debugMode = false;
          LogicManager.paused = false;
          ClientState.autoPick = false;
        }

        currentSelect.posY += currentSelect.velY;
      }
      else {
        // Any other state only runs the idle update.
        currentSelect.updateIdle();
      }

      currentSelect.updateEffects();
    }

    Background.update();
    // A pending confirmation is consumed only while the overlay shows, and it runs once.
    if (showingDialog) {
      if (pendingConfirm) {
        this.confirmSelection();
        pendingConfirm = false;
      }
    }
  }

  /**
   * Sends the highlighted actor's id without the pick animation: it marks LevelScreen for loading,
   * enters the loading screen, sends the id with code 0 and then two code 1 messages, and locks
   * the choice. selectedIndex must name a filled slot, since the actor is read from selectChars
   * directly.
   */
  public void pickSelected() {
    Actor selected = (Actor) selectChars.get(this.selectedIndex);
    LevelScreen.loadingEnabled = true;
    selectedCharId = selected.id;
    LevelScreen.running = false;
    Client.loadingScreen.enter();
    EffectLoader.getInstance().send((byte) 0, selectedCharId);
    this.charLocked = true;
    Game.tutorial.arrowTarget = -1;
    EffectLoader.getInstance().send((byte) 1, (byte) 2, null);
    EffectLoader.getInstance().send((byte) 1, (byte) 1, null);
    showingDialog = false;
    ClientState.autoPick = false;
  }

  @Override
  public void useSelectedItem() {
    // Navigation stops while the overlay shows or once a character is chosen, so the pick cannot
    // change during its animation.
    if (!showingDialog && !this.charChosen) {
      // Key 4 moves one slot left and key 6 one slot right; the pressed keys are cleared so that
      // one press moves one slot.
      if (Client.keyPressed[4]) {
        --this.selectedIndex;
        Client.clearKeyPresses();
      }
      else if (Client.keyPressed[6]) {
        ++this.selectedIndex;
        Client.clearKeyPresses();
      }

      // clampValue bounds the index by 2, the last of the three slots.
      this.selectedIndex = clampValue(this.selectedIndex, 2, true);

      super.useSelectedItem();
    }
  }

  /**
   * Replaces the shared slot list and places each actor. The old list is cleared first, so a null
   * argument keeps that cleared list and every slot shows as empty.
   */
  public void setSelectChars(ObjectList players) {
    selectChars.clear();

    if (players != null) {
      selectChars = players;
    }

    for (int i = 0; i < 3; i++) {
      // Three slots 80 pixels apart around the centre, with the middle one raised 25 pixels; e.g.
      // a centre of 160 and a height of 240 give (80,180), (160,155) and (240,180).
      int defaultSlotX = i * 80 + (Client.centerX - 80);
      int defaultSlotY = Client.screenHeight - 60 - i % 2 * 25;

      if (i < selectChars.size()) {
        Actor character = (Actor) selectChars.get(i);
        int slotX = Client.centerX - 80 + i * 80;
        int slotY = Client.screenHeight - 60 - i % 2 * 25;
        character.posX = slotX;
        character.posY = slotY;
      }

      // Default positions are stored for all three slots, filled or not, because render uses them
      // for empty slots and handleClick uses them for hit boxes.
      this.slotPositions[i][0] = defaultSlotX;
      this.slotPositions[i][1] = defaultSlotY;
    }
  }

  /**
   * Draws a slot label with a one-pixel outline, then an optional item icon and name above it,
   * then the selection arrow.
   */
  private void drawSlot(ScaledGraphics g, String name, int x, int y, int position, ItemTemplate item) {
    // Outline: draw the name around its centre, then the fill on top.
    Fonts.outlineFont.drawString(g, name, x - 1, y - 25, 2, false);
    Fonts.outlineFont.drawString(g, name, x + 1, y - 25, 2, false);
    Fonts.outlineFont.drawString(g, name, x - 1, y - 24, 2, false);
    Fonts.outlineFont.drawString(g, name, x + 1, y - 24, 2, false);
    Fonts.outlineFont.drawString(g, name, x - 1, y - 23, 2, false);
    Fonts.outlineFont.drawString(g, name, x + 1, y - 23, 2, false);
    Fonts.outlineFont.drawString(g, name, x, y - 25, 2, false);
    Fonts.outlineFont.drawString(g, name, x, y - 23, 2, false);
    Fonts.normalFont.drawString(g, name, x, y - 24, 2, false);
    // With an item, its animation and upper name go about 32 pixels above y, shifted left by half
    // the name width, and y moves up 18 so the arrow clears them.
    if (item != null) {
      Animation animation = Assets.getAnimation(item.kind);
      if (animation.image != null) {
        // Half of the name width plus 11 pixels of room for the icon; e.g. a 41-pixel name gives
        // 26.
        int nameWidth = (Fonts.normalFont.measureWidth(item.upperName) + 11) / 2;
        if (animation.image != null) {
          // An image 54 pixels tall is treated as three 18-pixel frames. On every sixth
          // frame-counter tick rotationIndex steps through rotationFrames, and the modulus falls
          // back to 1 if that array is empty.
          if (GameImage.getTileHeight(animation.image.bitmap) / 18 == 3) {
            if (Client.frameCounter % 6 == 0) {
              int bound = this.rotationFrames.length;
              int mod = bound == 0 ? 1 : bound;
              this.rotationIndex = (byte) ((this.rotationIndex + 1) % mod);
            }

            g.drawRegion(animation.image, 0, this.rotationFrames[this.rotationIndex] * 18, 18, 18, 0, x - nameWidth + 6, y - 32, 3, true);
          }
          else {
            g.drawImage(animation.image, x - nameWidth + 6, y - 32, 3, false);
          }

          Item2.orbitRenderer.drawRing(x - nameWidth + 6, y - 32 - 1, item.getIconId(), 14, g, 0);
        }

        Fonts.normalFont.drawString(g, item.upperName, x - nameWidth + 15, y - 32 - 6, 0, false);
        y -= 18;
      }
    }

    // The arrow bobs with frameCounter % 5 and shows only in keyboard mode, on the highlighted
    // slot, before a pick.
    if (position == this.selectedIndex && !this.charChosen && !Client.touchMode) {
      g.drawImage(HudPanel.arrowDownImage, x, y - 35 + Client.frameCounter % 5, 3, false);
    }
  }

  @Override
  public void handleClick() {
    if (!showingDialog) {
      if (Client.pointerClicked && !this.charChosen) {
        for (int i = 0; i < this.slotPositions.length; i++) {
          // Hit box for each slot: 50 by 90 pixels, starting 5 pixels left of and 65 pixels above
          // the stored slot position.
          if (Client.isPointerClickIn(this.slotPositions[i][0] - 5, this.slotPositions[i][1] - 65, 50, 90)) {
            // The clicked slot is confirmed at once. The click flag is then cleared before
            // super.handleClick runs, and only the first matching slot is taken.
            this.selectedIndex = i;
            this.confirmSelection();
            this.selectedIndex = clampValue(this.selectedIndex, 2, true);
            Client.pointerClicked = false;
            break;
          }
        }
      }

      super.handleClick();
    }
  }

  public void confirmSelection() {
    // An index past the last filled slot is an empty slot, so a new CharCreateScreen is shown with
    // that slot index.
    if (this.selectedIndex > selectChars.size() - 1) {
      CommandSender.playSound(41, CommandSender.soundVolume);
      Client.charCreateScreen = new CharCreateScreen();
      Client.charCreateScreen.show((byte) this.selectedIndex);
    }
    else {
      // A filled slot starts the pick: state 2 with a reset animation and direction 0, moved by
      // mover mode 16 for class 3 and mode 1 otherwise. The onHide loop sends the choice later.
      this.charChosen = true;
      this.pickTimer = 1;
      this.selectedChar = (Actor) selectChars.get(this.selectedIndex);
      this.selectedChar.state = 2;
      this.selectedChar.frameIndex = 0;
      this.selectedChar.resetAnimation();
      this.selectedChar.mover.setMode(this.selectedChar.classId == 3 ? 16 : 1);
      this.selectedChar.direction = 0;
      // Classes 2 and 3 get sound 16; all other classes get sound 6.
      if (this.selectedChar.classId != 2 && this.selectedChar.classId != 3) {
        CommandSender.playSound(6, CommandSender.soundVolume);
      }
      else {
        CommandSender.playSound(16, CommandSender.soundVolume);
      }
    }
  }

  @Override
  public void onTick() {
    // Runs the menu button's action on each call.
    this.buttonView.perform();
  }
}
