package com.fensadex.knightage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.core.CommandSender;
import app.core.GameUtil;
import app.core.TextEditorPopup;
import app.core.TextInput;
import app.effects.Client;
import billing.BillingManager;
import transport.PacketBuffer;

/**
 * The launcher Activity, named after the MIDlet it replaces. It shows a GameView, keeps the record
 * store (byte records by key, one file each under the app's files directory), opens links, and
 * owns the billing client.
 */
public class TemMidlet extends Activity {
    public static TemMidlet instance;
    public static AssetManager assets;
    /** The game view, shown as the content; refreshed when a text editor closes. */
    public static GameView display;
    public static FocusManager focusManager = new FocusManager();

    /** Clipping is on unless a device cannot replace the clip. */
    public static boolean clipDisabled = false;
    /** Clip and translation changes on ScaledGraphics apply while this is set. */
    public static boolean renderEnabled = true;
    /** 2 is the client that also traces packet 1. */
    public static int clientType = 0;

    // The store and top-up links. This build names no store: storeType 0 opens nothing, and the
    // lists are empty.
    public static int storeType = 0;
    public static boolean comingSoon = false;
    /** 0 shows the server's options, 1 the alternative list, 2 the main list. */
    public static int menuMode = 0;
    public static String[] menuItemsMain = new String[0];
    public static String[] menuItemsAlt = new String[0];
    public static String[] storeUrls = new String[0];
    public static String[] urls = new String[0];
    public static String[] productIds = new String[0];

    private static final String STORE_DIR = "rms";
    private TextEditorPopup popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because the static helpers (record store, openUrl, getDisplayMode) all go
        // through instance.
        instance = this;
        assets = getAssets();
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        display = new GameView(this);
        setContentView(display);
        BillingManager.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing client sees the result first; only results it does not claim reach the
        // Activity.
        if (!BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        BillingManager.getInstance().release();
        CommandSender.stopMusic();
        super.onDestroy();
    }

    /**
     * Closes the game: stops the sound and the connection and finishes the Activity.
     */
    public void releaseResources() {
        CommandSender.stopMusic();
        Client.serverSelector.reset();
        finish();
    }

    /**
     * Shows a text editor's dialog over the game view. With mode 1 the soft keyboard opens for it.
     */
    public void showPopup(final int mode, final TextEditorPopup editor) {
        // Dialogs are shown from the UI thread, whatever thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Kept so hidePopup can dismiss it; a second showPopup replaces the reference
                // without closing the first editor.
                popup = editor;
                if (mode == 1) {
                    editor.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                editor.show();
            }
        });
    }

    /**
     * Closes the text editor shown by showPopup, and its soft keyboard with it.
     */
    public void hidePopup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no editor is open or it was already hidden.
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }
            }
        });
    }

    /**
     * Width in pixels a text editor may take: the width of the display.
     */
    public static int getDisplayMode() {
        // Throws if called before onCreate has set instance.
        return instance.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Opens url in the device's browser or store.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android throws ActivityNotFoundException when no installed app can open the link.
        instance.startActivity(intent);
    }

    /**
     * Record store: the bytes saved under key, or null when there are none.
     */
    public static byte[] loadData(String key) {
        File file = recordFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            GameUtil.logError("loadData " + key + ": " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    // A failed close is ignored; the bytes have already been copied.
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Record store: saves data under key, replacing what was there; null deletes the record.
     */
    public static void saveData(String key, byte[] data) {
        File file = recordFile(key);
        if (data == null) {
            // delete() returns false quietly when there is no record.
            file.delete();
            return;
        }
        FileOutputStream out = null;
        try {
            // Truncates the file, so a shorter record leaves no old bytes behind; a failed write
            // can leave the file partly written.
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            GameUtil.logError("saveData " + key + ": " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static File recordFile(String key) {
        File dir = new File(instance.getFilesDir(), STORE_DIR);
        // Creates the rms directory on first use; the key is used as the file name as given, so it
        // has to be a valid one.
        dir.mkdirs();
        return new File(dir, key);
    }

    /**
     * Called once the player is in the game world: purchases still held by the store are consumed,
     * so the same product can be bought again.
     */
    public static void onEnterGame() {
        // Consumed on every entry into the game, so a product bought earlier can be bought again.
        BillingManager.getInstance().consumeAllProducts();
    }

    /** Packet -76 starts the purchase of a product, -75 consumes it: both carry the product id. */
    public static final byte PACKET_PURCHASE = -76;
    public static final byte PACKET_CONSUME = -75;

    /**
     * Store packets: -76 {@code utf productId} starts its purchase, -75 {@code utf productId}
     * consumes it.
     */
    public static void onPacket(PacketBuffer packet) {
        try {
            // The id is read before the type is checked, so any packet routed here consumes one
            // UTF string.
            String productId = packet.getInputStream().readUTF();
            // Other packet types are read and then ignored.
            if (packet.type == PACKET_PURCHASE) {
                BillingManager.getInstance().purchaseProduct(productId);
            } else if (packet.type == PACKET_CONSUME) {
                BillingManager.getInstance().consumePurchase(productId);
            }
        } catch (IOException e) {
            GameUtil.logError("store packet " + packet.type + ": " + e);
        }
    }

    /**
     * Traces packet 1 on the client type that asks for it.
     */
    public static void onPacket1(PacketBuffer packet) {
        // Logs only the size, not the content.
        GameUtil.logInfo("packet 1: " + packet.toByteArray().length + " bytes");
    }

    /**
     * Clears the pending index, so the next index resource is taken as new.
     */
    public static void resetIndex() {
        // Clears both the index in memory and the stored isIndexRes record, so neither keeps the
        // old index.
        Client.pendingIndex = -1;
        saveData("isIndexRes", null);
    }

    /** The back key goes to the game: the current screen's back action. */
    @Override
    public void onBackPressed() {
        // Without super, back never finishes the Activity; leaving goes through releaseResources.
        Client.onBack();
    }

    /**
     * Keeps the text fields made so far (weakly, so a closed dialog's fields can go).
     */
    public static class FocusManager {
        private final ArrayList<WeakReference<TextInput>> fields = new ArrayList<WeakReference<TextInput>>();

        /**
         * Synchronized so concurrent calls do not corrupt the list.
         */
        public synchronized void register(TextInput field) {
            // Walks backwards so remove(i) does not shift entries that are still to be checked;
            // cleared references are dropped on each register.
            for (int i = fields.size() - 1; i >= 0; i--) {
                if (fields.get(i).get() == null) {
                    fields.remove(i);
                }
            }
            fields.add(new WeakReference<TextInput>(field));
        }
    }
}
