/*
 * Routes a fresh launch. The Facebook SDK is initialised first, and the two sync services are
 * started whether or not anyone is signed in. The app then opens either the login screen or, after
 * a single read of the user's record, the map library. In both cases this activity finishes, so
 * Back does not return to it.
 */
package com.tallelin.activities.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.models.User;
import com.tallelin.service.DataService;
import com.tallelin.service.SyncFeatureDatabaseService;
import com.tallelin.service.SyncGpsSummariesService;

/**
 * The launcher: initialises the Facebook SDK (whose application context DataModel and others
 * use), starts the background syncs and opens the map library for a signed-in user (read from its
 * stored record), else login.
 */
public class SplashActivity extends AppCompatActivity implements ValueEventListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());

        startService(new Intent(this, SyncFeatureDatabaseService.class));
        startService(new Intent(this, SyncGpsSummariesService.class));

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // A single-value listener fires once with the record stored under the user's uid, then
            // detaches.
            DataService.getInstance().getUserRef().child(firebaseUser.getUid()).addListenerForSingleValueEvent(this);
        }
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The stored record may be absent, in which case getValue yields null, and that null is
        // what LoginActivity receives alongside the Firebase user.
        LoginActivity.setCurrentUser(FirebaseAuth.getInstance().getCurrentUser(), dataSnapshot.getValue(User.class));
        startActivity(new Intent(this, MapListActivity.class));
        finish();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
