package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.ObjectList;
import app.ui.Game;
import effect.Actor;
import effect.FloatingItem;
import effect.Item2;

/**
 * Play on the map, the fight: a tap on a monster attacks it with the plain attack, a tap on the
 * HUD's first shortcut slot and then on the monster hits it with the slot's skill; the stand-in
 * server works out the damage, the monster (a red circle) dies, damage numbers and the experience
 * show, and the drop (an orange diamond) lies on the map until a tap on it walks the player there
 * and it goes into the bag; later the server brings the monster back, and the same monster stands
 * again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FightTest {
    @Test
    public void killAMonsterAndPickUpItsDrop() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("fighter", "secret", "fighter");
        Actor monster = QuestTest.nearestSlime();
        // The hp sums below start from this 60, which arrives after the monster itself.
        host.waitFor("the monster's info", () -> monster.maxHp == 60);
        // drawn from its kind's image, a sheet of frames each a whole red circle
        host.waitFor("the monster drawn", () -> PetTest.pixels(host, monster, 0xffe53935) > 250);

        // the plain attack: the server's strike takes 12 (and the character's pet bites 6)
        tapWorld(host, monster);
        // 60 - 12 from the strike - 6 from the pet = 42.
        host.waitFor("the strike", () -> monster.hp == 42);
        assertTrue("damage number shown", shows(host, "-12"));

        // the skill of the first HUD slot: the server's whirl takes 24 (and the pet 6)
        host.tap(hud("slotX", 0) + 12, hud("hudRowY"));
        tapWorld(host, monster);
        // 42 - 24 - 6 = 12 left.
        host.waitFor("the skill", () -> monster.hp == 12);
        assertTrue("damage number shown", shows(host, "-24"));
        // Frames pass before the third tap, whose plain attack ends the last 12 hp.
        host.steps(20);
        tapWorld(host, monster);
        host.waitFor("the monster's death", () -> monster.state == 4);
        host.waitFor("the experience", () -> Game.player.xp == 150);
        assertTrue("experience shown", shows(host, "15xp"));

        // the drop lies on the map, not yet in the bag; a tap on it brings it into the bag
        host.waitFor("the drop", () -> drop() != null);
        FloatingItem drop = drop();
        assertEquals("slime jelly", drop.name);
        // Item 2 is the jelly; none is in the bag while it still lies on the map.
        assertEquals(0, countInBag(2));
        host.waitFor("the drop drawn as an item, an orange diamond", () -> PetTest.pixels(host, drop, 0xffff7f00) > 150);
        host.steps(15);
        tapWorld(host, drop);
        // Both must hold: gone from the map and exactly one in the bag.
        host.waitFor("the pick-up", () -> drop.removed && countInBag(2) == 1);

        // the stand-in brings it back under its own id after 8 s: the same monster stands again
        host.waitFor("the monster's return", () -> monster.hp == 60 && monster.isAlive());
    }

    /** Taps the map where the actor stands (its middle), as the camera shows it now. */
    static void tapWorld(Host host, Actor a) {
        // World position minus the camera gives screen position; half the height above posY hits
        // the body's middle.
        host.tap(a.posX - Game.camera.currentX, a.posY - a.height / 2 - Game.camera.currentY);
    }

    /** A HUD layout value of the game screen (slot positions, the row's middle). */
    static int hud(String name, Object... args) throws Exception {
        // Every argument is taken as an int, and the method is called statically (null receiver)
        // and must return an int.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, int.class);
        Method m = Game.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return (Integer) m.invoke(null, args);
    }

    /** Whether a floating text with this text is on the map. */
    static boolean shows(Host host, String text) {
        ObjectList texts = (ObjectList) Host.field(Game.getInstance(), "texts");
        for (int i = 0; i < texts.size(); i++) {
            if (text.equals(Host.field(texts.get(i), "text"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first drop not yet picked up, or null when there is none.
     */
    static FloatingItem drop() {
        for (int i = 0; i < Game.actors.size(); i++) {
            if (Game.actors.get(i) instanceof FloatingItem && !((FloatingItem) Game.actors.get(i)).removed) {
                return (FloatingItem) Game.actors.get(i);
            }
        }
        return null;
    }

    /**
     * Counts bag entries with this id, not their quantities.
     */
    static int countInBag(int itemId) {
        int n = 0;
        for (int i = 0; i < Item2.all.size(); i++) {
            if (((Item2) Item2.all.get(i)).id == itemId) {
                n++;
            }
        }
        return n;
    }
}
