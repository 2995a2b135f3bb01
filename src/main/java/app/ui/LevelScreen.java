/*
 * A loading screen for a level that paints a black background, the session logo, a spinning
 * indicator and an optional countdown until the game can resume. onHide drives the state changes:
 * timeout alerts, the countdown, and the switch to the story pages or the game screen once loading
 * is enabled, a snapshot has arrived and the network backlog is small or time has run out. It
 * shares state through static fields of Client, Game, SyncMessages and its own static flags.
 * readDefinitions turns a packet of NPC records into actors and minimap entries.
 */
package app.ui;

import app.core.Fonts;
import app.core.GameImage;
import app.core.GameUtil;
import app.core.ScaledGraphics;
import app.core.CommandSender;
import app.effects.Client;
import app.geometry.HudPanel;
import app.geometry.Strings;
import app.batch.MiniMap;
import app.batch.Network;
import app.handler.EffectLoader;
import app.server.indo.IndoServerSetup;
import app.ui2.Button;
import app.ui2.DialogBase;
import app.ui2.ClientState;
import effect.NpcAttackActor;
import effect.SkillBank;
import effect.SyncMessages;
import transport.PacketBuffer;

public class LevelScreen extends MenuScreen {
	public static boolean loadingEnabled;
	/**
	 * Set in enter and used by onHide to measure elapsed seconds for the 180 and 45 second limits.
	 */
	long enterTime;
	/**
	 * Whole seconds left, computed in onHide and drawn only while positive.
	 */
	long countdownSeconds;
	public byte[] mapData;
	public byte[] pixels;
	public byte[] scratch;
	public static boolean running;
	public boolean finishRequested;
	public boolean saveRequested;
	// Extra data sent with the map, and whether the map packet marked the screen active.
	public byte[] extraData;
	public boolean active;
	// Music track per map id
	public static byte[] levelMusic;

	public LevelScreen() {
		this.running = false;
		this.finishRequested = false;
		this.saveRequested = false;
	}

	@Override
	public void enter() {
		// Garbage is collected before the parent enter runs, so the clock starts after that pause.
		GameUtil.collectGarbage();
		super.enter();
		this.enterTime = Client.currentTime;
		Client.clearInput();
		Overlay.selected = 0;
	}

	@Override
	public void render(final ScaledGraphics scaledGraphics) {
		scaledGraphics.setColor(0);
		scaledGraphics.fillRect(0, 0, Client.screenWidth, Client.screenHeight, false);
		if (Session.logoImage != null) {
			// The logo sits 16 px above centre; the spinner reads row frameCounter % 12 * 16, so
			// frame 25 draws the strip at y 16.
			scaledGraphics.drawImage(Session.logoImage, Client.centerX,
					Client.centerY - 16, 3, false);
			// Animated 16x16 spinner, 12 frames stacked vertically
			scaledGraphics.drawRegion(HudPanel.slotImage, 0, Client.frameCounter % 12
					* 16, 16, 16, 0, Client.centerX, Client.centerY
					+ GameImage.getTileHeight(Session.logoImage.bitmap)
					/ 2 - 9, 3, false);
			if (this.countdownSeconds > 0L) {
				Fonts.smallFont.drawString(scaledGraphics,
						new StringBuilder(String.valueOf(this.countdownSeconds))
								.toString(), Client.centerX,
						Client.centerY
								+ GameImage.getTileHeight(Session.logoImage.bitmap)
								/ 2 - 15, 2, false);
			}
		}
	}

	@Override
	public void onHide() {
		// Integer division means 180999 ms gives 180 and does not trigger; 181000 ms does.
		if ((Client.currentTime - this.enterTime) / 1000L > 180L
				&& Client.currentDialog != null) {
			Client.showMessage(Strings.serverTimeoutMessage, new Button(Strings.okLabel, 0));
			if (Game.player != null) {
				Game.player.refresh();
			}
		} else {
			final DialogBase dialog = Client.currentDialog;
		}
		// The 45 second fallback lets the screen close with a large backlog; at 45.9 s the
		// quotient is 45, so it waits until 46 s.
		if (loadingEnabled && this.running
				&& SyncMessages.snapshotReceived
				&& (Network.records.size() <= 5 || (Client.currentTime - this.enterTime) / 1000L > 45L)) {
			// When this task is present (a new tutorial: the first entry), the story pages replace
			// this screen and the player reset below is skipped.
			if (Game.tutorial.isAt(0, -5)) {
				Client.state = new TextPagerScreen();
				Client.state.init();
				Client.state.enter();
			} else {
				// The player is halted and untargeted and the camera reset before it follows, so
				// the view starts on the player.
				Client.gameScreen.enter();
				Game.player.stop();
				Game.player.target = null;
				Game.player.refresh();
				Game.camera.reset();
				Game.camera.follow();
				// The flag is cleared before showing, so the warning appears at most once per
				// status text.
				if (SyncMessages.statusText.length() > 0 && SyncMessages.warningPending) {
					SyncMessages.warningPending = false;
					Client.showMessage(String.valueOf(Strings.warningPrefix) + "\n" + SyncMessages.statusText, Strings.warningTitle);
				}
				// Places the panel at three quarters of the height, e.g. 320 gives 240.
				Client.panelY = Client.screenHeight / 4 * 3;
				Overlay.refresh();
				if (this.finishRequested) { Game.addEffect(58, Game.player.posX, Game.player.posY, Game.player.posX, Game.player.posY, 0, Game.player.direction); Game.player.effectShown = true; }
				if (Client.world.mapId == 0 && Game.tutorial.isAt(5, 8) && (Client.autoMode || IndoServerSetup.enabled)) {
					Game.tutorial.nextStep();
					Game.tutorial.save();
				}
			}
			// Cleared after saving so a later call does not save again.
			if (this.saveRequested) {
				Game.tutorial.save();
				this.saveRequested = false;
			}
			SelectCharScreen.finishing = true;
			// The loader is cleared before requesting effect 59, so only that request remains
			// queued.
			EffectLoader.getInstance().clear();
			EffectLoader.getInstance().request((byte)59);
			ClientState.instance.reset();
			this.playLevelMusic();
		}
		if (Client.countdownEnd - GameUtil.now() > 0L) {
			// 2500 ms remaining yields 2 seconds.
			this.countdownSeconds = (Client.countdownEnd - GameUtil.now()) / 1000L;
		}
		// countdownEnd is reset to 0 so the next screen is entered and the timer flags set only
		// once per countdown.
		if (Client.countdownEnd - GameUtil.now() <= 0L && Client.countdownEnd > 0L) {
			this.countdownSeconds = 0L;
			Client.countdownEnd = 0L;
			Client.nextScreen.enter();
			PendingFlags.timerEnded = true;
			PendingFlags.timerChanged = true;
		}
		if (Client.waitStart > 0L && (GameUtil.now() - Client.waitStart) / 1000L > 15L) {
			// Clearing waitStart stops the alert from repeating every call.
			Client.waitStart = 0L;
			Client.showAlert(Strings.serverTimeoutMessage,
					new Button(Strings.closeLabel, 16));
		}
	}

	private void playLevelMusic() {
		CommandSender.stopMusic();
		// With 55 entries, map ids 0 to 53 use their table track when it is not negative; map 2
		// plays track 3, and any other id plays track 0.
		if (Client.world.mapId < LevelScreen.levelMusic.length - 1
				&& LevelScreen.levelMusic[Client.world.mapId] >= 0) {
			CommandSender.playMusic(LevelScreen.levelMusic[Client.world.mapId],
					CommandSender.musicVolume, true);
		} else {
			CommandSender.playMusic(0, CommandSender.musicVolume, true);
		}
	}

	/**
	 * Reads a signed count byte, so a negative count adds nothing; any read error stops parsing
	 * silently, keeping actors already added.
	 */
	public static void readDefinitions(final PacketBuffer buffer) {
		try {
			final byte count = buffer.reader().readByte();
			for (int i = 0; i < count; ++i) {
				final String name = buffer.reader().readUTF();
				final String description = buffer.reader().readUTF();
				final byte id = buffer.reader().readByte();
				final byte kind = buffer.reader().readByte();
				final short x = buffer.reader().readShort();
				final short y = buffer.reader().readShort();
				final byte flags = buffer.reader().readByte();
				final byte level = buffer.reader().readByte();
				final byte direction = buffer.reader().readByte();
				final NpcAttackActor npcAttackActor = new NpcAttackActor(
						name, description, id, kind, x, y,
						flags, level, direction);
				// The image id is 500 plus a signed byte, so it ranges from 372 to 627.
				npcAttackActor.imageId = 500 + buffer.reader().readByte();
				npcAttackActor.info = buffer.reader().readUTF();
				npcAttackActor.type = buffer.reader().readByte();
				npcAttackActor.status = 2;
				Game.addEntity(npcAttackActor);
				// The minimap gets the same id and position as the actor.
				MiniMap.refreshNpc(new SkillBank(id, x, y));
			}
		} catch (final Exception _ex) {
		}
	}

	static {
		LevelScreen.loadingEnabled = false;
		levelMusic = new byte[] { 2, 0, 3, 2, 3, 2, 6, 2, 2, 2, 6, 5, 5, 5, 6, 4, 4, 3, 6, 8, 8,
				8, 8, 8, 8, 4, 4, 4, 6, 3, 3, 3, 6, 1, 1, 1, 5, 5, 5, 5, 5, 5, 8, 8, 8, 8,
				5, 6, 5, 5, 5, 2, 5, 0 };
	}
}
