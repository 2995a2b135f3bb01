/*
 * Shows a connection message dialog, calls connect on the shared NetworkConnection, sets the
 * static paused flag and deadline, and then tells the player and any battle in state 1 that the
 * connection was lost. The static fields are shared state; onStart and onStop are empty hooks that
 * PacketDispatcher calls.
 */
package app.handler;

import app.core.GameUtil;
import app.core.NetworkConnection;
import app.core.ObjectList;
import app.effects.Client;
import app.geometry.Strings;
import app.ui.Game;
import app.ui.SelectCharScreen;
import app.ui2.Button;
import effect.Battle;

public class LogicManager {
	public static LogicManager instance;
	public static boolean paused = false;
	public static long deadline = GameUtil.now();
	public static boolean debugMode = false;

	public static LogicManager getInstance() {
		if (instance == null) {
			instance = new LogicManager();
		}
		return instance;
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public static void startSession() {
		GameUtil.logWarning("mat ket noi");

		ObjectList vec = new ObjectList("GlobalLogicHandler vec");

		if (SelectCharScreen.finishing) {
			// The retry button (id 0) is added only when SelectCharScreen.finishing is set and the
			// current screen is neither the login nor the select screen; the close button (id 6)
			// is always added.
			if ((Client.currentScreen != Client.loginScreen)
					&& (Client.currentScreen != Client.selectScreen))
				vec.add(new Button(Strings.retryLabel, 0));
		}

		vec.add(new Button(Strings.closeLabel, 6));

		Client.onMessage(Strings.disconnectedMessage, vec);

		NetworkConnection.getInstance().connect();

		// Outside debug mode, wait 30 seconds before the next attempt
		if (!debugMode) {
			paused = true;
			deadline = GameUtil.now() + 30000L;
		} else {
			paused = false;
			deadline = 0L;
		}

		// This check comes after the debug branch, so Game.noReconnect clears the wait in either
		// mode.
		if (Game.noReconnect) {
			paused = false;
			deadline = 0L;
		}

		if (Game.player != null) {
			Game.player.onConnectionLost();
			if (Battle.state == 1)
				Battle.onConnectionLost();
		}
	}
}
