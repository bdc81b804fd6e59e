/*
 * Shows per-user activity summaries in a RecyclerView, binding each summary together with its
 * position in the list. The list passed in is shared. add and remove change it and send a row
 * notice, while replaceAll syncs it to a new set of summaries and redraws everything.
 */
package com.tallelin.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallelin.R;
import com.tallelin.models.User;
import com.tallelin.models.UserActivitySummary;
import com.tallelin.views.holders.LeaderboardUserHolder;

import java.util.List;

public class LeaderboardUserAdapter extends RecyclerView.Adapter<LeaderboardUserHolder> {

    private List<UserActivitySummary> values;

    public LeaderboardUserAdapter(List<UserActivitySummary> values) {
        this.values = values;
    }

    public void add(int position, UserActivitySummary item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * A bad position is logged and leaves the list and the view unchanged.
     */
    public void remove(int position) {
        try {
            values.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            Log.e("LeaderboardUserAdapter", "remove: problem removing index ", e.getCause());
        }
    }

    public UserActivitySummary getItem(int position) {
        return values.get(position);
    }

    @Override
    public LeaderboardUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leaderboard_user_holder, parent, false);
        return new LeaderboardUserHolder(v);
    }

    @Override
    public void onBindViewHolder(LeaderboardUserHolder holder, int position) {
        UserActivitySummary item = getItem(position);
        if (item == null) {
            return;
        }
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * indexOf compares the user against the stored summaries by equals. If none is equal, -1
     * reaches remove, which logs the failure and changes nothing.
     */
    public void removeItem(User user) {
        remove(values.indexOf(user));
    }

    public void addItem(User user) {
        notifyItemInserted(values.indexOf(user));
    }

    /**
     * Walks backwards so removals do not skip the next index. Only items not already kept are
     * added, and the view is notified.
     */
    public void replaceAll(List<UserActivitySummary> models) {
        // For values [A, B, C] and models [C, A, E], removal leaves [A, C] and the add loop
        // appends E, giving [A, C, E]. The order comes from the existing list, not from models.
        for (int i = values.size() - 1; i >= 0; i--) {
            final UserActivitySummary model = values.get(i);
            if (!models.contains(model)) {
                values.remove(model);
            }
        }
        for (UserActivitySummary model : models) {
            if (!values.contains(model)) {
                values.add(model);
            }
        }
        notifyDataSetChanged();
    }
}
