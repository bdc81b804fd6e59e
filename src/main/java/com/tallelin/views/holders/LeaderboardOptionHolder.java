/*
 * Shows one leaderboard choice as a title, and opens LeaderboardActivity for that choice when the
 * title is tapped.
 */
package com.tallelin.views.holders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.tallelin.R;
import com.tallelin.activities.LeaderboardActivity;
import com.tallelin.models.LeaderboardOptions;

/**
 * Leaderboard Option Holder
 *
 * This class is responsible for initializing
 * a leaderboard option in the list
 */

public class LeaderboardOptionHolder extends RecyclerView.ViewHolder {

    private final static String TAG = LeaderboardOptionHolder.class.getSimpleName();

    private TextView mTitle;

    public LeaderboardOptionHolder(View itemView) {

        super(itemView);

        mTitle = (TextView) itemView.findViewById(R.id.title);
    }

    public void bind(final LeaderboardOptions model) {

        mTitle.setText(model.getTitle());
        // A new listener is set on each bind, so a recycled row opens the choice it currently
        // shows, not the one it was created for.
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLeaderboardActivity(model);
            }
        });
    }

    private void startLeaderboardActivity(LeaderboardOptions leaderboardOption) {

        Intent intent = new Intent(FacebookSdk.getApplicationContext(), LeaderboardActivity.class);

        Bundle bundle = new Bundle();
        // The option travels as a Parcelable under this key, which the receiving activity has to
        // read with the same key.
        bundle.putParcelable("LEADERBOARD_OPTION", leaderboardOption);
        intent.putExtras(bundle);
        itemView.getContext().startActivity(intent);
    }
}
