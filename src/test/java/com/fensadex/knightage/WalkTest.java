package com.fensadex.knightage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.manager.PacketWriter;
import app.ui.Game;
import effect.Actor;
import server.GameServer;
import server.Msg;

/**
 * Play on the map, walking: a tap on the map walks the player there along a path and the client
 * reports where it is, so the stand-in server moves the player (a second player on the server is
 * told the new position); the second player's own move shows on the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest {
    @Test
    public void walkAndSeeAnotherPlayerMove() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("walker", "secret", "walker");
        SecondPlayer other = SecondPlayer.enter(server.getPort(), "watcher", "watcher");
        host.waitFor("the other player", () -> Game.findPlayer((short) other.charId) != null);
        short me = Game.player.id;

        // a tap three tiles down and two right of the player, on open ground
        int x = Game.player.posX + 48;
        int y = Game.player.posY + 72;
        host.steps(20);
        // The target is in map coordinates, and the tap takes screen ones.
        host.tap(x - Game.camera.currentX, y - Game.camera.currentY);
        host.waitFor("the walk", () -> Game.player.posX == x && Game.player.posY == y);
        // The other player is told the final position: byte 0, short 0, the mover's id, then x and
        // y.
        other.await(PacketWriter.PACKET_5, b -> b.readByte() == 0 && b.readShort() == 0 && b.readShort() == me
                && b.readShort() == x && b.readShort() == y);

        // the other player walks; its figure follows on the map
        Actor watcher = Game.findPlayer((short) other.charId);
        // One tile right and two down.
        other.send(new Msg(PacketWriter.REQ_POSITION).s(watcher.posX + 24).s(watcher.posY + 48));
        int wx = watcher.posX + 24;
        int wy = watcher.posY + 48;
        // watcher is the live Actor, so the wait sees its position change.
        host.waitFor("the other player's walk", () -> watcher.posX == wx && watcher.posY == wy);
    }
}
