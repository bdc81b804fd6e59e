/*
 * Twelve difficulty ratings, mixing colour, skill-level and terrain labels, that are parcelled as
 * their ordinal int and rebuilt by CREATOR indexing values().
 */
package com.tallelin.constants;

import android.os.Parcel;
import android.os.Parcelable;

public enum Difficulty implements Parcelable {

    GREEN, BLUE, BLACK, DOUBLE_BLACK, BEGINNER,
    INTERMEDIATE, ADVANCED, EXPERT, TERRAIN_PARK,
    PRO_LINE, BACK_COUNTRY, UNKNOWN;

    public static final Parcelable.Creator<Difficulty> CREATOR = new Parcelable.Creator<Difficulty>() {
        public Difficulty createFromParcel(Parcel in) {
            // The int must be a valid ordinal from the same declaration order, for example 3 gives
            // DOUBLE_BLACK; other values throw ArrayIndexOutOfBoundsException.
            return Difficulty.values()[in.readInt()];
        }

        public Difficulty[] newArray(int size) {
            return new Difficulty[size];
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
