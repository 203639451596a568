// Stand-in for the store's in-app billing service (not available here): nothing is ever bought.
// isPurchased answers false for every SKU, and purchase reports "not bought". Only a test may mark
// a SKU as paid, through setPurchasedForTest.
package com.inapp.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class Billing {

    /** Told once a purchase attempt has ended. */
    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean purchased);
    }

    private static final Set<String> paidForTest = new HashSet<>();

    private Billing() {
    }

    public static boolean isPurchased(String sku) {
        return paidForTest.contains(sku);
    }

    /** No store to ask: the listener hears at once that the SKU was not bought (unless a test paid it). */
    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseResult(sku, isPurchased(sku));
    }

    /** For tests only: marks a SKU as paid, or unpaid again. */
    public static void setPurchasedForTest(String sku, boolean purchased) {
        if (purchased) {
            paidForTest.add(sku);
        } else {
            paidForTest.remove(sku);
        }
    }
}
