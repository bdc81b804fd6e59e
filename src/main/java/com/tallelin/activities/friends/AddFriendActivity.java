/*
 * Runs the screen for finding users to add as friends. When FirebaseAuth reports a signed-in user
 * at creation, a list is filled with the data model's getAllUsersNotFriends result. Text typed
 * into or submitted from the search view is debounced by 500 ms on the main thread. The pending
 * run then filters the adapter and starts queryExtra, whose three chained database reads replace
 * the adapter's contents with their merged results. Closing the search or pausing the screen sends
 * an empty query to the adapter's filter.
 */
package com.tallelin.activities.friends;

import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.R;
import com.tallelin.activities.MenuActivity;
import com.tallelin.constants.HolderType;
import com.tallelin.helpers.StringUtils;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;
import com.tallelin.service.DataService;
import com.tallelin.views.adapters.UserAdapter;

import java.util.ArrayList;

public class AddFriendActivity extends MenuActivity implements
        FirebaseAuth.AuthStateListener, View.OnClickListener, LifecycleRegistryOwner {

    /**
     * Built once in attachRecyclerViewAdapter; queryExtra later swaps its whole contents through
     * replaceAll.
     */
    private UserAdapter userAdapter;

    private LinearLayoutManager mUserManager;
    private static final String TAG = "AddFriendActivity";

    private DataModel dataModel;

    private FirebaseAuth mAuth;
    protected DatabaseReference databaseReference;
    protected DatabaseReference userReference;
    private RecyclerView mUsers;
    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    /**
     * Created in onCreate with no looper argument, so it posts to the main thread's looper and
     * every search run executes on the UI thread.
     */
    Handler handler;
    /**
     * Holds the latest pending search so the next keystroke or submit can cancel it before posting
     * a new one.
     */
    Runnable runnable;
    /**
     * Results of the first two lookups in queryExtra, stored here so the innermost callback can
     * merge them; each is assigned before the next lookup in the chain starts.
     */
    DataSnapshot emailMatches = null;
    DataSnapshot nameMatches = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

        this.dataModel = DataModel.getInstance();

        mAuth = FirebaseAuth.getInstance();
        mAuth.addAuthStateListener(this);

        this.databaseReference = DataService.getInstance().getDatabaseReference();
        this.userReference = this.databaseReference.child("users");

        mUserManager = new PreCachingLayoutManager(this);
        mUserManager.setReverseLayout(false);

        mUsers = findViewById(R.id.friendList);
        mUsers.setHasFixedSize(true);
        mUsers.setLayoutManager(mUserManager);

        // Keeps up to 20 off-screen row views cached, so scrolling back does not rebind them.
        mUsers.setItemViewCacheSize(20);
        mUsers.setDrawingCacheEnabled(true);
        mUsers.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        handler = new Handler();

        // The adapter is only created for a signed-in user, so userAdapter stays null otherwise
        // and the search callbacks, the close listener and onPause skip it.
        if(isSignedIn()) {
            attachRecyclerViewAdapter();
        }

        Toolbar toolbar = findViewById(R.id.ullr_toolbar_add_friends);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle("Find Friends");

        SearchView searchView = findViewById(R.id.add_friends_search);
        searchView.setOnQueryTextListener(new OnQueryTextListener());
        searchView.setOnCloseListener(new OnCloseListener());
        searchView.setQueryHint("Search by first name or email");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAuth != null) {
            mAuth.removeAuthStateListener(this);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // The adapter is null when no user was signed in at creation, so the reset is skipped
        // then.
        if (this.userAdapter != null) {
            // Sends the same empty query as the search close listener, so the list is not left
            // filtered by an old search when the screen is left.
            this.userAdapter.filter("");
        }
    }

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

        updateUI();
    }

    @Override
    public void onClick(View view) {
    }

    private void updateUI(){

    }

    private void attachRecyclerViewAdapter() {
        // Rows are bound as HolderType.NEW_USER, which is the type this list's holders carry.
        this.userAdapter = new UserAdapter(this.dataModel.getAllUsersNotFriends(), HolderType.NEW_USER);
        this.mUsers.setAdapter(this.userAdapter);
    }

    private boolean isSignedIn() {
        // Only the FirebaseAuth user is checked here, unlike the user list screen, which also
        // requires a data model user.
        return (mAuth.getCurrentUser() != null);
    }

    @Override
    public LifecycleRegistry getLifecycle() {
       return this.mRegistry;
    }

    private class OnQueryTextListener implements SearchView.OnQueryTextListener
    {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Debounce: typing "a" then "ab" within 500 ms removes the "a" run before it fires, so
            // only one search runs, for "ab", 500 ms after the last change.
            handler.removeCallbacks(runnable);
            runnable = new Runnable(){
                @Override
                public void run() {
                    // No adapter means no list to filter, so the run ends before the progress
                    // dialog is shown, and nothing is left to hide.
                    if (userAdapter == null) return;
                    showProgressDialog();
                    Log.d(TAG, "running query search: " + query);
                    // The local filter runs first for an immediate result; queryExtra then
                    // replaces the contents once the database answers.
                    userAdapter.filter(query);
                    queryExtra(query);
                }

            };
            handler.postDelayed(runnable, 500);
            // Returning true marks the submit as handled, so the SearchView does not start its own
            // default search action.
            return true;
        }


        @Override
        public boolean onQueryTextChange(final String queryText) {
            // Same debounce as submit, and both share the one runnable field, so a submit also
            // cancels a pending change run and vice versa.
            handler.removeCallbacks(runnable);
            runnable = new Runnable(){
                @Override
                public void run() {
                    if (userAdapter == null) return;
                    showProgressDialog();
                    Log.d(TAG, "running query search: " + queryText);
                    userAdapter.filter(queryText);
                    queryExtra(queryText);
                }

            };
            handler.postDelayed(runnable, 500);

            return true;
        }
    }

    /**
     * Runs three single-value reads one after another, each started inside the previous one's
     * onDataChange, in the order email, name, then name with the query passed through
     * StringUtils.reverseCaseFirstChar. Any cancelled read hides the progress dialog and ends the
     * chain, leaving the adapter with the local filter result. The dialog shown by the search run
     * is hidden on every path.
     */
    void queryExtra(final String queryText){
        DataService.getInstance().findByEmailQuery(queryText).addListenerForSingleValueEvent(
            new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    AddFriendActivity.this.emailMatches = dataSnapshot;
                    DataService.getInstance().findByNameQuery(queryText).addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    AddFriendActivity.this.nameMatches = dataSnapshot;
                                    // The third lookup searches by name with the query as
                                    // transformed by StringUtils.reverseCaseFirstChar.
                                    String reversedCaseQuery = StringUtils.reverseCaseFirstChar(queryText);
                                    DataService.getInstance().findByNameQuery(reversedCaseQuery).addListenerForSingleValueEvent(
                                            new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    try {
                                                        // The list is built in this order: third-lookup
                                                        // matches, then email matches, then name matches.
                                                        // Nothing is deduplicated, so a user found by two
                                                        // lookups is added twice.
                                                        ArrayList<User> userResults = new ArrayList<User>();
                                                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                                            User user = snapshot.getValue(User.class);
                                                            // The uid is taken from the record's key; if
                                                            // getValue returns null for a child, this call
                                                            // throws the NullPointerException handled below.
                                                            user.setUid(snapshot.getKey());
                                                            userResults.add(user);
                                                        }
                                                        // Both fields were assigned earlier in this same
                                                        // chain, but the checks keep a null snapshot from
                                                        // ending the merge.
                                                        if (emailMatches != null) {
                                                            for (DataSnapshot snapshot : emailMatches.getChildren()) {
                                                                User user = snapshot.getValue(User.class);
                                                                user.setUid(snapshot.getKey());
                                                                userResults.add(user);
                                                            }
                                                        }
                                                        if (nameMatches != null) {
                                                            for (DataSnapshot snapshot : nameMatches.getChildren()) {
                                                                User user = snapshot.getValue(User.class);
                                                                user.setUid(snapshot.getKey());
                                                                userResults.add(user);
                                                            }
                                                        }
                                                        // replaceAll is followed by a full notify so the
                                                        // list redraws with the merged results.
                                                        userAdapter.replaceAll(userResults);
                                                        userAdapter.notifyDataSetChanged();
                                                    }catch(NullPointerException nex){
                                                        Crashlytics.logException(nex);
                                                        restartApp();
                                                    }
                                                    hideProgressDialog();
                                                }


                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    hideProgressDialog();
                                                }
                                            });
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    hideProgressDialog();
                                }
                            });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    hideProgressDialog();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private class OnCloseListener implements SearchView.OnCloseListener{
        public boolean onClose(){
            if (AddFriendActivity.this.userAdapter != null) {
                AddFriendActivity.this.userAdapter.filter("");
            }
            // Returning false keeps the SearchView's default close behaviour of clearing and
            // dismissing the field after the filter is reset.
            return false;
        }
    }
}
