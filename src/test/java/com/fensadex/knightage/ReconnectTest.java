package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.NetworkConnection;
import app.effects.Client;
import app.geometry.Strings;
import app.ui2.Button;
import server.GameServer;

/** A lost connection in the world: the message with Retry, which connects and logs in again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReconnectTest {
    @Test
    public void retryLogsInAgain() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("rita", "secret", "ritaknight");
        // The position of the last login in the server's log; a later one after Retry proves a new
        // login.
        int logins = LoginTest.received(server).lastIndexOf((int) app.manager.PacketWriter.REQ_LOGIN);

        // the line drops: the client's socket is closed under its read loop
        NetworkConnection.getInstance().input.close();
        host.waitFor("lost-connection box", () -> Client.dialog.isOpen
                && LoginTest.message().equals(Strings.disconnectedMessage));
        // Button 0 is Retry and button 1 is Close.
        Button retry = Host.boxButton(Client.dialog, 0);
        assertEquals(Strings.retryLabel, retry.text);
        assertEquals(Strings.closeLabel, Host.boxButton(Client.dialog, 1).text);

        // Retry: connected again, the saved account logged in, its characters shown
        host.tap(retry);
        host.waitFor("character screen", () -> Client.currentScreen == Client.selectScreen);
        assertTrue(NetworkConnection.getInstance().connected);
        assertTrue(LoginTest.received(server).lastIndexOf((int) app.manager.PacketWriter.REQ_LOGIN) > logins);
    }
}
