/*
 * Carries a leaderboard's title, metric and type, and implements Parcelable so it can be written
 * to and rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the three
 * fields in the same order.
 */
package com.tallelin.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One leaderboard in the options list: its title, the metric it ranks (a Metrics constant) and
 * its type (a Leaderboard constant).
 */
public class LeaderboardOptions implements Parcelable {
    private String title;
    private int metric;
    private int type;

    public LeaderboardOptions(String title, int metric, int type) {
        this.title = title;
        this.metric = metric;
        this.type = type;
    }

    /**
     * Reads title, metric and type in the order writeToParcel writes them. Changing one side alone
     * shifts values into the wrong fields.
     */
    protected LeaderboardOptions(Parcel in) {
        title = in.readString();
        metric = in.readInt();
        type = in.readInt();
    }

    public static final Creator<LeaderboardOptions> CREATOR = new Creator<LeaderboardOptions>() {
        @Override
        public LeaderboardOptions createFromParcel(Parcel in) {
            return new LeaderboardOptions(in);
        }

        @Override
        public LeaderboardOptions[] newArray(int size) {
            return new LeaderboardOptions[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public int getMetric() {
        return metric;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(metric);
        dest.writeInt(type);
    }
}
