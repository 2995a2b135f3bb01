/*
 * Starts the app and, after three host steps, checks that the login screen is current and was
 * really drawn: every second pixel of every second row of the host's frame is sampled, and more
 * than 20 distinct colours must appear, so a blank or single-fill frame fails.
 */
package com.fensadex.knightage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

import app.effects.Client;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startShowsTheLoginScreenDrawn() {
        Host host = new Host();
        host.steps(3);
        assertSame(Client.loginScreen, Client.currentScreen);
        Bitmap f = host.frame;
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < f.getHeight(); y += 2) {
            for (int x = 0; x < f.getWidth(); x += 2) {
                colours.add(f.getPixel(x, y));
            }
        }
        assertTrue("frame drawn with " + colours.size() + " colours", colours.size() > 20);
    }
}
