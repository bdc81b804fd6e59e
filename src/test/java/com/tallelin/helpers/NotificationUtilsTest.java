/*
 * Checks NotificationUtils.shouldStartBackground and shouldStopBackground for a position inside
 * and outside the Whistler Blackcomb map, a null position and a null map. Starting needs a
 * tracked, non-default user inside the map, and in every case here stop answers the opposite of
 * start. Recording forces start even outside the map and blocks stop even with no position or map.
 * The shared DataModel user and recording flag are changed in place, so the order of the steps
 * matters.
 */
package com.tallelin.helpers;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.tallelin.models.UllrMap;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** When the map screen hands GPS over to the background service, and when the service stops. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void backgroundRunsWhileRecordingOrForATrackedUserInsideTheMap() {
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        DataModel model = DataModel.getInstance();
        User me = new User("Me", "me@example.com", null);
        model.setCurrentUser(me);
        UllrMap map = new UllrMap("whistlerBlackcomb", SkuHelper.whistlerBlackcomb);
        // The asserts require inside to fall within the map's area and outside to fall beyond it.
        LatLng inside = new LatLng(50.09, -122.93);
        LatLng outside = new LatLng(49.2, -123.1);

        assertTrue(NotificationUtils.shouldStartBackground(inside, map));
        assertFalse(NotificationUtils.shouldStopBackground(inside, map));
        assertFalse(NotificationUtils.shouldStartBackground(outside, map));
        assertTrue(NotificationUtils.shouldStopBackground(outside, map));
        assertFalse(NotificationUtils.shouldStartBackground(null, map));
        assertTrue(NotificationUtils.shouldStopBackground(null, map));
        assertTrue(NotificationUtils.shouldStopBackground(inside, null));
        assertFalse(NotificationUtils.shouldStartBackground(inside, null));

        // A user who is not tracked gets no background run, even inside the map.
        me.setIsTracked(false);
        assertFalse(NotificationUtils.shouldStartBackground(inside, map));
        assertTrue(NotificationUtils.shouldStopBackground(inside, map));
        me.setIsTracked(true);
        // A default user gets none either, even when tracked.
        me.setIsDefault(true);
        assertFalse(NotificationUtils.shouldStartBackground(inside, map));
        assertTrue(NotificationUtils.shouldStopBackground(inside, map));

        // recording keeps it running anywhere, even with no map
        model.toggleRecord();
        assertTrue(NotificationUtils.shouldStartBackground(outside, map));
        assertFalse(NotificationUtils.shouldStopBackground(null, null));
    }
}
