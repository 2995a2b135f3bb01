/*
 * Shows a timed wait in which the player walks along a progress bar. start fixes the end time from
 * a duration in seconds and sets the step interval; each onHide call then updates the
 * remaining-time text, advances progress and places the player on it. When the end time passes, or
 * a requested skip carries the walk past the screen edge, sendTimer reports tickLevel and the end
 * time moves 20 seconds ahead, so any repeat report waits. getInstance supplies one shared
 * instance.
 */
package app.ui;

import anim.Animator;
import app.batch.Config;
import app.core.GameUtil;
import app.core.ScaledGraphics;
import app.effects.Client;
import app.geometry.Strings;
import app.handler.EffectLoader;
import app.ui2.Button;
import app.scene.Background;

public class TimerScreen extends MenuScreen {

  public static TimerScreen instance;
  public Animator progressBar;
  public short durationSec;
  public long lastTick;
  public long nowTime;
  public long endTime;
  public long startTime;
  public boolean skipRequested;
  Button timerView;
  String timeText;
  public int startX;
  public int baseY;
  public short fillCount;
  public byte barLimit = -1;
  public byte tickLevel = 1;
  public int progress = 1;
  long tickInterval = 0L;

  public static TimerScreen getInstance() {
    if (instance == null) {
      instance = new TimerScreen();
    }

    return instance;
  }

  public void start(short duration) {
    this.skipRequested = false;
    this.centerWidget = null;
    this.rightWidget = null;
    this.timerView = new Button(Strings.cancelLabel, -1, this);
    this.leftWidget = this.timerView;
    this.startTime = GameUtil.now();
    this.durationSec = duration;
    // End time in milliseconds; the cast keeps the multiplication in long.
    this.endTime = this.startTime + (long) duration * 1000L;
    this.startX = 0;
    // The bar and the player run two thirds of the way down the screen, starting at the left edge.
    this.baseY = Client.screenHeight * 2 / 3;
    this.progress = 0;
    this.fillCount = 0;
    this.barLimit = 50;
    // The interval set next spreads the duration over the screen width plus 120 steps; e.g. 60
    // seconds on a 240-pixel screen give 60000 / 360 = 166 ms per step.
    this.progressBar = new Animator(this.barLimit, this.startX, this.baseY, 0, 0, 1, 0);
    // Milliseconds per step so the walker crosses the screen within the duration.
    this.tickInterval = (long) (duration * 1000) / (long) (Client.screenWidth + 120);
  }

  @Override
  public void onHide() {
    this.timeText = Config.formatRemaining(this.startTime, this.durationSec);
    Background.update();
    this.advance();
    // The cancel button disappears once a skip is requested or when 10 seconds or less remain.
    if (this.skipRequested || this.endTime - GameUtil.now() <= 10000L) {
      this.leftWidget = null;
    }

    // The player stands idle facing direction 3, 30 pixels ahead of the bar position and 40 above
    // its baseline.
    Game.player.velX = 0;
    Game.player.state = 0;
    Game.player.posX = this.startX + this.progress + 30;
    Game.player.posY = this.baseY - 40;
    Game.player.direction = 3;
    Game.player.updateIdle();
    super.onHide();
  }

  public void advance() {
    this.nowTime = GameUtil.now();
    if (!this.skipRequested) {
      // At most one step per call, taken once tickInterval has passed since the last step.
      if (this.nowTime - this.lastTick >= this.tickInterval) {
        ++this.progress;
        this.lastTick = this.nowTime;
      }

      // On expiry the timer is reported and the end time is pushed 20 seconds ahead, so while
      // waiting the report repeats at most every 20 seconds.
      if (this.endTime - GameUtil.now() <= 0L) {
        this.endTime = GameUtil.now() + 20000L;
        EffectLoader.getInstance().sendTimer(this.tickLevel);
      }
    }
    else {
      // Skipping walks two pixels per call. The report goes out on the call that first crosses the
      // right edge, and again whenever the pushed-back end time runs out after that.
      this.progress += 2;
      if (this.startX + this.progress >= Client.screenWidth
          && (this.startX + this.progress - 2 < Client.screenWidth
              || this.endTime - GameUtil.now() <= 0L)) {
        this.endTime = GameUtil.now() + 20000L;
        EffectLoader.getInstance().sendTimer(this.tickLevel);
      }
    }

    if (this.progressBar != null) {
      this.progressBar.update();
      // The bar offset follows progress.
      this.progressBar.offset = this.progress;
    }
  }

  @Override
  public void render(ScaledGraphics g) {
    // Drawn only while this is the current screen.
    if (Client.currentScreen == this) {
      g.setColor(-13286542);
      g.fillRect(0, 0, Client.screenWidth, Client.screenHeight, true);
      Background.paintDark(g);
      this.paintBar(g);
      Game.player.paint(g, -1);
      Background.paintDarkTop(g);
      super.render(g);
    }
  }

  public void paintBar(ScaledGraphics g) {
    if (this.progressBar != null) {
      this.progressBar.paint(g);
    }
  }

  @Override
  public void enter() {
    // The parent is always the game screen.
    this.parent = Client.gameScreen;
    super.enter();
    Client.clearInput();
    Game.serverBackground.reset();
  }

  @Override
  public void useSelectedItem() {
    super.useSelectedItem();
  }

  @Override
  public void handleClick() {
    super.handleClick();
  }

  @Override
  public void onPointerDown(int touchState, int touchData) {
    switch (touchState) {
      case -1:
        // Command -1 is the cancel button created in start; it reports level 2.
        EffectLoader.getInstance().sendTimer((byte) 2);
    }
  }
}
