package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import app.effects.AutoEffectCache;
import app.effects.Client;
import app.effects.EffectCache;
import app.geometry.Animation;
import app.ui.Game;
import app.ui2.Button;
import server.GameServer;

/** Effect images and images the server sent once are kept on the device and drawn again after a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadCacheTest {
    /**
     * The image key as the server's request list holds it; asked() counts only this exact string.
     */
    static final String COINS = "110_" + GameServer.COINS_EFFECT;
    static final int PURPLE = 0xFF8E24AA; // the stand-in's effect images

    /**
     * Read while holding the server's monitor, since the server records requests on its own thread
     * while the test reads.
     */
    static int asked(GameServer server) {
        synchronized (server) {
            return Collections.frequency(server.imageRequests, COINS);
        }
    }

    /**
     * Exact ARGB match on any pixel of the last frame; a blended or scaled edge colour does not
     * count, so one pure pixel is enough.
     */
    static boolean shows(Host host, int colour) {
        for (int y = 0; y < host.frame.getHeight(); y++) {
            for (int x = 0; x < host.frame.getWidth(); x++) {
                if (host.frame.getPixel(x, y) == colour) return true;
            }
        }
        return false;
    }

    @Test
    public void keptImagesAreDrawnAfterARestartWithoutAskingAgain() throws Exception {
        GameServer server = Host.startServer();
        Host host = new Host();
        host.enterWorld("keeper", "secret", "keeper1");
        // the server's image list at login names the coins: not kept yet, so asked for once and saved
        assertEquals(1, asked(server));
        // Polled rather than assumed, so the restart below begins only once both images are
        // stored.
        host.waitFor("image saved", () -> TemMidlet.loadData("img_data_char_" + COINS) != null);
        host.waitFor("body image saved", () -> TemMidlet.loadData("img_0") != null);
        host.finish();
        // Total of all image requests before the restart; the second entry must add none.
        int imagesAsked;
        synchronized (server) {
            imagesAsked = server.imageRequests.size();
        }

        // a new start (nothing in memory), the same account: the list names the coins again
        EffectCache.clearCache();
        AutoEffectCache.clearCache();
        Game.baseImages.clear();
        host = enterAgain();
        BillingTest.talkToCashier(host);
        host.steps(3);
        assertTrue(shows(host, PURPLE));
        // Still one: the coins were drawn from storage, not fetched again.
        assertEquals(1, asked(server));
        // the character's body is drawn from its stored image, which is not asked for again
        assertNotNull(((Animation) Game.baseImages.get("0")).image);
        synchronized (server) {
            assertEquals(imagesAsked, server.imageRequests.size());
        }
    }

    /** The experience bar after a new start and login shows what the character had before. */
    @Test
    public void experienceFromBeforeShowsAfterANewLogin() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.enterWorld("veteran", "secret", "veteran");
        QuestTest.killASlime(host);
        host.waitFor("the experience", () -> Game.player.xp > 0);
        int xp = Game.player.xp;
        host.finish();

        host = enterAgain();
        host.waitFor("the experience from before", () -> Game.player.xp == xp);
    }

    /** A new start of the app: the saved login, then the account's first character, into the game. */
    static Host enterAgain() {
        Host host = new Host();
        host.tap((Button) Host.field(Client.loginScreen, "loginButton"));
        host.waitFor("character screen", () -> Client.currentScreen == Client.selectScreen);
        host.tapCharacter(0);
        host.waitFor("game screen", () -> Client.currentScreen == Client.gameScreen);
        return host;
    }
}
