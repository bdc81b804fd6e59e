/*
 * Base activity for the screens that carry the bottom navigation bar. initBottomNav wires the
 * three menu items to the show methods, and each of them starts its screen as a new activity on
 * top of the current one. showProgressDialog and hideProgressDialog share a single dialog
 * reference held in DataModel. restartApp returns to the splash screen with the old task cleared.
 */
package com.tallelin.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.tallelin.R;
import com.tallelin.activities.friends.UserActivity;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.activities.settings.UserSettingsActivity;
import com.tallelin.activities.splash.SplashActivity;
import com.tallelin.service.DataModel;

/**
 * Base of the screens with the bottom navigation: map library, friends and profile. The loading
 * dialog is kept in DataModel, so the screen that is started can hide the one its caller showed.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * Needs a BottomNavigationView with id bottom_navigation in the content view.
     */
    public void initBottomNav() {
        final BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.inflateMenu(R.menu.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning true marks the item as selected; an id not listed returns false and
                // the selection stays as it was.
                switch (item.getItemId()) {
                    case R.id.nav_map_library:
                        // The navigation view is passed only to fill the View parameter, which the
                        // show methods do not use.
                        showMapLibrary(bottomNavigationView);
                        return true;
                    case R.id.nav_friends:
                        showOnlineFriends(bottomNavigationView);
                        return true;
                    case R.id.nav_profile:
                        showMyProfile(bottomNavigationView);
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * The view parameter is not used, so any view or null may be passed.
     */
    public void showMapLibrary(View view) {
        startActivity(new Intent(this, MapListActivity.class));
    }

    public void showOnlineFriends(View view) {
        startActivity(new Intent(this, UserActivity.class));
    }

    public void showMyProfile(View view) {
        startActivity(new Intent(this, UserSettingsActivity.class));
    }

    public void showProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.setIndeterminate(true);
        // Stored before show so a screen started afterwards can dismiss it; each call replaces the
        // reference kept by the previous one.
        DataModel.getInstance().setLoadingDialog(progressDialog);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        ProgressDialog progressDialog = DataModel.getInstance().getLoadingDialog();
        // Null when no dialog has been shown yet, in which case nothing happens.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts the app again from the splash screen in a fresh task.
     */
    public void restartApp() {
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the current task, so Back cannot
        // return to the old screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
