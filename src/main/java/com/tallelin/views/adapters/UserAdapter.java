package com.tallelin.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.tallelin.R;
import com.tallelin.constants.HolderType;
import com.tallelin.models.User;
import com.tallelin.views.holders.UserHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the live list until the first filter or replaceAll, which show a list of their own, so
 * filtering leaves the caller's list whole. itemsCopy keeps the full list that filter searches in;
 * add, remove and replaceAll keep it up to date.
 */
public class UserAdapter extends RecyclerView.Adapter<UserHolder> {

    private List<User> values;
    private HolderType holderType = HolderType.REQUEST;

    public UserAdapter(List<User> values, HolderType holderType) {
        this.holderType = holderType;

        this.values = values;
        // The snapshot is taken here; add, remove and replaceAll update it as well.
        this.itemsCopy = new ArrayList<>();

        if (this.values.size() != 0)
            itemsCopy.addAll(this.values);

    }

    // Full list the filter restores from and searches in
    private List<User> itemsCopy;


    /**
     * Changes the visible list and the filter snapshot.
     */
    public void add(int position, User item) {
        values.add(position, item);
        itemsCopy.add(item);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        try {
            itemsCopy.remove(values.remove(position));
            notifyItemRemoved(position);
        } catch (Exception e) {
            Log.e("UserAdapter", "remove: problem removing index ", e.getCause());
        }
    }

    public User getItem(int position) {
        return values.get(position);
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_holder, parent, false);
        return new UserHolder(v, holderType);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        User item = getItem(position);
        if (item == null) {
            return;
        }
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public void removeItem(User user) {
        remove(values.indexOf(user));
    }

    public void addItem(User item) {
        notifyItemInserted(values.indexOf(item));
    }


    /**
     * Backward removal keeps the indexes stable. The final distinct step drops the duplicates that
     * addAll makes, but it also replaces values with a new list, so the caller's list is no longer
     * shared. Users new to the filter snapshot are added to it; the ones removed here stay in it,
     * so clearing the filter shows them again.
     */
    public void replaceAll(List<User> models) {
        for (int i = values.size() - 1; i >= 0; i--) {
            final User model = values.get(i);
            if (!models.contains(model)) {
                values.remove(model);
            }
        }
        values.addAll(models);
        for (User model : models) {
            if (!itemsCopy.contains(model)) {
                itemsCopy.add(model);
            }
        }
        // After this the adapter holds its own list; the view is still not notified.
        this.values = Stream.of(values).distinct().collect(Collectors.toList());
    }

    // Filters users by display name or email
    public void filter(String charText) {
        // Empty text restores every user from the snapshot. Null text throws here.
        if (charText.length() == 0) {
            values = new ArrayList<>(itemsCopy);
            this.notifyDataSetChanged();
            return;
        }

        values = new ArrayList<>();
        if (charText.isEmpty()) {
            values.addAll(itemsCopy);
        } else {
            // The match is case-insensitive and a substring one; for example "ANN" matches the
            // email "joanne@x".
            charText = charText.toLowerCase();
            for (User user : itemsCopy) {
                String email = user.getEmail();
                String name = user.getDisplayName();
                // Users missing a name or an email never match a non-empty query.
                if (hasNameAndEmail(email, name)) {
                    if (name.toLowerCase().contains(charText) || email.toLowerCase().contains(charText)) {
                        values.add(user);
                    }
                }
            }
        }
        this.notifyDataSetChanged();
    }

    boolean hasNameAndEmail(String email, String name) {
        return ((name != null) && (email != null));
    }
}
