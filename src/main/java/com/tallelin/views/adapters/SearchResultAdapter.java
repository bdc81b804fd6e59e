/*
 * Shows search-result features in a RecyclerView, inflating one result row per holder and binding
 * each feature with its position. Features are added to or removed from the shared list with a
 * matching row notice.
 */
package com.tallelin.views.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallelin.R;
import com.tallelin.models.Feature;
import com.tallelin.views.holders.SearchResultHolder;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultHolder> {

    private List<Feature> values;

    public SearchResultAdapter(List<Feature> values) {
        this.values = values;
    }

    /**
     * The position must be from 0 to the list size; anything else throws out of this method.
     */
    public void add(int position, Feature item) {
        values.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Out-of-range positions, such as -1 from removeItem for an absent feature, are logged instead
     * of thrown.
     */
    public void remove(int position) {
        try {
            values.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            Log.e("UserAdapter", "remove: problem removing index ", e.getCause());
        }
    }

    public Feature getItem(int position) {
        return values.get(position);
    }

    @Override
    public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_result_holder, parent, false);
        return new SearchResultHolder(v);
    }

    @Override
    public void onBindViewHolder(SearchResultHolder holder, int position) {
        // getItem throws for a bad position, so this check only skips null entries stored in the
        // list, and the holder keeps its earlier content.
        Feature item = getItem(position);
        if (item == null) {
            return;
        }
        holder.bind(item, position);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public void removeItem(Feature item) {
        remove(values.indexOf(item));
    }

    public void addItem(Feature item) {
        notifyItemInserted(values.indexOf(item));
    }
}
