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

    public Host() {
        controller = Robolectric.buildActivity(TemMidlet.class).setup();
        activity = controller.get();
        frame = Bitmap.createBitmap(Math.max(1, GameView.instance.getResources().getDisplayMetrics().widthPixels),
                Math.max(1, GameView.instance.getResources().getDisplayMetrics().heightPixels), Bitmap.Config.ARGB_8888);
        step();
    }

    /** One frame: the view draws (and the game advances once), then 30 ms pass. */
    public void step() {
        GameView.instance.onDraw(new Canvas(frame));
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
        SystemClock.sleep(0);
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void steps(int n) {
        for (int i = 0; i < n; i++) step();
    }

    /** Pumps frames until the condition holds; fails after about ten seconds. */
    public void waitFor(String what, BooleanSupplier condition) {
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
        e.recycle();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        step();
        touch(MotionEvent.ACTION_UP, x, y);
        steps(2);
    }

    public void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        step();
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
            step();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        steps(2);
    }

    /** Types into the text dialog that is open, as a user would, and confirms it. */
    public void type(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) throw new AssertionError("no text dialog open");
        EditText edit = findEdit(d.getWindow().getDecorView());
        edit.setText(text);
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        steps(2);
    }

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

    public void screenshot(String file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void finish() {
        controller.pause().stop().destroy();
    }
}
