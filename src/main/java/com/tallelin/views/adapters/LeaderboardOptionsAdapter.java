/*
 * Backs a RecyclerView with leaderboard options from the given list, inflating an option row per
 * holder and binding the option at each position. Items can be added at a position, or removed by
 * position or by an equal object. Each change is followed by a matching notice, so the view
 * animates just that row.
 */
package com.tallelin.views.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallelin.R;
import com.tallelin.models.LeaderboardOptions;
import com.tallelin.views.FeatureView;
import com.tallelin.views.holders.LeaderboardOptionHolder;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardOptionsAdapter extends RecyclerView.Adapter<LeaderboardOptionHolder> {

    private List<LeaderboardOptions> values;

    /**
     * Keeps the caller's list, not a copy, so both see the same items.
     */
    public LeaderboardOptionsAdapter(ArrayList<LeaderboardOptions> values) {
        this.values = values;
    }

    public void add(int position, LeaderboardOptions item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Returns the stored element equal to the argument. When there is none, indexOf gives -1, get
     * throws, and the catch logs it and returns null.
     */
    public LeaderboardOptions getItem(LeaderboardOptions options) {
        try {
            int indexOfItem = values.indexOf(options);
            return values.get(indexOfItem);
        } catch (Exception e) {
            Log.e("OptionsAdapter", "remove: problem removing index ", e.getCause());
        }
        return null;
    }

    public void remove(int position) {
        try {
            values.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            Log.e("OptionsAdapter", "remove: problem removing index ", e.getCause());
        }
    }

    /**
     * The index is read before the removal, so the notice names the row the item occupied. If an
     * equal object is stored twice, only its first copy is removed.
     */
    public void remove(LeaderboardOptions options) {
        try {
            int indexOfItem = values.indexOf(options);
            values.remove(options);
            notifyItemRemoved(indexOfItem);
        } catch (Exception e) {
            Log.e("OptionsAdapter", "remove: problem removing index ", e.getCause());
        }
    }

    public LeaderboardOptions getItem(int position) {
        return values.get(position);
    }

    @Override
    public LeaderboardOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leaderboard_option_holder, parent, false);
        return new LeaderboardOptionHolder(v);
    }

    @Override
    public void onBindViewHolder(LeaderboardOptionHolder holder, int position) {
        LeaderboardOptions item = getItem(position);
        if (item == null) {
            return;
        }
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Gives the same count as getItemCount.
     */
    public int getCount() {
        return values.size();
    }

    @NonNull
    protected static String generateDescription(int trackId, FeatureView featureView) {
        return String.valueOf(-1);
    }
}
