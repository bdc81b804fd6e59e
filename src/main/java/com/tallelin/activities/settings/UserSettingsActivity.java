package com.tallelin.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.tallelin.R;
import com.tallelin.activities.MenuActivity;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.activities.mapping.GpsTrackListActivity;
import com.tallelin.models.User;
import com.tallelin.service.AuthModel;
import com.tallelin.service.DataModel;
import com.tallelin.service.DataService;
import com.tallelin.service.ProviderKey;

/**
 * The profile: display name, whether friends may track the user, and sign out.
 */
public class UserSettingsActivity extends MenuActivity {

    private EditText displayNameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User currentUser = DataModel.getInstance().getCurrentUser();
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
        trackedSwitch.setChecked(currentUser.getIsTracked());
        trackedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DataService.getInstance().setUserIsTracked(isChecked);
            }
        });

        initBottomNav();
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.getMenu().findItem(R.id.nav_profile).setChecked(true);
    }

    public void saveDisplayName(View view) {
        DataService.getInstance().updateDisplayName(displayNameField.getText().toString().trim());
    }

    public void showTracks(View view) {
        startActivity(new Intent(this, GpsTrackListActivity.class));
    }

    public void signOut(View view) {
        FirebaseAuth.getInstance().signOut();
        AuthModel.getInstance().setProviderKey(ProviderKey.NONE);
        DataModel.getInstance().setCurrentUser(null);
        showLogin();
    }

    private void showLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
