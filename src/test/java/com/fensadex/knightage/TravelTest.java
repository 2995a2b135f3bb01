package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.batch.Config;
import app.core.GameUtil;
import app.effects.Client;
import app.geometry.Effect;
import app.ui.Game;
import app.ui.TimerScreen;
import effect.Actor;
import server.GameServer;

/**
 * Play on the map, travel: the meadow's exit shows where it leads; walking into it makes the
 * stand-in server move the player to the forest and the client load that map; the forest's exit
 * leads back and the meadow loads again, its merchant with it; the pet comes along both ways. The
 * merchant's trip row starts a timed trip: its timer screen shows; Cancel leaves the player in the
 * meadow, and once the time is up the player arrives in the forest, on the tile its exit leads to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TravelTest {
    static void walkInto(Host host, Effect exit) {
        // Exits are in map coordinates; taps are on the screen, so the camera offset is taken off.
        host.tap(exit.x - Game.camera.currentX, exit.y - Game.camera.currentY);
    }

    @Test
    public void walkingIntoAnExitChangesTheArea() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("wanderer", "secret", "wanderer");
        assertEquals(1, Client.world.mapId);
        host.steps(5);

        // The area's first label is its exit, tagged with the area it leads to.
        Effect exit = (Effect) Config.labels.get(0);
        assertEquals("forest", exit.tag);
        walkInto(host, exit);
        host.waitFor("the forest", () -> Client.world.mapId == 2 && Client.currentScreen == Client.gameScreen);
        assertEquals(2, server.areaOf("wanderer"));
        assertEquals("forest", Client.world.mapName);
        assertEquals(20, Client.world.mapWidth);
        // The meadow's merchant is not carried over; the forest has no entities of its own.
        assertEquals(0, Game.entities.size());
        host.steps(5);
        assertNotNull("the pet came along", Actor.find(Game.player.id, Actor.TYPE_PET));

        Effect back = (Effect) Config.labels.get(0);
        assertEquals("meadow", back.tag);
        walkInto(host, back);
        host.waitFor("the meadow again", () -> Client.world.mapId == 1 && Client.currentScreen == Client.gameScreen);
        assertEquals(1, server.areaOf("wanderer"));
        assertEquals(30, Client.world.mapWidth);
        // The merchant arrives after the map does, so it is waited for rather than checked at
        // once.
        host.waitFor("the merchant", () -> Game.entities.size() > 0);
        // Tiles are 24 px, so back in the meadow the player is within the first four columns (x <
        // 96).
        assertTrue(Game.player.posX < 4 * 24);
        assertNotNull("the pet came back", Actor.find(Game.player.id, Actor.TYPE_PET));
    }

    static void startTrip(Host host) {
        Npcs.merchantRow(host, "trip");
        host.waitFor("the trip's screen", () -> Client.currentScreen == TimerScreen.getInstance());
    }

    @Test
    public void timedTripShowsItsScreenThenArrives() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("tripper", "secret", "tripper");
        host.steps(5);

        startTrip(host);
        // Cancel, the left soft key
        host.tap(Client.softKeyHalfWidth, Client.screenHeight - Client.barHeight / 2);
        host.waitFor("the meadow again", () -> Client.currentScreen == Client.gameScreen);
        assertEquals(1, Client.world.mapId);
        assertEquals(1, server.areaOf("tripper"));

        // the server's 15 s; Cancel goes in the last 10
        startTrip(host);
        TimerScreen trip = TimerScreen.getInstance();
        // Cancel disappears with 10 seconds left, and the server still has the player in the
        // meadow.
        host.waitFor("ten seconds left", () -> trip.leftWidget == null);
        assertEquals(1, server.areaOf("tripper"));
        // The timer's end lies at most 5000 ms ahead.
        host.waitFor("five seconds left", () -> trip.endTime - GameUtil.now() <= 5000);
        host.waitFor("the forest", () -> Client.world.mapId == 2 && Client.currentScreen == Client.gameScreen);
        assertEquals(2, server.areaOf("tripper"));
        // The tile the forest exit leads to, column 17 and row 6: 408 and 144 px.
        assertEquals(17 * 24, Game.player.posX);
        assertEquals(6 * 24, Game.player.posY);
    }
}
