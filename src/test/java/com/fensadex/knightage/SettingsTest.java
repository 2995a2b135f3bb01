package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.effects.Client;
import app.ui.IpServerListScreen;
import app.ui2.Button;

/**
 * The setting the first commit's screens change: the server picked in the region list is saved
 * on the device (SavedSettings under Client.dataKey) and is the server again after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    @Test
    public void chosenServerIsSavedAndComesBackAfterRestart() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.tap((Button) Host.field(Client.loginScreen, "serverListButton"));
        IpServerListScreen list = Client.serverListScreen;
        assertSame(list, Client.currentScreen);
        // the third row of the list
        int row = (Integer) Host.field(list, "rowHeight");
        // Middle of the list's width, and listY plus two and a half rows is the centre of row
        // index 2; with rowHeight 20 that is listY + 50.
        host.tap((Integer) Host.field(list, "listX") + (Integer) Host.field(list, "listWidth") / 2,
                (Integer) Host.field(list, "listY") + row * 2 + row / 2);
        host.waitFor("back at login", () -> Client.currentScreen == Client.loginScreen);
        assertEquals(2, Client.serverIndex);

        host.finish();
        // Without this reset the static would still hold 2, and the check after the restart would
        // pass even if nothing was read back from the device.
        Client.serverIndex = 0; // a new process starts on the first server
        host = new Host();
        assertSame(Client.loginScreen, Client.currentScreen);
        assertEquals(2, Client.serverIndex);
    }
}
