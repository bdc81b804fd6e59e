/*
 * Feeds a RecyclerView with GPS recordings from the list passed in, inflating one row layout per
 * holder and handing each recording to the holder's bind. Edits go through add, remove or
 * replaceAll, which change that shared list and then send the matching change notice so the view
 * redraws the right rows.
 */
package com.tallelin.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallelin.R;
import com.tallelin.models.GPSRecording;
import com.tallelin.views.holders.GpsActivityHolder;

import java.util.List;

public class GpsActivityAdapter extends RecyclerView.Adapter<GpsActivityHolder> {

    private List<GPSRecording> values;

    /**
     * Keeps the caller's list itself, so changes made to it elsewhere need a notify call before
     * they show.
     */
    public GpsActivityAdapter(List<GPSRecording> values) {
        this.values = values;
    }

    /**
     * The position must lie between 0 and the size; other values throw from the list and are not
     * caught here.
     */
    public void add(int position, GPSRecording item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * An out-of-range position, including -1 from removeItem when the item is absent, is logged,
     * and nothing is changed or notified.
     */
    public void remove(int position) {
        try {
            values.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            Log.e("GpsActivitiesAdapter", "remove: problem removing index ", e);
        }
    }

    public GPSRecording getItem(int position) {
        return values.get(position);
    }

    @Override
    public GpsActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gps_activity_holder, parent, false);
        return new GpsActivityHolder(v);
    }

    @Override
    public void onBindViewHolder(GpsActivityHolder holder, int position) {
        GPSRecording item = getItem(position);
        if (item == null) {
            return;
        }
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public void removeItem(GPSRecording item) {
        remove(values.indexOf(item));
    }

    public void addItem(GPSRecording item) {
        notifyItemInserted(values.indexOf(item));
    }

    /**
     * Walks backwards so removals do not shift the indexes still to be visited. Only items not
     * already kept are added, and the view is notified.
     */
    public void replaceAll(List<GPSRecording> models) {
        // Example: with values [A, B, C] and models [B, D], this loop leaves [B] and the next loop
        // appends D, giving [B, D].
        for (int i = values.size() - 1; i >= 0; i--) {
            final GPSRecording model = values.get(i);
            if (!models.contains(model)) {
                values.remove(model);
            }
        }
        for (GPSRecording model : models) {
            if (!values.contains(model)) {
                values.add(model);
            }
        }
        notifyDataSetChanged();
    }
}
