/*
 * Shows the signed-in user's profile and lets them edit it. When DataModel holds no current user,
 * it sends them to the login screen instead. The tracking switch writes through DataService on
 * each toggle, while the display name is sent only when saveDisplayName runs. The stat tiles are
 * totals computed from the track files on the device, and the leaderboard list is built in code
 * and handed to a RecyclerView adapter. Signing out clears the Firebase session, the provider key
 * and the cached user, and then the login screen replaces the whole task.
 */
package com.tallelin.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.tallelin.R;
import com.tallelin.activities.MenuActivity;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.activities.mapping.GpsTrackListActivity;
import com.tallelin.helpers.FileHelper;
import com.tallelin.helpers.Leaderboard;
import com.tallelin.helpers.Metrics;
import com.tallelin.models.GPSStats;
import com.tallelin.models.LeaderboardOptions;
import com.tallelin.models.PersonalStats;
import com.tallelin.models.User;
import com.tallelin.service.AuthModel;
import com.tallelin.service.DataModel;
import com.tallelin.service.DataService;
import com.tallelin.service.ProviderKey;
import com.tallelin.views.PersonalStatCustomView;
import com.tallelin.views.adapters.LeaderboardOptionsAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * The profile: display name, whether friends may track the user, sign out, the totals of the
 * recorded tracks and the leaderboards.
 */
public class UserSettingsActivity extends MenuActivity {

    private EditText displayNameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User currentUser = DataModel.getInstance().getCurrentUser();
        // Returning before setContentView matters: showLogin finishes this activity, and nothing
        // below may touch views that were never inflated.
        if (currentUser == null) {
            showLogin();
            return;
        }
        setContentView(R.layout.activity_user_settings);
        setTitle(R.string.settings_title);

        ((TextView) findViewById(R.id.settings_email)).setText(currentUser.getEmail());
        displayNameField = findViewById(R.id.settings_display_name);
        displayNameField.setText(currentUser.getDisplayName());

        SwitchCompat trackedSwitch = findViewById(R.id.settings_tracked);
        // The initial state is set before the listener is attached, so loading the screen does not
        // write the current value back through DataService.
        trackedSwitch.setChecked(currentUser.getIsTracked());
        trackedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DataService.getInstance().setUserIsTracked(isChecked);
            }
        });

        showPersonalStats();
        showLeaderboardOptions();

        initBottomNav();
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Marks the profile tab so the bottom navigation shows this screen as selected.
        bottomNavigationView.getMenu().findItem(R.id.nav_profile).setChecked(true);
    }

    /**
     * Takes a View to match the layout click-handler signature. Surrounding spaces are trimmed, so
     * "  Ann " is saved as "Ann", and an all-space entry becomes an empty name.
     */
    public void saveDisplayName(View view) {
        DataService.getInstance().updateDisplayName(displayNameField.getText().toString().trim());
    }

    public void showTracks(View view) {
        startActivity(new Intent(this, GpsTrackListActivity.class));
    }

    /**
     * The cached user is cleared as well as the Firebase session, so onCreate here and other code
     * reading DataModel see nobody signed in.
     */
    public void signOut(View view) {
        FirebaseAuth.getInstance().signOut();
        AuthModel.getInstance().setProviderKey(ProviderKey.NONE);
        DataModel.getInstance().setCurrentUser(null);
        showLogin();
    }

    private void showLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so Back from login cannot return to a screen
        // of the signed-out user.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The summed stats of every track file on the device; no tracks show zeros.
     */
    private void showPersonalStats() {
        ArrayList<GPSStats> stats = new ArrayList<>();
        // Each track file becomes one GPSStats built from its stored locations, and PersonalStats
        // then sums them into a single totals object.
        for (File track : FileHelper.getAllTracksFromFile(this)) {
            stats.add(new GPSStats(FileHelper.readListOfLocationsFromFile(track)));
        }
        GPSStats totals = new PersonalStats(stats).getCumulativeStats();
        ((PersonalStatCustomView) findViewById(R.id.personal_distance)).setTitle(totals.getDistanceInKMShort() + " km");
        ((PersonalStatCustomView) findViewById(R.id.personal_vertical_gained)).setTitle(totals.getElevationGainShort() + " m");
        ((PersonalStatCustomView) findViewById(R.id.personal_vertical_lost)).setTitle(totals.getElevationLossShort() + " m");
        ((PersonalStatCustomView) findViewById(R.id.personal_moving_time)).setTitle(DateUtils.formatElapsedTime((long) totals.getMovingTime()));
    }

    /**
     * One friends leaderboard per metric, then the contest ladder of the active metric.
     */
    private void showLeaderboardOptions() {
        ArrayList<LeaderboardOptions> options = new ArrayList<>();
        // Walks the metric constants from VERTICAL_GAINED to TOTAL_DISTANCE inclusive, so it
        // relies on them being consecutive ints. Each metric gets a friends board titled with its
        // metric name.
        for (int metric = Metrics.VERTICAL_GAINED; metric <= Metrics.TOTAL_DISTANCE; metric++) {
            options.add(new LeaderboardOptions(Metrics.getMetricString(metric), metric, Leaderboard.FRIENDS));
        }
        // The ladder entry comes last and uses whichever metric DataModel reports as active, with
        // the metric name filled into the leaderboard_ladder string.
        int ladderMetric = DataModel.getInstance().getLadderMetric();
        options.add(new LeaderboardOptions(getString(R.string.leaderboard_ladder,
                Metrics.getMetricString(ladderMetric)), ladderMetric, Leaderboard.LADDER));

        RecyclerView optionsList = findViewById(R.id.settings_leaderboard_options);
        optionsList.setLayoutManager(new LinearLayoutManager(this));
        optionsList.setAdapter(new LeaderboardOptionsAdapter(options));
    }
}
