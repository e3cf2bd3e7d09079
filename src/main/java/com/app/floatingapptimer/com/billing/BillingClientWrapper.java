package com.app.floatingapptimer.com.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;

/**
 * Play Billing for one activity. It connects as soon as it is built and tells its listener how the
 * connection, the purchase queries, the purchase flow and consuming went. Only paid purchases
 * (state PURCHASED) are handed on; a pending one is left out until it is paid.
 */
public class BillingClientWrapper {

    /**
     * What the wrapper reports. Calls may come on any thread.
     */
    public interface BillingListener {
        /**
         * The client is connected, so queries can run.
         */
        void onConnected();

        /**
         * The purchases just made in the purchase flow.
         */
        void onPurchasesUpdated(List<Purchase> purchases);

        /**
         * The subscriptions owned now, when the purchase history holds any. The list may be empty
         * (all of them ran out).
         */
        void onPurchasesLoaded(List<Purchase> purchases);

        /**
         * The purchase history is empty: nothing was ever bought.
         */
        void onPurchasesNotFound();

        /**
         * The purchases could not be read (no network, or no connection to the store).
         */
        void onPurchaseHistoryFailed();

        /**
         * The client could not connect (for instance no store on the device), or lost its
         * connection.
         */
        void onBillingError();

        /**
         * The purchase flow or a consume did not succeed, including a purchase the user cancelled.
         */
        void onError(String message, int responseCode);
    }

    private final String logTag = "BillingClientWrapper, ";
    Activity activity;
    BillingListener billingListener;
    BillingClient billingClient;

    public BillingClientWrapper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.billingListener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> onPurchasesUpdated(result, purchases))
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                Logger.info(logTag + "onBillingSetupFinished(), responseCode: " + result.getResponseCode());
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingListener.onConnected();
                } else {
                    billingListener.onBillingError();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.info(logTag + "onBillingServiceDisconnected()");
                billingListener.onBillingError();
            }
        });
    }

    /**
     * Reads the subscription history from the store first, then the subscriptions owned now.
     */
    public void queryPurchases() {
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (historyResult, records) -> {
            if (historyResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                billingListener.onPurchaseHistoryFailed();
            } else if (records == null || records.isEmpty()) {
                billingListener.onPurchasesNotFound();
            } else {
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingListener.onPurchasesLoaded(paidPurchases(purchases));
                    } else {
                        billingListener.onPurchaseHistoryFailed();
                    }
                });
            }
        });
    }

    /**
     * skuType is "inapp" or "subs"; the listener gets the store's answer as it is.
     */
    public void querySkuDetails(String skuType, List<String> skus, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType(skuType)
                .build();
        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * The outcome, a failure to start included, comes back through onPurchasesUpdated or onError.
     */
    public void launchPurchaseFlow(SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        billingClient.launchBillingFlow(activity, params);
    }

    public void consumePurchase(String purchaseToken) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.consumeAsync(params, (result, token) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                billingListener.onError(result.getDebugMessage(), result.getResponseCode());
            }
        });
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            billingListener.onPurchasesUpdated(paidPurchases(purchases));
        } else {
            billingListener.onError(result.getDebugMessage(), result.getResponseCode());
        }
    }

    /**
     * Keeps the purchases in the PURCHASED state and acknowledges those not acknowledged yet,
     * which the store needs to keep them.
     */
    private List<Purchase> paidPurchases(List<Purchase> purchases) {
        List<Purchase> paid = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                paid.add(purchase);
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(params, result ->
                            Logger.info(logTag + "acknowledgePurchase(), responseCode: " + result.getResponseCode()));
                }
            }
        }
        return paid;
    }
}
