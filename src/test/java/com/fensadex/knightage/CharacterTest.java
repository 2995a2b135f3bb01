package com.fensadex.knightage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.effects.Client;
import app.ui.Game;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CharacterTest {
    @Test
    public void createPickPlay() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("bob", "secret", "heroic");
        host.steps(20);
        host.screenshot("/tmp/j1/c4.png");
        System.out.println("player " + Game.player.name + " " + Game.player.posX + "," + Game.player.posY + " world " + Client.world.mapId + " " + Client.world.mapWidth + "x" + Client.world.mapHeight);
        System.out.println("actors " + Game.actors.size());
        for (int i = 0; i < Game.actors.size(); i++) {
            effect.Actor a = (effect.Actor) Game.actors.get(i);
            System.out.println(" actor " + a.id + " " + a.name + " type " + a.objectType + " " + a.posX + "," + a.posY + " same=" + (a == Game.player));
        }
    }
}
