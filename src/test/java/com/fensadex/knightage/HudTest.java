package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.batch.MiniMapScreen;
import app.core.ObjectList;
import app.effects.Client;
import app.geometry.Strings;
import app.ui.Game;
import app.ui.MapScreen;
import app.ui2.Button;

/**
 * Play on the map, the HUD: a tap on the minimap in the top right corner opens it over the whole
 * map and a tap closes it; the menu button opens the menu, whose Map entry shows the world map,
 * and its List button leads back to the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudTest {
    @Test
    public void minimapAndWorldMapOpenFromTheHud() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("hudder", "secret", "hudder");
        Game hud = Game.getHud();
        host.waitFor("the minimap", () -> hud.miniMap.viewWidth > 0);

        // The minimap sits in the top right corner; the tap lands 10 px in from each edge.
        host.tap(Client.screenWidth - 10, 10);
        host.waitFor("the minimap screen", () -> Client.currentScreen == MiniMapScreen.getInstance());
        assertNotNull(MiniMapScreen.getInstance().mapImage);
        // The state field comes back boxed; byte 0 is the fully grown minimap.
        host.waitFor("the minimap grown", () -> (byte) Host.field(MiniMapScreen.getInstance(), "state") == 0);
        host.tap(Client.centerX, Client.centerY);
        host.waitFor("the game again", () -> Client.currentScreen == Client.gameScreen);

        host.tap(hud.menuButton);
        // No wait: the frames of the tap are enough for the menu to open.
        assertTrue(Client.popup.isOpen);
        // Map is the menu's first button.
        Button map = (Button) ((ObjectList) Host.field(Client.popup, "buttons")).get(0);
        assertEquals(Strings.mapLabel, map.text);
        host.tap(map);
        assertSame(MapScreen.getInstance(), Client.currentScreen);
        assertNotNull(MapScreen.wallpaper);
        host.steps(2);
        // the world map covers the game: nothing of the HUD's bars shows through
        assertEquals(0xff000000, host.frame.getPixel(20, 23));
        // The List button sits at the bottom middle, 10 px above the edge.
        host.tap(Client.centerX, Client.screenHeight - 10);
        host.waitFor("the game again", () -> Client.currentScreen == Client.gameScreen);
    }
}
