package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.core.NetworkConnection;
import app.core.ObjectList;
import app.effects.Client;
import app.geometry.Strings;
import app.ui.Session;
import app.ui2.Button;
import server.GameServer;

/** Choose a server, log in or register, and be remembered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    /** The text of the message box shown over the screen. */
    static String message() {
        return Npcs.text(Client.dialog);
    }

    static void closeMessage(Host host) {
        host.tap((Button) ((ObjectList) Host.field(Client.dialog, "buttons")).get(0));
        // Checked straight after the tap: closing needs no server round trip.
        assertFalse(Client.dialog.isOpen);
    }

    static List<Integer> received(GameServer server) {
        synchronized (server) {
            // A copy taken under the server's lock, so callers can read it while the server keeps
            // adding.
            return new ArrayList<Integer>(server.received);
        }
    }

    static void press(Host host, String button) {
        host.tap((Button) Host.field(Client.loginScreen, button));
    }

    @Test
    public void registerLoginAndBeRemembered() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        // The server is shared by every test in this JVM, so counts are compared with this
        // baseline, not with zero.
        int before = received(server).size();

        // empty fields: the pack's prompt, nothing sent
        press(host, "loginButton");
        assertTrue(Client.dialog.isOpen);
        assertEquals(Strings.enterAccountPrompt, message());
        closeMessage(host);
        host.fill(Session.userField, "alice");
        press(host, "loginButton");
        // With the user name filled, the password is asked for next.
        assertEquals(Strings.enterPasswordPrompt, message());
        closeMessage(host);
        // Both prompts came from the client alone; nothing reached the server.
        assertEquals(before, received(server).size());

        // register: the account is made and the character screen (none yet: create) shows
        host.fill(Session.passwordField, "secret");
        press(host, "registerButton");
        host.waitFor("create screen", () -> Client.currentScreen == Client.charCreateScreen);
        // A new account has an empty character list.
        assertEquals(new ArrayList<String>(), server.characters("alice"));

        // Back with no character: the login screen, connection dropped; Change Account empties the fields
        host.tap(Client.charCreateScreen.leftWidget);
        host.waitFor("login screen", () -> Client.currentScreen == Client.loginScreen);
        // Going back with no character also drops the connection.
        assertFalse(NetworkConnection.getInstance().connected);
        press(host, "changeAccountButton");
        assertEquals("", Session.userField.getText());

        // restart: the saved account is in the fields
        host.finish();
        host = new Host();
        // Change Account emptied the fields, yet the restart fills them again from the saved
        // account.
        assertSame(Client.loginScreen, Client.currentScreen);
        assertEquals("alice", Session.userField.getText());
        assertEquals("secret", Session.passwordField.getText());

        // wrong password: the server's refusal, still on the login screen
        host.fill(Session.passwordField, "wrong");
        press(host, "loginButton");
        // Waited for because the refusal comes back from the server.
        host.waitFor("refusal", () -> Client.dialog.isOpen && message().contains("wrong password"));
        assertSame(Client.loginScreen, Client.currentScreen);
        closeMessage(host);

        // the registered account logs in
        host.fill(Session.passwordField, "secret");
        press(host, "loginButton");
        host.waitFor("create screen", () -> Client.currentScreen == Client.charCreateScreen);
        // Cast to int so the code boxes to an Integer; boxed as any other type it would never
        // equal an element of the list.
        assertTrue(received(server).contains((int) app.manager.PacketWriter.REQ_LOGIN));
    }
}
