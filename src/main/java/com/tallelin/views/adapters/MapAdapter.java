/*
 * Lists map activity details in a RecyclerView, inflating a map row for each holder and binding
 * each item with its position. Each holder gets a listener that calls notifyDataSetChanged on this
 * adapter, so any holder can make the whole list rebind. Items are added to and removed from the
 * shared list with row notices.
 */
package com.tallelin.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallelin.R;
import com.tallelin.models.MapActivityDetails;
import com.tallelin.views.holders.MapHolder;

import java.util.ArrayList;
import java.util.List;

public class MapAdapter extends RecyclerView.Adapter<MapHolder> {

    private List<MapActivityDetails> values;

    public MapAdapter(ArrayList<MapActivityDetails> values) {
        this.values = values;
    }

    public void add(int position, MapActivityDetails item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * When the argument is absent, get(-1) throws; the catch logs it and the method returns null.
     */
    public MapActivityDetails getItem(MapActivityDetails mapActivityDetails) {
        try {
            int indexOfItem = values.indexOf(mapActivityDetails);
            return values.get(indexOfItem);
        } catch (Exception e) {
            Log.e("MapAdapter", "remove: problem removing index ", e.getCause());
        }
        return null;
    }

    public void remove(int position) {
        try {
            values.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            Log.e("MapAdapter", "remove: problem removing index ", e.getCause());
        }
    }

    /**
     * The index is taken before the removal, so the notice points at the row the item filled.
     */
    public void remove(MapActivityDetails mapActivityDetails) {
        try {
            int indexOfItem = values.indexOf(mapActivityDetails);
            values.remove(mapActivityDetails);
            notifyItemRemoved(indexOfItem);
        } catch (Exception e) {
            Log.e("MapAdapter", "remove: problem removing index ", e.getCause());
        }
    }

    public MapActivityDetails getItem(int position) {
        return values.get(position);
    }

    @Override
    public MapHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.map_holder, parent, false);

        MapHolder holder = new MapHolder(v);
        // Calling this from any holder rebinds every visible row, not just that holder's.
        holder.setCustomObjectListener(() -> {this.notifyDataSetChanged();});
        return holder;


    }

    @Override
    public void onBindViewHolder(MapHolder holder, int position) {
        MapActivityDetails item = getItem(position);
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
     * Same value as getItemCount.
     */
    public int getCount() {
        return values.size();
    }
}
