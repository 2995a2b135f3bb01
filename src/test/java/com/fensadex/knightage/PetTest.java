package com.fensadex.knightage;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ui.Game;
import effect.Actor;
import effect.Brawler;
import effect.Pet;

/**
 * Play on the map, the pet: a new character's pet (kind 0, a Brawler, from the pet bag the server
 * sends) stands by the player as the world opens, drawn from the animation and image the server
 * sends for its kind; when the player strikes a monster the stand-in
 * server has the pet join in: the pet runs to the monster and its blow shows the damage the server
 * worked out; and when the player walks off and stands, the pet comes after.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetTest {
    @Test
    public void petFollowsAndFights() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("owner", "secret", "petowner");
        // The pet is found under its owner's id with the pet type code.
        host.waitFor("the pet", () -> Actor.find(Game.player.id, Actor.TYPE_PET) != null);
        Pet pet = (Pet) Actor.find(Game.player.id, Actor.TYPE_PET);
        assertTrue(pet instanceof Brawler);
        assertSame(Game.player, pet.owner);
        assertTrue("beside the player", Actor.distance(pet.posX, pet.posY, Game.player.posX, Game.player.posY) < 48);
        // drawn: the animation the server sends for its kind, one 24 x 24 part of the placeholder
        // image of that index (a whole orange circle), standing on the pet's feet
        host.waitFor("the pet drawn", () -> pixels(host, pet, 0xfffb8c00) > 250);

        // a strike on a monster: the server's 12, then the pet's 6 (4 + 2 per level)
        Actor monster = null;
        for (int i = 0; i < Game.actors.size(); i++) {
            Actor a = (Actor) Game.actors.get(i);
            if (a.typeCode == Actor.TYPE_MONSTER && (monster == null || a.posX < monster.posX)) {
                monster = a;
            }
        }
        Actor m = monster;
        // Its info arrives separately; with max 60, a hit of 12 and then 6 leaves 42.
        host.waitFor("the monster's info", () -> m.maxHp == 60);
        FightTest.tapWorld(host, m);
        host.waitFor("the pet's blow", () -> FightTest.shows(host, "-6"));
        assertTrue("at the monster", Actor.distance(pet.posX, pet.posY, m.posX, m.posY) < 48);
        host.waitFor("the monster's hp", () -> m.hp == 42);
        host.waitFor("the pet done", () -> pet.state == 0 && !pet.hasTarget);

        // the player walks eight tiles away from the pet, in the eighth row; a pet left more than
        // twice its sight (96) behind a standing owner comes up to it
        int x = (pet.posX < 360 ? pet.posX + 192 : pet.posX - 192) / 24 * 24 + 12;
        // The centre of row 7: 7 * 24 + 12 = 180.
        int y = 7 * 24 + 12;
        host.steps(20);
        host.tap(x - Game.camera.currentX, y - Game.camera.currentY);
        host.waitFor("the walk", () -> Game.player.posX == x && Game.player.posY == y);
        // With a sight of 96, the pet settles within 192 of the player.
        host.waitFor("the pet following", () -> Actor.distance(pet.posX, pet.posY, x, y) <= 2 * pet.sightRange);
    }

    /** Pixels of the colour in the 24 x 24 box standing on the actor's feet, as the camera shows it. */
    static int pixels(Host host, Actor a, int colour) {
        int n = 0;
        // Screen position of the actor's feet; the box spans 12 px either side and 24 px above.
        int px = a.posX - Game.camera.currentX;
        int py = a.posY - Game.camera.currentY;
        for (int y = py - 24; y < py; y++) {
            for (int x = px - 12; x < px + 12; x++) {
                // Parts of the box outside the frame are skipped rather than read.
                boolean in = x >= 0 && y >= 0 && x < host.frame.getWidth() && y < host.frame.getHeight();
                n += in && host.frame.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }
}
