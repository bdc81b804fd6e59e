/*
 * Nine kinds of map feature that are parcelled as their ordinal int, with CREATOR turning that int
 * back into a constant through values().
 */
package com.tallelin.constants;

import android.os.Parcel;
import android.os.Parcelable;

public enum FeatureType implements Parcelable {

    SKI_RUN, LODGE, LOCATION, FEATURE, LIFT, PEAK, COL, BACKCOUNTRY_ZONE, AREA;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(ordinal());
    }

    public static final Parcelable.Creator<FeatureType> CREATOR = new Parcelable.Creator<FeatureType>() {

        public FeatureType createFromParcel(Parcel in) {
            // An int is mapped by position, for example 4 gives LIFT, so the declaration order
            // must match between writer and reader.
            return FeatureType.values()[in.readInt()];
        }

        public FeatureType[] newArray(int size) {
            return new FeatureType[size];
        }
    };

}
