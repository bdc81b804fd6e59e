/*
 * Sixteen compass directions that cross Android Parcels as one int: writeToParcel writes the
 * ordinal, and CREATOR reads it back by indexing values().
 */
package com.tallelin.constants;

import android.os.Parcel;
import android.os.Parcelable;

public enum Aspect implements Parcelable {

    N, NE, E, SE, S, SW, W, NW, NNE, ENE, ESE, SSE, SSW, WSW, WNW, NNW;

    public static final Parcelable.Creator<Aspect> CREATOR = new Parcelable.Creator<Aspect>() {
        public Aspect createFromParcel(Parcel in) {
            // Decoding depends on declaration order, so inserting or reordering constants changes
            // what a stored int means; an int outside 0 to 15 throws
            // ArrayIndexOutOfBoundsException.
            return Aspect.values()[in.readInt()];
        }

        public Aspect[] newArray(int size) {
            return new Aspect[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ordinal());
    }
}
