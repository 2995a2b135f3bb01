/*
 * Stand-in for the in-app billing library (com.anjlab.android.iab.v3), which needs the store's
 * billing service on the device. It carries only the members billing.BillingManager calls, under
 * the short names that code was built against. It answers unpaid: setup finishes at once, a
 * purchase completes nothing, and no purchase is known unless a test has recorded one with
 * recordPurchase; the store then reports it to the client that started that purchase, as the
 * library does once a purchase is paid. Nothing in the app records a purchase, and no key is
 * made or checked.
 */
package com.anjlab.android.iab.v3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingProcessor {

    /** Callbacks the billing client makes to its owner. */
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        /** Purchase history restored. */
        void a();

        void onBillingError(int errorCode, Throwable error);

        /** Billing setup finished. */
        void b();
    }

    private static final Map<String, TransactionDetails> purchases = new HashMap<String, TransactionDetails>();

    /** Product ids whose purchase was started, in order (what the store was asked for). */
    public static final List<String> started = new ArrayList<String>();
    private static final List<BillingProcessor> clients = new ArrayList<BillingProcessor>();

    private final IBillingHandler handler;
    private boolean released;
    private String pending;

    /**
     * Ignores activity and key; the library verifies purchase signatures with that key.
     */
    public BillingProcessor(Activity activity, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        synchronized (clients) {
            clients.add(this);
        }
    }

    /** The billing service: this stand-in takes its place. */
    public static boolean isIabServiceAvailable(Context context) {
        // Always true here; the library checks the device for the billing service.
        return true;
    }

    /**
     * Records a purchase of productId, for a test only; f(productId) returns it afterwards, and a
     * live client whose purchase of productId is pending is told it was bought.
     */
    public static void recordPurchase(String productId, String orderId, String token, String signature) {
        TransactionDetails details = new TransactionDetails(orderId, token, signature);
        synchronized (purchases) {
            purchases.put(productId, details);
        }
        List<BillingProcessor> live;
        synchronized (clients) {
            live = new ArrayList<BillingProcessor>(clients);
        }
        for (BillingProcessor client : live) {
            if (!client.released && productId.equals(client.pending)) {
                client.pending = null;
                client.handler.onProductPurchased(productId, details);
            }
        }
    }

    /** Starts setup; with nothing to reach, setup finishes at once. */
    public void c() {
        if (!released) {
            handler.b();
        }
    }

    /** Starts a purchase of productId; nothing is paid, so no callback follows on its own. */
    public boolean a(Activity activity, String productId) {
        synchronized (started) {
            started.add(productId);
        }
        pending = productId;
        return false;
    }

    /** The recorded purchase of productId, or null. */
    public TransactionDetails f(String productId) {
        synchronized (purchases) {
            return purchases.get(productId);
        }
    }

    /** Consumes the purchase of productId, so it is no longer owned. */
    public boolean c(String productId) {
        synchronized (purchases) {
            return purchases.remove(productId) != null;
        }
    }

    /** Releases the client; later calls to c() start nothing. */
    public void d() {
        released = true;
        synchronized (clients) {
            clients.remove(this);
        }
    }

    /** No purchase flow was started here, so no result belongs to this client. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false here; the library consumes results of its own purchase request.
        return false;
    }
}
