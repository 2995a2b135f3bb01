/*
 * Runs the app's player and a second connected player on the test server and checks chat both
 * ways. Public lines from bob must land in the app's public tab and his speech bubble, and lines
 * the app types must reach bob in order. A whisper from bob opens a private tab named after him,
 * and the app answers from it through his player screen. Steps depend on shared static UI state in
 * Client and Game, so each wait must pass before the next tap.
 */
package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import app.effects.Client;
import app.geometry.Strings;
import app.manager.PacketWriter;
import app.ui.Game;
import app.ui2.Button;
import app.ui2.Cell;
import app.ui2.ChatLog;
import app.ui2.ChatScreen;
import effect.Actor;
import effect.NamedCode;
import server.Msg;

/** Public and private chat between the app and a second player on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    /**
     * Scans the tab's entries for an exact match; entries are stored as "speaker: text", so
     * callers pass e.g. "chatbob: hello all".
     */
    static boolean logged(String tab, String line) {
        ChatLog log = Client.chatLog.tab(tab, (byte) 0);
        for (int i = 0; i < log.detailList.size(); i++) {
            if (((NamedCode) log.detailList.get(i)).name.equals(line)) {
                return true;
            }
        }
        return false;
    }

    /** What bob heard chatann say in public, in order. */
    static List<String> heardFrom(SecondPlayer bob, int id) throws Exception {
        List<String> out = new ArrayList<>();
        for (SecondPlayer.Got p : bob.all(PacketWriter.PACKET_17)) {
            DataInputStream in = p.in();
            // Each public chat packet holds the speaker id as a short, one byte, then the text;
            // only the given speaker's lines are kept, in arrival order.
            if (in.readShort() == id) {
                in.readByte();
                out.add(in.readUTF());
            }
        }
        return out;
    }

    @Test
    public void chatInPublicAndInPrivate() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("chatalice", "pw", "chatann");
        SecondPlayer bob = SecondPlayer.enter(Host.gameServer.getPort(), "chatbob", "chatbob");
        // The server announces bob to the app asynchronously, so wait until an actor with his id
        // and name exists before using it.
        host.waitFor("bob on the map", () -> {
            Actor a = Actor.findActor(bob.charId, (byte) 0);
            return a != null && a.name.equals("chatbob");
        });
        Actor bobActor = Actor.findActor(bob.charId, (byte) 0);

        // bob says something: it is in the public tab and over his head
        bob.send(new Msg(PacketWriter.REQ_CHAT).utf("hello all"));
        host.waitFor("bob's line", () -> logged(Strings.channelAll, "chatbob: hello all"));
        assertNotNull(bobActor.bubble);

        // the app says something from the chat line of the HUD; an empty line sends nothing
        Game game = Client.gameScreen;
        host.tap(game.chatButton);
        host.type("hi bob");
        host.tap(game.chatButton);
        // An empty line closes the chat box without sending, so bob later hears exactly two lines.
        host.type("");
        assertFalse(ChatScreen.visible);
        host.tap(game.chatButton);
        host.type("again");
        // Waiting for the last line ensures both lines have arrived before their order is
        // compared.
        bob.await(PacketWriter.PACKET_17, in -> in.readShort() == Game.player.id && in.readByte() == 0 && in.readUTF().equals("again"));
        assertEquals(List.of("hi bob", "again"), heardFrom(bob, Game.player.id));

        // private: bob whispers, the app answers in bob's tab, opened from his player screen
        bob.send(new Msg(PacketWriter.REQ_PRIVATE_CHAT).utf("chatann").utf("psst alice"));
        host.waitFor("bob's whisper", () -> logged("chatbob", "chatbob: psst alice"));
        host.tapActor(bobActor);
        host.waitFor("bob's screen", () -> Client.currentScreen == Client.otherPlayerScreen);
        // A tap 25 pixels above the centre of bob's screen opens his menu, whose first entry
        // starts the private reply.
        host.tap(Client.centerX, Client.centerY - 25);
        host.waitFor("bob's menu", () -> Client.popup.isOpen);
        host.tap(Host.boxButton(Client.popup, 0));
        host.fill(Cell.current.textPanel, "psst bob");
        host.tap((Button) Host.field(Client.chatLog, "sendButton"));
        SecondPlayer.Got whisper = bob.await(PacketWriter.PACKET_19, in -> in.readUTF().equals("chatann"));
        DataInputStream in = whisper.in();
        // The whisper packet starts with the sender's name; the await predicate read its own
        // stream, so this fresh one must skip the name again before the text.
        in.readUTF();
        assertEquals("psst bob", in.readUTF());
        assertEquals(Client.chatLog.tab("chatbob", (byte) 0), Cell.current);
        host.waitFor("own line in bob's tab", () -> logged("chatbob", "chatann: psst bob"));
        host.tap((Button) Host.field(Client.chatLog, "closeButton"));
        assertFalse(Client.chatLog.isOpen());
        bob.close();
    }
}
