/*
 * Shows information links in a RecyclerView, binding each link with its position. Links enter and
 * leave the shared list through add, remove or removeItem, each with a matching row notice.
 * replaceAll changes them all at once: it keeps surviving links in place, appends new ones and
 * redraws the whole list.
 */
package com.tallelin.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallelin.R;
import com.tallelin.models.InformationLink;
import com.tallelin.views.holders.MapInfoHolder;

import java.util.List;

public class MapInfoAdapter extends RecyclerView.Adapter<MapInfoHolder> {

    private List<InformationLink> values;

    /**
     * Holds the given list itself, so changes made through this adapter are seen by the caller
     * too.
     */
    public MapInfoAdapter(List<InformationLink> values) {
        this.values = values;
    }

    public void add(int position, InformationLink item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * When the position is out of range, this logs and returns without a notice.
     */
    public void remove(int position) {
        try {
            values.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            Log.e("UserAdapter", "remove: problem removing index ", e.getCause());
        }
    }

    public InformationLink getItem(int position) {
        return values.get(position);
    }

    @Override
    public MapInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.map_info_holder, parent, false);
        return new MapInfoHolder(v);
    }

    @Override
    public void onBindViewHolder(MapInfoHolder holder, int position) {
        InformationLink item = getItem(position);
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
     * An absent link gives index -1, so remove logs the failure and the list stays as it was.
     */
    public void removeItem(InformationLink item) {
        remove(values.indexOf(item));
    }

    public void addItem(InformationLink item) {
        notifyItemInserted(values.indexOf(item));
    }

    /**
     * Iterates from the end so removals do not shift the indexes still to be visited. Only links
     * not already retained are added, and the view is notified.
     */
    public void replaceAll(List<InformationLink> models) {
        // Example: values [L1, L2] and models [L2, L3] end as [L2, L3]. contains relies on
        // InformationLink equality, so two distinct objects that are equal count as the same link.
        for (int i = values.size() - 1; i >= 0; i--) {
            final InformationLink model = values.get(i);
            if (!models.contains(model)) {
                values.remove(model);
            }
        }
        for (InformationLink model : models) {
            if (!values.contains(model)) {
                values.add(model);
            }
        }
        notifyDataSetChanged();
    }

    private boolean hasNameAndEmail(String email, String displayName) {
        return ((displayName != null) && (email != null));
    }
}
