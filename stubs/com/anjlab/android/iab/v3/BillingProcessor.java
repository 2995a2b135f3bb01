/*
 * Stand-in for the in-app billing library (com.anjlab.android.iab.v3), which needs the store's
 * billing service on the device. It carries only the members billing.BillingManager calls, under
 * the short names that code was built against. It answers unpaid: setup finishes at once, a
 * purchase completes nothing, and no purchase is known unless a test has recorded one with
 * recordPurchase. Nothing in the app records a purchase, and no key is made or checked.
 */
package com.anjlab.android.iab.v3;

import java.util.HashMap;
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

    private final IBillingHandler handler;
    private boolean released;

    public BillingProcessor(Activity activity, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /** The store's billing service: not on this machine. */
    public static boolean isIabServiceAvailable(Context context) {
        return false;
    }

    /** Records a purchase of productId, for a test only; f(productId) returns it afterwards. */
    public static void recordPurchase(String productId, String orderId, String token, String signature) {
        synchronized (purchases) {
            purchases.put(productId, new TransactionDetails(orderId, token, signature));
        }
    }

    /** Starts setup; with nothing to reach, setup finishes at once. */
    public void c() {
        if (!released) {
            handler.b();
        }
    }

    /** Starts a purchase of productId; nothing is bought, so no callback follows. */
    public boolean a(Activity activity, String productId) {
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
    }

    /** No purchase flow was started here, so no result belongs to this client. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
