// Stand-in for the Google Play Billing Library's BillingClient: no store can be reached here, so
// it answers unpaid (no purchases owned, no product details, every purchase flow ends cancelled).
// Only a test's own call to setTestPurchase makes a flow end bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {

    private static Purchase testPurchase;

    private final PurchasesUpdatedListener listener;
    // Answers come later on the main thread, as the library's do.
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook: the next launched purchase flow ends bought with this purchase (once).
     */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener set; the library's build throws IllegalArgumentException in
         * that case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Setup always ends OK here and onBillingServiceDisconnected is never called, unlike a library
     * connection, which can drop.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(0));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(result(0), new ArrayList<SkuDetails>());
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(0, new ArrayList<Purchase>());
    }

    /**
     * Every feature reads as supported here; the library answers per feature and per device.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(0);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = testPurchase;
        testPurchase = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    // 1: the user cancelled
                    listener.onPurchasesUpdated(result(1), null);
                } else {
                    ArrayList<Purchase> bought = new ArrayList<>();
                    bought.add(purchase);
                    listener.onPurchasesUpdated(result(0), bought);
                }
            }
        });
        return result(0);
    }

    /**
     * Always answers OK, even for a token never bought; the library reports an error for that.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result(0), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(result(0));
            }
        });
    }
}
