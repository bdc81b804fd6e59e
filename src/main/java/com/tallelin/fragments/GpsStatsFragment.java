package com.tallelin.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallelin.R;

/**
 * The stats of one recorded track, each in a FeatureStatCustomView whose subtitle holds the value.
 */
public class GpsStatsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gps_stats, container, false);
    }

    /**
     * Takes the bundle GpsTrackActivity fills: MAX, AVG, DISTANCE, DURATION, GAIN and LOSS.
     */
    public void bindData(Bundle stats) {
        // A missing key gives null, which setText shows as empty text.
        setStat(R.id.stat_max, stats.getString("MAX"));
        setStat(R.id.stat_avg, stats.getString("AVG"));
        setStat(R.id.stat_distance, stats.getString("DISTANCE"));
        setStat(R.id.stat_duration, stats.getString("DURATION"));
        setStat(R.id.stat_gain, stats.getString("GAIN"));
        setStat(R.id.stat_loss, stats.getString("LOSS"));
    }

    private void setStat(int statId, String value) {
        // getView() is null before onCreateView and after the view is destroyed, so call bindData
        // only while the view exists. The subtitle is looked up inside each stat view because
        // every stat has the same subtitle id.
        TextView subtitle = getView().findViewById(statId).findViewById(R.id.customview_textview_subtitle);
        subtitle.setText(value);
    }
}
