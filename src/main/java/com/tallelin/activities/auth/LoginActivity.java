/*
 * Signs users in with email and password through FirebaseAuth, or creates an account. Both buttons
 * check the fields first and send the auth task to onComplete. On success, onComplete reads
 * users/<uid> once, and onDataChange passes the record to setCurrentUser, stores EMAIL as the
 * provider key and opens the map library. The activity itself is the listener for both the auth
 * task and the database read, so onComplete always runs before onDataChange. setCurrentUser is
 * static and needs only a FirebaseUser and the stored record, which may be null.
 */
package com.tallelin.activities.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tallelin.R;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.models.User;
import com.tallelin.service.AuthModel;
import com.tallelin.service.DataModel;
import com.tallelin.service.DataService;
import com.tallelin.service.ProviderKey;

/**
 * Sign in, or create an account, by email and password. A signed-in user is read from (a new
 * account saved under) users/uid, becomes the current user and the map library opens in a fresh
 * task.
 */
public class LoginActivity extends AppCompatActivity implements OnCompleteListener<AuthResult>, ValueEventListener {

    private EditText emailField;
    private EditText passwordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_title);
        emailField = findViewById(R.id.login_email);
        passwordField = findViewById(R.id.login_password);
    }

    /**
     * Layout click handler; if a field is empty it marks the field and returns without contacting
     * FirebaseAuth.
     */
    public void signIn(View view) {
        if (hasEmptyField()) {
            return;
        }
        // Passing the activity as the first argument scopes the listener to this activity's
        // lifecycle.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(getEmail(), getPassword())
                .addOnCompleteListener(this, this);
    }

    public void createAccount(View view) {
        if (hasEmptyField()) {
            return;
        }
        // Same completion path as sign-in; a new account has no stored record yet, so onDataChange
        // later receives an empty snapshot.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(getEmail(), getPassword())
                .addOnCompleteListener(this, this);
    }

    @Override
    public void onComplete(@NonNull Task<AuthResult> task) {
        if (!task.isSuccessful()) {
            // On failure only the exception message is shown, and the entered fields stay for
            // another try.
            Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        FirebaseUser firebaseUser = task.getResult().getUser();
        // A single-value read, so onDataChange runs once with the stored record or with an empty
        // snapshot.
        DataService.getInstance().getUserRef().child(firebaseUser.getUid()).addListenerForSingleValueEvent(this);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // getValue yields null for a missing record, and setCurrentUser then writes the newly
        // built user.
        setCurrentUser(FirebaseAuth.getInstance().getCurrentUser(), dataSnapshot.getValue(User.class));
        AuthModel.getInstance().setProviderKey(ProviderKey.EMAIL);

        Intent intent = new Intent(this, MapListActivity.class);
        // Clearing the task removes this screen and any before it, so Back does not lead back to
        // login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    /**
     * Makes the signed-in account the current user. The stored record's tracking choice, location
     * and tokens are kept; only a new account (no record) is written whole. The device's
     * messaging token is then stored under the user. stored is built before the current user
     * because each new User takes over DataService's fetched-users listener.
     */
    public static void setCurrentUser(FirebaseUser firebaseUser, User stored) {
        // A missing photo URL stays null instead of being turned into text.
        String photo = firebaseUser.getPhotoUrl() == null ? null : firebaseUser.getPhotoUrl().toString();
        User user = new User(firebaseUser.getDisplayName(), firebaseUser.getEmail(), photo,
                firebaseUser.getUid(), true);
        if (stored == null) {
            DataService.getInstance().updateUser(user);
        } else {
            user.setIsTracked(stored.getIsTracked());
            user.setLocation(stored.getLocation());
            user.setNotificationTokens(stored.getNotificationTokens());
        }
        DataModel.getInstance().setCurrentUser(user);
        // The token is pushed only after DataModel holds the new current user.
        DataService.getInstance().pushTokenId(FirebaseInstanceId.getInstance().getToken());
    }

    private boolean hasEmptyField() {
        // Both fields are checked without returning early, so every empty field shows its error at
        // once.
        boolean empty = false;
        if (TextUtils.isEmpty(getEmail())) {
            emailField.setError(getString(R.string.login_required));
            empty = true;
        }
        if (TextUtils.isEmpty(getPassword())) {
            passwordField.setError(getString(R.string.login_required));
            empty = true;
        }
        return empty;
    }

    private String getEmail() {
        // The email is trimmed but the password is not, so leading or trailing spaces count in a
        // password.
        return emailField.getText().toString().trim();
    }

    private String getPassword() {
        return passwordField.getText().toString();
    }
}
