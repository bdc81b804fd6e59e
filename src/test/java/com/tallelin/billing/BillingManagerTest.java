/*
 * Checks that a BillingManager reports a successful setup and empty purchase lists, and that
 * starting a purchase flow adds no update when no purchase exists. The listener appends every
 * onPurchasesUpdated list to updates, so the test can count the callbacks.
 */
package com.tallelin.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void reportsNoPurchases() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final List<List<Purchase>> updates = new ArrayList<>();
        BillingManager manager = new BillingManager(activity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
            }

            @Override
            public void onConsumeFinished(String token, int result) {
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                updates.add(purchases);
            }
        });
        // Runs the setup work queued on the main looper. Together with queryPurchases, this must
        // produce exactly two updates, both empty.
        ShadowLooper.idleMainLooper();
        manager.queryPurchases();

        assertEquals(BillingClient.BillingResponse.OK, manager.getBillingClientResponseCode());
        assertEquals(2, updates.size());
        assertTrue(updates.get(0).isEmpty() && updates.get(1).isEmpty());

        // No purchase was recorded for spearhead_map, so starting its flow must leave the update
        // count at two.
        manager.initiatePurchaseFlow("spearhead_map", BillingClient.SkuType.INAPP);
        ShadowLooper.idleMainLooper();
        assertEquals(2, updates.size());
    }
}
