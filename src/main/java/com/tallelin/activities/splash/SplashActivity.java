package com.tallelin.activities.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;
import com.tallelin.service.SyncFeatureDatabaseService;
import com.tallelin.service.SyncGpsSummariesService;

/**
 * The launcher: initialises the Facebook SDK (whose application context DataModel and others
 * use), starts the background syncs and opens the map library for a signed-in user, else login.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());

        SyncFeatureDatabaseService.enqueueWork(this, new Intent());
        SyncGpsSummariesService.enqueueWork(this, new Intent());

        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        Intent intent;
        if (firebaseUser == null) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            String photo = firebaseUser.getPhotoUrl() == null ? null : firebaseUser.getPhotoUrl().toString();
            DataModel.getInstance().setCurrentUser(new User(firebaseUser.getDisplayName(),
                    firebaseUser.getEmail(), photo, firebaseUser.getUid(), true));
            intent = new Intent(this, MapListActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
