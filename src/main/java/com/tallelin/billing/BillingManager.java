/*
 * Wraps a Play Billing client tied to one activity. The constructor starts connecting at once.
 * When setup answers OK, the listener is told, and the owned in-app purchases are read and routed
 * through onPurchasesUpdated, so they pass the same filter as live updates. Purchase flows and SKU
 * lookups go straight to the client, and the latest connection code is kept for callers to check.
 */
package com.tallelin.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Talks to Play Billing for the map purchases: connects on creation, then reports the owned
 * purchases and every purchase update to the listener.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    private final Activity mActivity;
    private final BillingUpdatesListener mBillingUpdatesListener;
    private final BillingClient mBillingClient;
    // Stays -1 until the connection answers.
    private int mBillingClientResponseCode = -1;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // Stored before the OK check, so a failed setup is also visible through
                // getBillingClientResponseCode.
                mBillingClientResponseCode = billingResponseCode;
                if (billingResponseCode == BillingResponse.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mBillingClientResponseCode = BillingResponse.SERVICE_DISCONNECTED;
            }
        });
    }

    /**
     * Only successful updates reach the listener; a cancelled or failed flow is logged.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // An OK code with a null list is treated like a failure and only logged.
        if (responseCode == BillingResponse.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            Log.w(TAG, "onPurchasesUpdated: response " + responseCode);
        }
    }

    /**
     * billingType is a SkuType value such as BillingClient.SkuType.INAPP. The outcome arrives
     * later in onPurchasesUpdated, not as a return value.
     */
    public void initiatePurchaseFlow(String skuId, String billingType) {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
        mBillingClient.launchBillingFlow(mActivity, params);
    }

    /**
     * Results go to the given listener, not to the BillingUpdatesListener.
     */
    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
        mBillingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * Reports the owned in-app purchases as a purchase update.
     */
    public void queryPurchases() {
        // Reads owned INAPP purchases synchronously from the client; subscriptions are not
        // included.
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        onPurchasesUpdated(result.getResponseCode(), result.getPurchasesList());
    }

    /**
     * Returns -1 before setup answers, then the last setup or disconnect code.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }
}
