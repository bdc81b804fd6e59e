package com.tallelin.views.holders;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelin.R;
import com.tallelin.activities.mapping.OnMapActivity;
import com.tallelin.models.Feature;

/**
 * Row holder for one feature a search found. A tap opens the feature on the map the way a picked
 * search suggestion does: OnMapActivity gets ACTION_VIEW with the feature id as data.
 */
public class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView mNameField;
    private final TextView mAltNamesField;
    private final ImageView mIconView;
    private Feature feature;

    public SearchResultHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        mNameField = itemView.findViewById(R.id.search_result_name);
        mAltNamesField = itemView.findViewById(R.id.search_result_alt_names);
        mIconView = itemView.findViewById(R.id.search_result_icon);
    }

    /**
     * Keeps the feature for onClick, so a tap always opens the feature last bound to this reused
     * row.
     */
    public void bind(Feature feature, int position) {
        this.feature = feature;
        mNameField.setText(feature.getName());
        mAltNamesField.setText(feature.getAltNamesString());
        mIconView.setImageResource(feature.getIcon());
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(v.getContext(), OnMapActivity.class);
        i.setAction(Intent.ACTION_VIEW);
        // The id travels as bare text, not a full uri, and OnMapActivity reads it back that way.
        // For example, id 11 becomes the data "11".
        i.setData(Uri.parse(String.valueOf(feature.getId())));
        v.getContext().startActivity(i);
    }
}
