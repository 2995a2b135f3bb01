package com.fensadex.knightage;

import static com.fensadex.knightage.DispatcherTest.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

import app.manager.PacketWriter;
import app.ui.Game;
import effect.Actor;
import effect.Effect2;
import effect.Monster;

/**
 * Actors and items in the world, driven by server packets handed to PacketDispatcher: a monster
 * spawned by a position record and its info walks where the next position says and dies on the
 * player's hits; an item the inventory packet puts in the bag is found by Effect2's lookup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActorsTest {
    /** One record of the position packet: a monster (kind 1) of catalogue entry 1001 (the slime). */
    static void position(int id, int x, int y) throws IOException {
        // Writes the fields in the order the position handler reads them. A change here reaches
        // every call of position.
        deliver(PacketWriter.PACKET_5, o -> {
            o.writeByte(1);
            o.writeShort(1001);
            o.writeShort(id);
            o.writeShort(x);
            o.writeShort(y);
            o.writeByte(0);
        });
    }

    /** The player's hit on the monster: damage and the hp it has left. */
    static void hit(int id, int damage, int left) throws IOException {
        // The player's current hp goes along with the hit.
        deliver(PacketWriter.PACKET_10, o -> {
            o.writeShort(Game.player.id);
            o.writeByte(0);
            o.writeByte(1);
            o.writeShort(id);
            o.writeInt(damage);
            o.writeInt(left);
            o.writeByte(0);
            o.writeInt(Game.player.hp);
            o.writeInt(0);
            o.writeByte(0);
            o.writeInt(0);
        });
    }

    @Test
    public void serverMonsterWalksAndDiesAndBagItemIsFound() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("keeper", "secret", "keeper");
        int id = 900;
        // Here x is 240 and y is 384.
        int x = 10 * 24;
        int y = 16 * 24;

        // spawned by its position record, filled in by its info
        position(id, x, y);
        Monster m = (Monster) Actor.find(id, Actor.TYPE_MONSTER);
        assertNotNull(m);
        assertTrue(Game.actors.contains(m));
        // Level 4 with 50 of 80 hp, as the asserts below expect.
        deliver(PacketWriter.PACKET_7, o -> {
            o.writeShort(id);
            o.writeByte(4);
            o.writeShort(x);
            o.writeShort(y);
            o.writeInt(50);
            o.writeInt(80);
            o.writeByte(0);
            o.writeInt(0);
            o.writeShort(-1);
            o.writeByte(1);
            o.writeByte(0);
            o.writeByte(0);
            o.writeUTF("");
            o.writeLong(0);
            o.writeByte(0);
        });
        assertEquals(50, m.hp);
        assertEquals(80, m.maxHp);
        assertEquals(4, m.level);
        host.steps(2);
        // No new position has come, so two steps leave it where it spawned.
        assertEquals("stands where it spawned", x, m.posX);
        assertEquals(y, m.posY);

        // the next position: it walks there (to within one step)
        position(id, x + 36, y);
        // The target is 276. The monster moves up to speed pixels a step and may stop short, so it
        // only has to come within one speed.
        host.waitFor("the walk", () -> Math.abs(m.posX - (x + 36)) <= m.speed && m.posY == y);
        assertTrue(m.posX > x);

        // the player's hits: hp as the server says, then dead
        hit(id, 20, 30);
        assertEquals(30, m.hp);
        // State 4 is the dead state asserted below, so a monster left with 30 hp is not in it.
        assertTrue(m.state != 4);
        hit(id, 30, 0);
        assertEquals(0, m.hp);
        // hp drops to 0 at once, but the dead state only shows after frames run.
        host.steps(3);
        assertEquals("lies dead", 4, m.state);

        // another monster the server reports killed (by someone else)
        position(id + 1, x, y + 48);
        Monster other = (Monster) Actor.find(id + 1, Actor.TYPE_MONSTER);
        // The kill packet alone sets hp to 0, with no hit from the player.
        deliver(PacketWriter.PACKET_15, o -> {
            o.writeShort(5000);
            o.writeShort(id + 1);
        });
        assertEquals(0, other.hp);
        host.steps(3);
        assertEquals(4, other.state);

        // the bag: two blue potions (item 4, a type-4 item), then three, then none
        bluePotions(2);
        Effect2 potion = Effect2.find(4, (short) 4);
        assertNotNull(potion);
        assertEquals(2, potion.quantity);
        bluePotions(3);
        assertEquals(3, Effect2.find(4, (short) 4).quantity);
        // Kind 2 with the same item takes it out of the bag, so find then returns null.
        deliver(PacketWriter.PACKET_26, o -> {
            o.writeByte(2);
            o.writeByte(4);
            o.writeLong(0);
            // Gold goes as an int, cut from Game.player.gold.
            o.writeInt((int) Game.player.gold);
            o.writeByte(4);
            o.writeShort(4);
        });
        assertNull(Effect2.find(4, (short) 4));
    }

    /** The inventory packet's update (kind 1) of the blue potions in the bag: item 4, type 4. */
    static void bluePotions(int quantity) throws IOException {
        deliver(PacketWriter.PACKET_26, o -> {
            o.writeByte(1);
            o.writeByte(4);
            o.writeLong(0);
            o.writeInt((int) Game.player.gold);
            o.writeByte(4);
            o.writeShort(4);
            o.writeShort(quantity);
            o.writeByte(0);
            o.writeByte(0);
        });
    }
}
