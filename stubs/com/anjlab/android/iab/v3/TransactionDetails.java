/*
 * Stand-in for the billing library's purchase record (com.anjlab.android.iab.v3), holding the
 * three fields billing.BillingManager reads under their short names. Only a test's
 * BillingProcessor.recordPurchase makes one.
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    /** Order id. */
    public final String a;
    /** Purchase token. */
    public final String b;
    /** Signature of the purchase data. */
    public final String c;

    public TransactionDetails(String orderId, String token, String signature) {
        this.a = orderId;
        this.b = token;
        this.c = signature;
    }
}
