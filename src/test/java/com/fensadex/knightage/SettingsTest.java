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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    static int field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    @Test
    public void chosenServerIsSavedAndComesBackAfterRestart() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.steps(3);
        java.lang.reflect.Field f = Client.loginScreen.getClass().getDeclaredField("serverListButton");
        f.setAccessible(true);
        Button region = (Button) f.get(Client.loginScreen);
        host.tap(region.posX, region.posY);
        IpServerListScreen list = Client.serverListScreen;
        assertSame(list, Client.currentScreen);
        int row = field(list, "rowHeight");
        int x = field(list, "listX") + field(list, "listWidth") / 2;
        int y = field(list, "listY") + row * 2 + row / 2;
        host.tap(x, y);
        host.waitFor("back at login", () -> Client.currentScreen == Client.loginScreen);
        assertEquals(2, Client.serverIndex);

        host.finish();
        Client.serverIndex = 0; // a new process starts with the first server
        host = new Host();
        host.steps(3);
        assertSame(Client.loginScreen, Client.currentScreen);
        assertEquals(2, Client.serverIndex);
    }
}
