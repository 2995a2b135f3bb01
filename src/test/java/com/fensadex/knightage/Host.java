package com.fensadex.knightage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.GameServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part on a device, done under Robolectric: builds and resumes TemMidlet, draws GameView
 * into a Bitmap-backed Canvas every 30 ms as its render thread would (Robolectric's SurfaceHolder
 * hands out no canvas), and hands it touches and typed text. No game logic.
 */
public class Host {
    public final ActivityController<TemMidlet> controller;
    public final TemMidlet activity;
    public Bitmap frame;

    /** The stand-in game server of this test JVM, started on a free port at first use. */
    static GameServer gameServer;

    /** Starts the stand-in server (once) and points the client's server setting at it. */
    public static GameServer startServer() throws IOException {
        // Static, so one server per test JVM; port 0 lets the system pick a free port, and the
        // property points every later Host at it.
        if (gameServer == null) {
            gameServer = GameServer.start(0);
            System.setProperty("server.address", "127.0.0.1:" + gameServer.getPort());
        }
        return gameServer;
    }

    public Host() {
        // setup() runs the activity through create, start and resume, so GameView.instance exists
        // on the next line.
        controller = Robolectric.buildActivity(TemMidlet.class).setup();
        activity = controller.get();
        // Bitmap.createBitmap throws for a width or height of 0, so a missing display size becomes
        // 1 px.
        frame = Bitmap.createBitmap(Math.max(1, GameView.instance.getResources().getDisplayMetrics().widthPixels),
                Math.max(1, GameView.instance.getResources().getDisplayMetrics().heightPixels), Bitmap.Config.ARGB_8888);
        // One frame up front so the first screen is drawn before any tap.
        step();
    }

    /** One frame: the view draws (and the game advances once), then 30 ms pass. */
    public void step() {
        // Draw first, then run the main looper's due work for 30 ms of emulated time, then sleep
        // 30 ms of real time so the server thread and socket can answer.
        GameView.instance.onDraw(new Canvas(frame));
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        SystemClock.sleep(0);
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    public void steps(int n) {
        for (int i = 0; i < n; i++) step();
    }

    /** Pumps frames until the condition holds; fails after about ten seconds. */
    public void waitFor(String what, BooleanSupplier condition) {
        // 330 frames of at least 30 ms each is about 10 s; the condition is checked before each
        // frame, so a condition that already holds costs no frame.
        for (int i = 0; i < 330; i++) {
            if (condition.getAsBoolean()) return;
            step();
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        GameView.instance.onTouchEvent(e);
        // The event goes back to the pool here, so the view must not keep it past onTouchEvent.
        e.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // One frame between down and up so the press is seen on its own; two after so its result
        // is drawn.
        step();
        touch(MotionEvent.ACTION_UP, x, y);
        steps(2);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        step();
        for (int i = 1; i <= 5; i++) {
            // Five equal moves by integer division: from 0 to 100 gives 20, 40, 60, 80, 100.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
            step();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        steps(2);
    }

    /** Types into the text dialog that is open, as a user would, and confirms it. */
    public void type(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is checked; one that was shown and closed fails here.
        if (d == null || !d.isShowing()) throw new AssertionError("no text dialog open");
        EditText edit = findEdit(d.getWindow().getDecorView());
        edit.setText(text);
        // An AlertDialog confirms with its positive button; any other dialog gets the first Button
        // found depth-first.
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            android.widget.Button ok = findButton(d.getWindow().getDecorView());
            if (ok != null) ok.performClick();
        }
        steps(2);
    }

    /**
     * Depth-first in child order; null when the tree holds no EditText.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static android.widget.Button findButton(View v) {
        if (v instanceof android.widget.Button) return (android.widget.Button) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.Button b = findButton(g.getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Taps the middle of a game button (app.ui2.Button, placed at posX/posY). */
    public void tap(app.ui2.Button b) {
        tap(b.posX, b.posY);
    }

    /** Taps an actor of the map where it stands on the screen. */
    public void tapActor(effect.Actor a) {
        tap(a.posX - app.ui.Game.camera.currentX, a.posY - a.height / 2 - app.ui.Game.camera.currentY);
    }

    /** Button i of the menu or message box shown now (Client.popup, Client.dialog). */
    public static app.ui2.Button boxButton(app.effects.MessageBox box, int i) {
        return (app.ui2.Button) ((app.core.ObjectList) field(box, "buttons")).get(i);
    }

    /** Taps a text field of the game, types text into the editor it opens and confirms it. */
    public void fill(app.core.TextInput field, String text) {
        // Taps the middle of the field's box, which opens the editor that type() fills.
        tap(field.x + field.width / 2, field.y + field.height / 2);
        type(text);
    }

    /** Reads a field the screens keep to themselves (a button, a text field), for tapping it. */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass fails here as an AssertionError.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user's way into the world, by taps and typing: on the login screen registers a new
     * account, creates a character named charName (6+ letters) on the create screen, taps it on
     * the character screen and waits until the game screen shows.
     */
    public void enterWorld(String user, String pass, String charName) {
        fill(app.ui.Session.userField, user);
        fill(app.ui.Session.passwordField, pass);
        tap((app.ui2.Button) field(app.effects.Client.loginScreen, "registerButton"));
        waitFor("character create screen", () -> app.effects.Client.currentScreen == app.effects.Client.charCreateScreen);
        fill((app.core.TextInput) field(app.effects.Client.charCreateScreen, "nameInput"), charName);
        tap(app.effects.Client.charCreateScreen.centerWidget);
        waitFor("character screen", () -> app.effects.Client.currentScreen == app.effects.Client.selectScreen);
        // The newest character is last in the list.
        tapCharacter(app.ui.SelectCharScreen.selectChars.size() - 1);
        skipStory();
    }

    /**
     * The story pages the first entry on this device shows, skipped (a later entry goes straight
     * to the game): then the game screen.
     */
    public void skipStory() {
        // Either screen ends the wait: the story pages come only on a device's first entry.
        waitFor("the story pages or the game", () -> app.effects.Client.currentScreen instanceof app.ui.TextPagerScreen
                || app.effects.Client.currentScreen == app.effects.Client.gameScreen);
        if (app.effects.Client.currentScreen instanceof app.ui.TextPagerScreen) {
            tap(app.effects.Client.currentScreen.leftWidget);
        }
        waitFor("game screen", () -> app.effects.Client.currentScreen == app.effects.Client.gameScreen);
    }

    /** Taps character i of the list on the character screen (which picks and plays it). */
    public void tapCharacter(int i) {
        effect.Actor a = (effect.Actor) app.ui.SelectCharScreen.selectChars.get(i);
        // Taps 20 px right of and 20 px above the character's position.
        tap(a.posX + 20, a.posY - 20);
    }

    public void screenshot(String file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void finish() {
        // Lifecycle order: pause, then stop, then destroy, as on a device.
        controller.pause().stop().destroy();
    }
}
