/*
 * Checks that every constant of Difficulty, FeatureType and Aspect comes back equal after it is
 * written to a Parcel and read through that enum's CREATOR.
 */
package com.tallelin.constants;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start. Without this, createFromParcel would begin reading at the end of
        // the written data.
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        // Returns the parcel to the pool once the value has been read out.
        parcel.recycle();
        return read;
    }

    @Test
    public void enumsSurviveAParcel() {
        for (Difficulty d : Difficulty.values()) assertEquals(d, roundTrip(d, Difficulty.CREATOR));
        for (FeatureType t : FeatureType.values()) assertEquals(t, roundTrip(t, FeatureType.CREATOR));
        for (Aspect a : Aspect.values()) assertEquals(a, roundTrip(a, Aspect.CREATOR));
    }
}
