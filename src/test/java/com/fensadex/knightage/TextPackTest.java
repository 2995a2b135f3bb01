package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.effects.Client;
import app.geometry.Strings;
import app.server.us.UsServerSetup;
import app.ui.IpServerListScreen;
import app.ui2.Button;

/**
 * Text packs: in the US build, picking server 1 on the server list switches to the Spanish pack and
 * the login screen draws the pack's text. (A record saved through MathUtil.saveRecord and read back
 * by a new activity, the login the server hands over, is LoginTest's restart.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPackTest {
    /**
     * Reads an int field of a screen by name.
     */
    static int intField(Object owner, String name) {
        return (Integer) Host.field(owner, name);
    }

    @Test
    public void serverOnePicksTheSpanishPack() throws Exception {
        Host.startServer();
        // Set before the Host starts the activity, so the client starts with the US server setup.
        UsServerSetup.enabled = true;
        UsServerSetup.configure();
        Host host = new Host();
        host.steps(3);
        Button region = (Button) Host.field(Client.loginScreen, "serverListButton");
        assertEquals("Select Region", region.text);

        host.tap(region.posX, region.posY);
        IpServerListScreen list = Client.serverListScreen;
        assertSame(list, Client.currentScreen);
        int row = intField(list, "rowHeight");
        // Centre of row index 1: listY plus one and a half rows, e.g. listY + 30 with rowHeight
        // 20.
        host.tap(intField(list, "listX") + intField(list, "listWidth") / 2, intField(list, "listY") + row + row / 2);
        host.waitFor("back at login", () -> Client.currentScreen == Client.loginScreen);
        assertEquals(1, Client.serverIndex);
        // the Spanish pack's own text, drawn on the login screen's button
        assertEquals("Elige la Región", Strings.selectRegionLabel);
        // The same Button read before the pick now carries the new text, so the login screen
        // re-reads the pack rather than keeping its old label.
        assertEquals(Strings.selectRegionLabel, region.text);
        assertEquals("Nombre de usuario", Strings.usernameLabel);

    }
}
