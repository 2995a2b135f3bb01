package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.core.ObjectList;
import app.core.TextInput;
import app.effects.Client;
import app.geometry.Strings;
import app.manager.PacketWriter;
import app.ui.Game;
import app.ui.SelectCharScreen;
import app.ui.Session;
import app.ui2.Button;
import effect.Actor;
import server.GameServer;

/** Pick or create a character and enter the world. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterTest {
    static String message() {
        return Npcs.text(Client.dialog);
    }

    static boolean received(GameServer server, int type) {
        synchronized (server) {
            return server.received.contains(type);
        }
    }

    /**
     * Fills in the name, then taps the centre widget to submit it.
     */
    static void create(Host host, String name) {
        host.fill((TextInput) Host.field(Client.charCreateScreen, "nameInput"), name);
        host.tap(Client.charCreateScreen.centerWidget);
    }

    static String names() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < SelectCharScreen.selectChars.size(); i++) {
            b.append(i > 0 ? "," : "").append(((Actor) SelectCharScreen.selectChars.get(i)).name);
        }
        return b.toString();
    }

    @Test
    public void createPickPlayAndASecondCharacter() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.fill(Session.userField, "bob");
        host.fill(Session.passwordField, "secret");
        host.tap((Button) Host.field(Client.loginScreen, "registerButton"));
        host.waitFor("create screen", () -> Client.currentScreen == Client.charCreateScreen);

        // a 5-letter name: the screen's own message, nothing sent
        create(host, "heroe");
        assertTrue(Client.dialog.isOpen);
        assertEquals(Strings.nameTooShortMessage, message());
        // The length check happens on the client, so no create request reaches the server.
        assertFalse(received(server, PacketWriter.REQ_CREATE_CHAR));
        // Closes the message through its first button, so it doesn't cover the next try.
        host.tap((Button) ((ObjectList) Host.field(Client.dialog, "buttons")).get(0));

        // a 6-letter name: made on the server, and the list the server sends shows it
        create(host, "heroic");
        host.waitFor("character screen", () -> Client.currentScreen == Client.selectScreen);
        assertEquals(Arrays.asList("heroic"), server.characters("bob"));
        assertEquals("heroic", names());

        // a tap on the character picks and plays it: loading, the story's first page (a first
        // entry), skipped, then the game with the player on the map
        host.tapCharacter(0);
        // The story page counts as shown once Client.state has a left widget.
        host.waitFor("the story", () -> Client.currentScreen == Client.state && Client.state.leftWidget != null);
        // Only the first 20 characters are compared. Both strings need at least 20, or substring
        // throws.
        assertEquals(Strings.storyTexts[0].substring(0, 20), ((String[]) Host.field(Client.state, "lines"))[0].substring(0, 20));
        host.skipStory();
        assertEquals("heroic", Game.player.name);
        assertTrue(Game.actors.contains(Game.player));
        assertTrue(Client.world.mapWidth > 0);
        // the frame: the map's ground drawn (not the black behind it), the player standing on it
        host.steps(5);
        // Screen position is world position less the camera.
        int px = Game.player.posX - Game.camera.currentX;
        int py = Game.player.posY - Game.camera.currentY;
        int ground = host.frame.getPixel(px - 30, py + 10);
        // The pixel 30 left of and 10 below the player must not be opaque black, or the ground
        // wasn't drawn.
        assertNotEquals(0xff000000, ground);
        boolean drawn = false;
        // Looks for any pixel unlike the ground in the 17 × 17 box above the player's feet.
        for (int y = py - 16; y <= py; y++) {
            for (int x = px - 8; x <= px + 8; x++) {
                drawn |= host.frame.getPixel(x, y) != ground;
            }
        }
        assertTrue("player drawn at " + px + "," + py, drawn);

        // next time: log in again, the list holds the character; a second one joins it
        host.finish();
        host = new Host();
        // No fields are filled, so this login depends on what the first session left behind.
        host.tap((Button) Host.field(Client.loginScreen, "loginButton"));
        host.waitFor("character screen", () -> Client.currentScreen == Client.selectScreen);
        assertEquals("heroic", names());
        int[][] slots = (int[][]) Host.field(Client.selectScreen, "slotPositions");
        // The second slot holds no character, so a tap beside it opens creation.
        host.tap(slots[1][0] + 20, slots[1][1] - 20);
        host.waitFor("create screen", () -> Client.currentScreen == Client.charCreateScreen);
        create(host, "archer");
        host.waitFor("two characters", () -> Client.currentScreen == Client.selectScreen && SelectCharScreen.selectChars.size() == 2);
        assertEquals("heroic,archer", names());
    }
}
