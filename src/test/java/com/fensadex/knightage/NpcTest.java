package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.TextInput;
import app.effects.Client;
import app.geometry.Strings;
import app.ui2.InputDialog;
import effect.Actor;
import server.GameServer;

/**
 * Talking to the merchant: a tap on him opens his menu, the server's menu follows, its talk
 * steps through the pages, and its guest book form goes back to the server, which refuses an
 * empty field with its message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NpcTest {
    /**
     * Each login name must be new on the server, as the test registers through enterWorld.
     */
    @Test
    public void talkAndForm() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.steps(3);
        host.enterWorld("npcuser", "secret", "talker");

        // The merchant has a quest on offer, so he shows his own menu first: his label and the
        // quest action.
        Npcs.tapNpc(host, 1);
        Npcs.awaitBox(host, "merchant");
        Npcs.tap(host, Client.dialog, "shop");
        host.waitFor("the server's menu", () -> Client.popup.isOpen);
        Npcs.tap(host, Client.popup, "talk");
        host.waitFor("the first page", () -> Client.dialog.isOpen);
        // Two messages, so one Next reaches the last page.
        assertEquals(2, Actor.messages.length);
        assertEquals("welcome, traveller.", Npcs.text(Client.dialog));
        Npcs.tap(host, Client.dialog, Strings.nextLabel);
        // The box stays open while its page changes, so the wait checks the text, not isOpen
        // alone.
        host.waitFor("the last page", () -> Client.dialog.isOpen && Npcs.text(Client.dialog).endsWith("potions."));
        Npcs.tap(host, Client.dialog, Strings.okLabel);
        assertTrue(!Client.dialog.isOpen);

        // The guest book: a form of two fields; the name alone is refused.
        openGuestBook(host);
        InputDialog form = Client.activeListDialog;
        // The form's inputs sit in a private field, read by reflection: the name first, then the
        // message.
        TextInput[] fields = (TextInput[]) Host.field(form, "items");
        assertEquals(2, fields.length);
        host.fill(fields[0], "talker");
        host.tap(form.leftWidget);
        // the sent notice the form shows at once, then the server's answer in its place
        Npcs.awaitBox(host, "the guest book needs your name and a message.");
        assertEquals("the guest book needs your name and a message.", Npcs.text(Client.dialog));
        // The refused entry was never stored.
        assertEquals(0, server.guestBook.size());
        Npcs.tap(host, Client.dialog, Strings.okLabel);

        openGuestBook(host);
        form = Client.activeListDialog;
        fields = (TextInput[]) Host.field(form, "items");
        host.fill(fields[0], "talker");
        host.fill(fields[1], "fine wares");
        host.tap(form.leftWidget);
        Npcs.awaitBox(host, "thank you, talker.");
        assertEquals("thank you, talker.", Npcs.text(Client.dialog));
        assertEquals(1, server.guestBook.size());
        // Each stored entry is an array whose index 1 holds the message.
        assertEquals("fine wares", server.guestBook.get(0)[1]);
    }

    /**
     * Walks the merchant's menu to the guest book row and waits until the form is the active list
     * dialog.
     */
    static void openGuestBook(Host host) {
        Npcs.merchantRow(host, "guest book");
        host.waitFor("the form", () -> Client.activeListDialog != null);
    }
}
