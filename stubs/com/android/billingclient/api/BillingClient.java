// Stand-in for Play Billing 1.x (a billing service, not rebuilt): the app is unpaid here. Setup
// succeeds, there are no purchases and no price list, and a purchase flow ends without a purchase
// (USER_CANCELED). Only a test's own call to recordPurchaseForTest makes a purchase exist.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<Purchase> recordedPurchases = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: makes the given in-app sku owned, as if a purchase had gone through. */
    public static void recordPurchaseForTest(String sku) {
        try {
            String token = "test-token-" + sku;
            recordedPurchases.add(new Purchase(new JSONObject().put("orderId", "test-order-" + sku).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", token).toString(), ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(null, BillingResponse.SERVICE_DISCONNECTED);
        return new Purchase.PurchasesResult(SkuType.INAPP.equals(skuType) ? new ArrayList<>(recordedPurchases) : new ArrayList<>(), BillingResponse.OK);
    }

    /**
     * Unlike Play Billing, which answers SERVICE_DISCONNECTED before the connection is ready, this
     * stub answers OK whether or not startConnection was called. launchBillingFlow and
     * consumeAsync below likewise skip that check.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(BillingResponse.OK, new ArrayList<>()));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        boolean owned = false;
        for (Purchase purchase : new ArrayList<>(recordedPurchases)) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) owned = recordedPurchases.remove(purchase);
        }
        final int response = owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        mainHandler.post(() -> consumeListener.onConsumeResponse(response, purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unlike Play Billing, whose build() throws IllegalArgumentException when no listener was
         * set, this stub builds with a null listener, and newBuilder ignores its context.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
