/*
 * Frame view that inflates the map holder layout, logs taps on its buy button, and offers setters
 * for the title, description and on-map texts plus show and hide for the description. Each setter
 * looks up its TextView by id on every call.
 */
package com.tallelin.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.tallelin.R;

public final class FeatureView extends FrameLayout {

    private static final String TAG = "FeatureView";

    public FeatureView(Context context) {
        super(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout to this view, so later findViewById calls on
        // this reach the same children.
        View view = inflater.inflate(R.layout.map_holder, this);

        // Sets up the onClick listener for the "Buy Map" button.
        Button buyMap = (Button) view.findViewById(R.id.buy_map_button);
        buyMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs at INFO level into the Crashlytics log kept with crash reports.
                Crashlytics.log(Log.INFO, TAG, "onClick - BuyMap");
                buyMap(v);
            }
        });
    }

    /**
     * The synchronized setters all lock on this view instance.
     */
    public synchronized void setTitleId(int titleId) {
        TextView text = (TextView) findViewById(R.id.title);
        // setText with an int takes a string resource id, not a number to show.
        text.setText(titleId);
    }

    public synchronized void setDescription(String text) {
        // The description is held by the friendsOnMap view, the same one hideDescription and
        // showDescription toggle.
        TextView description = (TextView) findViewById(R.id.friendsOnMap);
        description.setText(text);
    }

    public synchronized void setOnMap(String text) {
        TextView onMapText = (TextView) findViewById(R.id.onMap);
        onMapText.setText(text);
    }

    public void hideDescription() {
        TextView text = (TextView) findViewById(R.id.friendsOnMap);
        // GONE frees the view's space in the layout, unlike INVISIBLE, which keeps it.
        text.setVisibility(GONE);
    }

    public void showDescription() {
        TextView text = (TextView) findViewById(R.id.friendsOnMap);
        text.setVisibility(VISIBLE);
    }

    /**
     * Called from the buy button's listener, with the button itself as v.
     */
    public void buyMap(View v) {
        Log.d(TAG, "buyMap: here!");
        View sibling = (View) v.getParent().getParent();
    }
}
