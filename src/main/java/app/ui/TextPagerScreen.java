/*
 * Plays story pages one after another and then enters the game screen. initPages sizes pageFlags
 * for three pages, or two when reducedHelp or IndoServerSetup.enabled is set, and as created every
 * flag is 0. showNextPage prepares the page at pageIndex either as wrapped lines that onHide
 * scrolls upward or as TypewriterText that onHide ticks, then moves pageIndex on. Skipping sets
 * pageIndex to the page count, so the next showNextPage call ends the story.
 */
package app.ui;

import app.server.indo.IndoServerSetup;
import app.core.Fonts;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Strings;
import app.ui2.Button;
import app.ui2.TypewriterText;
import effect.ObjectRemover;

public class TextPagerScreen extends MenuScreen {

  /**
   * Wrapped lines of a scrolling page; null when no scrolling page is active, which switches
   * render and onHide to the typewriter.
   */
  String[] lines;
  /**
   * Scroll distance after which the page ends.
   */
  int textHeight;
  int scrollOffset;
  int scrollSpeed;
  /**
   * Index of the next page to prepare, not of the page on screen.
   */
  int pageIndex = 0;
  public static int[] pageFlags = null;
  private Button titleView;
  TypewriterText helpView = new TypewriterText();

  public static void initPages() {
    if (!Client.reducedHelp && !IndoServerSetup.enabled) {
      pageFlags = new int[3];
    }
    else {
      pageFlags = new int[2];
    }
  }

  /**
   * Starts the pages (the loading screen does, at a new tutorial); the tutorial moves on to its
   * first step, so the story is shown once.
   */
  public void init() {
    initPages();
    showNextPage();
    Game.tutorial.subStep = 0;
    Game.tutorial.save();
  }

  public void createTitle() {
    if (this.titleView == null) {
      // Created only once; its command id -1 is handled in onPointerDown as skipping all pages.
      this.titleView = new Button(Strings.skipText, -1, this);
      this.titleView.text = Strings.skipText;
      this.titleView.setButton(Client.centerX, Client.screenHeight - Button.boxHeight, null, this.titleView.text);
      this.leftWidget = this.titleView;
    }
  }

  public void showNextPage() {
    this.createTitle();
    // Past the last page: the game screen is entered, anchorY is set to centerY, pageIndex is
    // reset, and pending ObjectRemover entries are removed.
    if (this.pageIndex >= pageFlags.length) {
      Client.gameScreen.enter();
      Client.anchorY = Client.centerY;
      this.pageIndex = 0;
      if (ObjectRemover.pending != null) {
        for (int i = 0; i < ObjectRemover.pending.size(); i++) {
          ((ObjectRemover) ObjectRemover.pending.get(i)).remove();
          Game.player.direction = 1;
        }
      }
    }
    else {
      int textWidth;
      // Text width is 220, or the screen width less 10 on screens narrower than 220; e.g. a width
      // of 176 gives 166.
      if (220 > Client.screenWidth) {
        textWidth = Client.screenWidth - 10;
      }
      else {
        textWidth = 220;
      }

      // Page flag 0 scrolls the text, any other value types it out.
      if (pageFlags[this.pageIndex] == 0) {
        this.lines = Fonts.normalFont.wrapLines(Strings.storyTexts[this.pageIndex], textWidth);
        // Scroll length is the text height plus the 180-pixel clip band, so the last line leaves
        // the band; e.g. 5 lines of 14 pixels give 250.
        this.textHeight = this.lines.length * Client.lineHeight + 180;
        this.scrollSpeed = 1;
        // Pages shorter than four lines scroll twice as fast.
        if (this.lines.length < 4) {
          this.scrollSpeed = 2;
        }
      }
      else {
        this.helpView.start(Strings.storyTexts[this.pageIndex], 0, Client.centerX - textWidth / 2, Client.centerY, textWidth, Fonts.normalFont);
      }

      ++this.pageIndex;
    }
  }

  @Override
  public void render(ScaledGraphics g) {
    g.setColor(0);
    g.fillRect(0, 0, Client.screenWidth, Client.screenHeight, false);
    // Text is visible only in a 180-pixel band centred vertically.
    g.setClip(0, Client.centerY - 90, Client.screenWidth, 180);
    if (this.lines != null) {
      for (int i = 0; i < this.lines.length; i++) {
        // Lines start 80 pixels below the centre, near the bottom of the band, and move up by
        // scrollOffset.
        Fonts.normalFont.drawString(g, this.lines[i], Client.centerX, Client.centerY + 80 + Client.lineHeight * i - this.scrollOffset, 2, true);
      }
    }
    else if (this.helpView.lines != null) {
      this.helpView.paint(g);
      Client.resetGraphics(g);
      drawShadowedText(g, Strings.skipText, Client.centerX, Client.screenHeight - Client.barHeight / 2 - 4, 2);
    }

    g.resetClip();
    super.render(g);
  }

  @Override
  public void onHide() {
    // A scrolling page ends once scrollOffset exceeds textHeight. lines is cleared before
    // showNextPage so that it can set new lines, and the offset then restarts at 0.
    if (this.lines != null) {
      this.scrollOffset += this.scrollSpeed;
      if (this.scrollOffset > this.textHeight) {
        this.lines = null;
        this.showNextPage();
        this.scrollOffset = 0;
      }
    }
    else if (this.helpView.lines != null) {
      this.helpView.tick();
    }
  }

  @Override
  public void onPointerDown(int touchState, int touchData) {
    switch (touchState) {
      case -1:
        // Skip: jumping pageIndex to the end makes showNextPage leave for the game screen.
        this.pageIndex = pageFlags.length;
        this.showNextPage();
    }
  }

  @Override
  public void useSelectedItem() {
    // Releasing key 5 skips all pages.
    if (Client.keyReleased[5]) {
      this.pageIndex = pageFlags.length;
      this.showNextPage();
      Client.clearKeyReleased(5);
    }

    if (this.helpView.lines != null) {
      if (Client.keyPressed[5]) {
        // On a typewriter page, when skipOrReplay returns true on key 5, the page is dropped and
        // the next one is shown.
        if (this.helpView.skipOrReplay()) {
          this.helpView.lines = null;
          this.showNextPage();
        }
        Client.clearKeyPressed(5);
      }

      super.useSelectedItem();
    }
  }
}
