/*
 * Drives a logged-in player's top-up entry through two build setups. By default the entry opens a
 * two-field card form, and submitting it must add one record to the server's top-up list and show
 * the sent message. The test then rewrites TemMidlet's static menu settings so the entry lists
 * store buttons instead. It reads from Robolectric's shadow activity which link each button
 * starts.
 */
package com.fensadex.knightage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.core.ObjectList;
import app.core.TextInput;
import app.effects.Client;
import app.geometry.Strings;
import app.ui2.Button;
import app.ui2.InputDialog;
import server.GameServer;

/** The top-up menu: the server's card form, and the store links of a build that names a store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopUpTest {
    /**
     * Takes the server's monitor before reading the list's size, so the read is ordered with any
     * code that fills the list while holding the same lock.
     */
    static int topUps(GameServer server) {
        synchronized (server) {
            return server.topUps.size();
        }
    }

    /**
     * True only once the popup is open with exactly two buttons and the first is labelled card,
     * which matches the two names put in menuItemsMain below.
     */
    static boolean storeListShows() {
        ObjectList entries = (ObjectList) Host.field(Client.popup, "buttons");
        return Client.popup.isOpen && entries.size() == 2 && "card".equals(((Button) entries.get(0)).text);
    }

    static String message() {
        return Npcs.text(Client.dialog);
    }

    @Test
    public void cardFormReachesTheServerAndStoreEntriesOpenTheirLinks() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.enterWorld("payer", "secret", "payer1");

        // this build: the server's menu is a form; its values go to the server
        BillingTest.pick(host, "top-up card");
        host.waitFor("card form", () -> Client.activeListDialog != null);
        InputDialog form = Client.activeListDialog;
        TextInput[] fields = (TextInput[]) Host.field(form, "items");
        assertEquals(2, fields.length);
        host.fill(fields[0], "1234567890");
        host.fill(fields[1], "5555");
        host.tap(form.leftWidget);
        host.waitFor("form sent", () -> topUps(server) == 1);
        // Each record holds the account name, the value 2 and the two field values in the form's
        // order.
        assertArrayEquals(new String[] {"payer", "2", "1234567890", "5555"}, server.topUps.get(0));
        assertTrue(Client.dialog.isOpen);
        assertEquals(Strings.infoSentMessage, message());
        host.tap((Button) ((ObjectList) Host.field(Client.dialog, "buttons")).get(0));
        host.tap((Button) Host.field(form, "actionButton"));
        host.waitFor("form closed", () -> Client.activeListDialog == null);

        // a build that names a store: the menu lists its entries, and an entry opens its link
        TemMidlet.menuMode = 2;
        TemMidlet.menuItemsMain = new String[] {"card", "store"};
        TemMidlet.storeUrls = new String[] {"https://topup.example/card", "https://topup.example/store"};
        BillingTest.pick(host, "top-up card");
        host.waitFor("store entries", TopUpTest::storeListShows);
        host.tap((Button) ((ObjectList) Host.field(Client.popup, "buttons")).get(1));
        // getNextStartedActivity returns the intent the tap started, so the second button must
        // open the second entry of storeUrls.
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://topup.example/store", opened.getDataString());

        // without per-entry links, storeType 1 shows the notice and opens the one top-up page
        TemMidlet.storeUrls = new String[0];
        TemMidlet.storeType = 1;
        TemMidlet.urls = new String[] {"https://topup.example/"};
        BillingTest.pick(host, "top-up card");
        host.waitFor("store entries", TopUpTest::storeListShows);
        host.tap((Button) ((ObjectList) Host.field(Client.popup, "buttons")).get(0));
        assertEquals("https://topup.example/", shadowOf(host.activity).getNextStartedActivity().getDataString());
        assertTrue(Client.dialog.isOpen);
        assertEquals(Strings.textNotice, message());
        // Still one record: neither store path sends anything to the server.
        assertEquals(1, topUps(server));
    }
}
