/*
 * Hand-built server packets go straight into the PacketDispatcher singleton, and the tests check
 * the screens and static client state that its handlers change. deliver writes a body into a
 * PacketBuffer's stream, then wraps the finished bytes in a new PacketBuffer of the same type
 * before dispatching. character and image write the record layouts the handlers read. Host frames
 * are pumped between deliveries so handler effects show before the assertions. State in Client and
 * SelectCharScreen is static, so each delivery sees what the earlier ones left.
 */
package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataOutputStream;
import java.io.IOException;

import app.effects.Client;
import app.handler.PacketDispatcher;
import app.manager.PacketWriter;
import app.ui.SelectCharScreen;
import effect.Actor;
import server.Placeholder;
import transport.PacketBuffer;

/** One server packet, built as NetworkConnection hands it over, goes through PacketDispatcher to its handler. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DispatcherTest {
    interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    /** Writes the body as the stand-in server does and hands over type + bytes, as NetworkConnection reads them. */
    static void deliver(int type, Body body) throws IOException {
        PacketBuffer out = new PacketBuffer(type);
        body.write(out.getOutputStream());
        // The second buffer holds only the finished bytes, so the handler reads the body from its
        // first byte, not from the stream still being written.
        PacketDispatcher.getInstance().handlePacket(new PacketBuffer(out.type, out.toByteArray()));
    }

    /**
     * Writes one list record: int id, UTF name, four bytes, short level, three bytes, then short
     * -1; the order must match the handler's reads, or every later record in the packet is
     * misparsed.
     */
    static void character(DataOutputStream o, int id, String name, int level) throws IOException {
        o.writeInt(id);
        o.writeUTF(name);
        o.writeByte(1);
        o.writeByte(2);
        o.writeByte(3);
        o.writeByte(0);
        o.writeShort(level);
        o.writeByte(0);
        o.writeByte(0);
        o.writeByte(0);
        o.writeShort(-1);
    }

    @Test
    public void characterListPacketShowsTheCharactersOrCreation() throws IOException {
        Host host = new Host();
        host.steps(2);

        // A count byte of 2 and then exactly two records; a mismatched count would leave the
        // handler reading past or short of the body.
        deliver(PacketWriter.PACKET_2, o -> {
            o.writeByte(2);
            character(o, 41, "ann", 7);
            character(o, 42, "bob", 3);
        });
        // waitFor steps frames until the switch shows, failing after 330 steps of about 30 ms.
        host.waitFor("character select", () -> Client.currentScreen == Client.selectScreen);
        assertEquals(2, SelectCharScreen.selectChars.size());
        Actor first = (Actor) SelectCharScreen.selectChars.get(0);
        Actor second = (Actor) SelectCharScreen.selectChars.get(1);
        assertEquals("ann", first.name);
        assertEquals(41, first.id);
        assertEquals(7, first.level);
        assertEquals("bob", second.name);
        // Only the order of x positions is checked, not exact slot coordinates.
        assertTrue("slots placed apart", second.posX > first.posX);

        // No character: the list is emptied and character creation opens.
        deliver(PacketWriter.PACKET_2, o -> o.writeByte(0));
        host.waitFor("character creation", () -> Client.currentScreen == Client.charCreateScreen);
        assertEquals(0, SelectCharScreen.selectChars.size());
        assertSame(Client.charCreateScreen, Client.currentScreen);
    }

    static void image(int id) throws IOException {
        // The image body is the bytes' length as an int, then the bytes, so the handler knows how
        // many to read.
        byte[] png = Placeholder.forKind(0, id);
        deliver(PacketWriter.PACKET_NEG52, o -> {
            o.writeByte(0);
            o.writeShort(id);
            o.writeInt(png.length);
            o.write(png);
        });
    }

    @Test
    public void waitBoxShowsUntilTheListedImagesHaveArrived() throws IOException {
        Host host = new Host();
        host.steps(2);
        // the list names two images the device doesn't keep: both are asked for and the wait box opens
        deliver(PacketWriter.PACKET_NEG54, o -> {
            // The second short, 2, matches the two entries written by the loop below.
            o.writeShort(1);
            o.writeShort(2);
            for (int id = 1; id <= 2; id++) {
                o.writeByte(0);
                o.writeShort(id);
                o.writeInt(7);
            }
        });
        host.steps(2);
        assertTrue(Client.dialog.isOpen);
        image(1);
        host.steps(2);
        assertTrue("one of two still missing", Client.dialog.isOpen);
        image(2);
        host.steps(2);
        assertFalse(Client.dialog.isOpen);
        // After the second image arrives, waitStart is back to 0 as well as the box being closed.
        assertEquals("no timeout pending", 0L, Client.waitStart);
    }
}
