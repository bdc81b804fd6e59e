/*
 * Shows the signed-in user's friend requests, invites and friends as three non-scrolling lists,
 * each backed by a UserAdapter over the data model's current user collections. A
 * FriendsUpdatedListener on that user adds and removes rows as the data changes and refreshes the
 * empty-requests label and list heights. Swiping a row left pushes its holder onto swipedHolder
 * and opens a confirm dialog. Confirm calls the DataService removal for the holder's type; Cancel,
 * Back or an outside tap redraws that list so the row returns. A connectivity receiver,
 * unregistered in onPause and re-registered in onResume, loads friends when the connection is
 * available and nothing has loaded yet.
 */
package com.tallelin.activities.friends;

import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.tallelin.R;
import com.tallelin.activities.MenuActivity;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.constants.HolderType;
import com.tallelin.models.FriendRequest;
import com.tallelin.models.FriendsUpdatedListener;
import com.tallelin.models.User;
import com.tallelin.service.ConnectionChangedListener;
import com.tallelin.service.ConnectivityChangeReceiver;
import com.tallelin.service.DataModel;
import com.tallelin.service.DataService;
import com.tallelin.views.adapters.UserAdapter;
import com.tallelin.views.holders.InvitesHolder;
import com.tallelin.views.holders.UserHolder;

import java.util.ArrayDeque;

public class UserActivity extends MenuActivity
        implements FirebaseAuth.AuthStateListener, View.OnClickListener, LifecycleRegistryOwner {

    private UserAdapter requestAdapter;
    private UserAdapter invitesAdapter;
    private UserAdapter friendsAdapter;

    private LinearLayoutManager mRequestManager;
    private LinearLayoutManager mFriendManager;
    private LinearLayoutManager mInviteManager;
    /**
     * Built once in onCreate; showConfirmationModal creates a fresh dialog from it for every
     * swipe.
     */
    private AlertDialog.Builder builder;
    private View confirmationModal;

    private FirebaseAuth mAuth;

    private static final String TAG = "RecyclerViewDemo";
    protected DatabaseReference databaseReference;
    protected DatabaseReference requestReference;
    protected DatabaseReference friendReference;
    protected DatabaseReference inviteReference;

    private DataService dataService;

    private DataModel dataModel;

    private RecyclerView mFriendRequests;
    private RecyclerView mFriends;
    private RecyclerView mInvites;

    private final LifecycleRegistry mRegistry = new LifecycleRegistry(this);

    /**
     * Holders swiped but not yet confirmed or cancelled. Each dialog answer (a button, Back or an
     * outside tap) pops one entry, so pushes and pops must stay paired.
     */
    private ArrayDeque<UserHolder> swipedHolder;

    /**
     * Created once in onCreate and reused for each re-registration in onResume.
     */
    private ConnectivityChangeReceiver connectionChangedReciever;
    private boolean receiversRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        swipedHolder = new ArrayDeque<UserHolder>();
        this.dataModel = DataModel.getInstance();
        mAuth = FirebaseAuth.getInstance();
        mAuth.addAuthStateListener(this);

        this.databaseReference = FirebaseDatabase.getInstance().getReference();
        this.requestReference = this.databaseReference.child("requests");
        this.friendReference = this.databaseReference.child("friends");
        this.inviteReference = this.databaseReference.child("invites");

        // Vertical scrolling is turned off for each list, so each lays out all its rows;
        // showNoNewRequests sets their minimum heights.
        this.mFriendManager = new PreCachingLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mFriendManager.setReverseLayout(false);

        this.mRequestManager = new PreCachingLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRequestManager.setReverseLayout(false);

        this.mInviteManager = new PreCachingLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mInviteManager.setReverseLayout(false);

        mFriends = findViewById(R.id.friendList);
        // Fixed size is off because rows are added and removed at runtime through the update
        // listener.
        mFriends.setHasFixedSize(false);
        mFriends.setLayoutManager(mFriendManager);
        setupCache(mFriends);

        mFriendRequests = findViewById(R.id.request_list);
        mFriendRequests.setHasFixedSize(false);
        mFriendRequests.setLayoutManager(mRequestManager);
        setupCache(mFriendRequests);

        mInvites = findViewById(R.id.inviteList);
        mInvites.setHasFixedSize(false);
        mInvites.setLayoutManager(mInviteManager);
        setupCache(mInvites);

        this.dataService = DataService.getInstance();

        // Both the FirebaseAuth user and the data model user must exist, because
        // attachRecyclerViewAdapter dereferences dataModel.getCurrentUser() without a check.
        if(isSignedIn()){
            attachRecyclerViewAdapter();
        }

        Toolbar toolbar = findViewById(R.id.ullr_toolbar_friendsList);
        toolbar.setTitle("Find Your Friends");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.builder = new AlertDialog.Builder(this);
        this.builder.setTitle("Confirm Delete");
        this.builder.setMessage("Are you sure?");

        this.builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // confirmDelete pops the holder saved by the swipe, keeping the deque's push and
                // pop paired for this dialog.
                confirmDelete(null);
                dialog.dismiss();
            }
        });

        this.builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelDelete(null);
                dialog.dismiss();
            }
        });

        // Back or a tap outside the dialog answers it as Cancel.
        this.builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancelDelete(null);
            }
        });

        initBottomNav();
        ((BottomNavigationView) findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.nav_friends).setChecked(true);
        // Passed to the receiver so it can test the connection state when a change broadcast
        // arrives.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This flag keeps the receiver from being registered twice. onPause unregisters it and
        // resets the flag, and onResume registers it again.
        if(!this.receiversRegistered) {
            this.connectionChangedReciever = new ConnectivityChangeReceiver(cm);
            this.connectionChangedReciever.setConnectionChangedListener(new ConnectionChangedListener() {
                @Override
                public void onConnectionChanged(boolean isConnected) {
                    handleConnectionChange(isConnected);
                }
            });
            registerReceiver(this.connectionChangedReciever, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            this.receiversRegistered = true;
        }
    }

    /**
     * Case trace: offline with nothing loaded shows the toast. Online, or offline with data
     * loaded, skips the toast; a reload then happens only when nothing is loaded and a data model
     * user exists. A null data model user counts as not loaded, so going offline then still shows
     * the toast.
     */
    private void handleConnectionChange(boolean isConnected){
        if(!isConnected && !hasLoadedFriends()){
            Toast.makeText(this, "No internet connection: Problems retrieving friends list", Toast.LENGTH_LONG).show();
        }else if(!hasLoadedFriends() && dataModel.getCurrentUser() != null){
            dataModel.getCurrentUser().loadAllFriends();
        }
    }

    /**
     * Loaded means any of the three lists is non-empty, so a user with no friends, invites or
     * requests counts as not loaded, and each online connectivity event calls loadAllFriends
     * again.
     */
    private boolean hasLoadedFriends(){
        if(dataModel.getCurrentUser() == null) {
            return false;
        }
        return dataModel.getCurrentUser().getFriends().size() != 0 ||
               dataModel.getCurrentUser().getInvites().size() != 0 ||
                    dataModel.getCurrentUser().getRequests().size() != 0;
    }

    private void setupCache(RecyclerView recyclerView){
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume(){
        super.onResume();
        // The null check covers the case where onCreate did not create the receiver; the flag
        // keeps a second registration from happening.
        if(!this.receiversRegistered && this.connectionChangedReciever != null) {
            registerReceiver(this.connectionChangedReciever, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            this.receiversRegistered = true;
        }
        // Without a data model user, the lists cannot be built. The login screen is started with
        // NEW_TASK and CLEAR_TASK, which clears the existing task so Back cannot return here.
        if(DataModel.getInstance().getCurrentUser() == null){
            Intent loginActivity = new Intent(this.getApplicationContext(), LoginActivity.class);
            loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginActivity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAuth != null) {
            mAuth.removeAuthStateListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_new_user_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add_new_user_menu:
                showAddNewUserActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showAddNewUserActivity(){
        showProgressDialog();
        startActivity(new Intent(this, AddFriendActivity.class));
    }

    @Override
    public void onClick(View view) {
        String email = "User " + mAuth.getCurrentUser().getUid().substring(0, 6);
    }

    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        updateUI();
    }

    private void updateUI(){

    }

    /**
     * Precondition: dataModel.getCurrentUser() is non-null, which the isSignedIn guard in onCreate
     * ensures. Each adapter wraps one of the user's collections with the HolderType its holders
     * report, which confirmDelete and cancelDelete later switch on.
     */
    private void attachRecyclerViewAdapter() {
        requestAdapter = new UserAdapter(
                this.dataModel.getCurrentUser().getRequests(),
                HolderType.REQUEST);
        invitesAdapter = new UserAdapter(
                this.dataModel.getCurrentUser().getInvites(),
                HolderType.INVITE);
        friendsAdapter = new UserAdapter(
                this.dataModel.getCurrentUser().getFriends(),
                HolderType.FRIEND);
        mFriendRequests.setAdapter(requestAdapter);
        mFriends.setAdapter(friendsAdapter);
        mInvites.setAdapter(invitesAdapter);
        // All three swipe callbacks do the same thing, push the holder and show the dialog; which
        // removal runs is decided afterward by the holder's type.
        new ItemTouchHelper(new CancelFriendRequestCallback()).attachToRecyclerView(mFriendRequests);
        new ItemTouchHelper(new CancelInviteCallback()).attachToRecyclerView(mInvites);
        new ItemTouchHelper(new RemoveFriendCallback()).attachToRecyclerView(mFriends);


        this.dataModel.getCurrentUser().setFriendsUpdatedListener(new FriendsUpdatedListener() {
            @Override
            public void onFriendAdded(User user) {
                friendsAdapter.addItem(user);
            }
            @Override
            public void onFriendRemoved(User user) {
                friendsAdapter.removeItem(user);
            }
            @Override
            public void onInviteRemoved(User user) {

                invitesAdapter.removeItem(user);
            }
            @Override
            public void onInviteAdded(User user) {
                invitesAdapter.addItem(user);
            }

            @Override
            public void onRequestRemoved(User user) {
                requestAdapter.removeItem(user);
                // Only request changes refresh the label and the minimum heights; friend and
                // invite changes update their adapters alone.
                showNoNewRequests(requestAdapter.getItemCount());
            }

            @Override
            public void onRequestAdded(User user){
                requestAdapter.addItem(user);
                showNoNewRequests(requestAdapter.getItemCount());
            }
            @Override
            public void onFriendUpdated(User user) {
                // An updated friend has no position here, so the whole friends list is rebound.
                friendsAdapter.notifyDataSetChanged();
            }
        });

        // Sets the initial label and heights from the counts the adapters start with.
        showNoNewRequests(this.requestAdapter.getItemCount());
    }

    private boolean isSignedIn() {
        return (mAuth.getCurrentUser() != null && this.dataModel.getCurrentUser() != null);
    }

    /**
     * A count of zero shows the no-new-requests text and hides the request list; any other count
     * does the reverse. All three lists' minimum heights are then recomputed from their current
     * heights and counts.
     */
    void showNoNewRequests(int itemCount){
        if(itemCount == 0){
            final TextView noRequests = findViewById(R.id.no_new_requests);
            noRequests.setVisibility(View.VISIBLE);
            mFriendRequests.setVisibility(View.GONE);
        }else {
            final TextView noRequests = findViewById(R.id.no_new_requests);
            noRequests.setVisibility(View.GONE);
            mFriendRequests.setVisibility(View.VISIBLE);
        }
        mFriendRequests.setMinimumHeight(getMinHeight(mFriendRequests, requestAdapter));
        mFriends.setMinimumHeight(getMinHeight(mFriends, friendsAdapter));
        mInvites.setMinimumHeight(getMinHeight(mInvites, invitesAdapter));
    }

    private int getMinHeight(RecyclerView recyclerView, UserAdapter adapter){
        // Returns 0 for an empty adapter, which also keeps the division below from dividing by
        // zero.
        if(adapter.getItemCount() == 0) return 0;
        // Integer division rounds the current height down to a multiple of the item count: height
        // 305 with 3 items gives 101 * 3 = 303.
        return (recyclerView.getHeight()/adapter.getItemCount()) * adapter.getItemCount();
    }

    @Override
    public LifecycleRegistry getLifecycle(){
        return mRegistry;
    }

    private class RemoveFriendCallback extends ItemTouchHelper.SimpleCallback {

        /**
         * Rows may be dragged up or down and swiped left only; a left swipe reaches onSwiped.
         */
        public RemoveFriendCallback() {
            super(ItemTouchHelper.DOWN | ItemTouchHelper.UP,
                    ItemTouchHelper.LEFT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            viewHolder.getAdapterPosition();
            target.getAdapterPosition();
            // Reports every drag as accepted without reordering any adapter data.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // The row stays swiped out until the dialog is answered. Cancel redraws it through
            // cancelDelete, while Confirm leaves the row's removal to the data changes that
            // DataService triggers.
            UserActivity.this.swipedHolder.push((UserHolder)viewHolder);
            showConfirmationModal();
        }
    }

    private class CancelInviteCallback extends ItemTouchHelper.SimpleCallback {

        public CancelInviteCallback() {
            super(ItemTouchHelper.DOWN | ItemTouchHelper.UP,
                    ItemTouchHelper.LEFT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            viewHolder.getAdapterPosition();
            target.getAdapterPosition();
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            UserActivity.this.swipedHolder.push((UserHolder)viewHolder);
            showConfirmationModal();
        }
    }

    private class CancelFriendRequestCallback extends ItemTouchHelper.SimpleCallback {

        public CancelFriendRequestCallback() {
            super(ItemTouchHelper.DOWN | ItemTouchHelper.UP,
                    ItemTouchHelper.LEFT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            viewHolder.getAdapterPosition();
            target.getAdapterPosition();
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            UserActivity.this.swipedHolder.push((UserHolder)viewHolder);
            showConfirmationModal();
        }
    }

    private class InviteFirebaseRecyclerAdapter extends FirebaseRecyclerAdapter<Boolean, InvitesHolder> {

        public InviteFirebaseRecyclerAdapter(Query query){
            super(Boolean.class, R.layout.user_holder, InvitesHolder.class, query, UserActivity.this);
        }

        @Override
        public void onDataChanged() {

        }

        @Override
        public void populateViewHolder(InvitesHolder userHolder, Boolean invite, int position) {
            String key = this.mSnapshots.get(position).getKey();
            userHolder.bind(invite, new FriendRequest(key, invite));
        }
    }

    /**
     * Pops the most recently swiped holder, since push and pop work at the same end of the deque.
     * ArrayDeque.pop throws NoSuchElementException if the deque is empty. Holder types other than
     * FRIEND, REQUEST or INVITE only consume the entry.
     */
    public void confirmDelete(View target){
        final UserHolder holder = UserActivity.this.swipedHolder.pop();
        final HolderType holderType = holder.getType();
        if(holderType == HolderType.FRIEND) {
            User friend = holder.getUser();
            this.dataService.removeFriends(friend);
        }
        if(holderType == HolderType.REQUEST){
            this.dataService.cancelFriendRequest(holder.getUser());
        }
        if(holderType == HolderType.INVITE){
            User friend = holder.getUser();
            this.dataService.cancelInvite(friend);
        }
    }

    /**
     * Pops the same entry confirmDelete would. Rebinding the matching list draws the swiped-out
     * row back in place, since no data was removed.
     */
    public void cancelDelete(View target){
        final UserHolder holder = UserActivity.this.swipedHolder.pop();
        final HolderType holderType = holder.getType();
        if(holderType == HolderType.FRIEND) {
            friendsAdapter.notifyDataSetChanged();
        }
        if(holderType == HolderType.REQUEST){
            requestAdapter.notifyDataSetChanged();
        }
        if(holderType == HolderType.INVITE){
            invitesAdapter.notifyDataSetChanged();
        }
    }

    void showConfirmationModal(){
        // One dialog per swipe, and each of its exits (Confirm, Cancel, Back or an outside tap)
        // pops exactly one deque entry.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onPause(){
        super.onPause();
        try{
            // Resetting the flag lets onResume register the receiver again.
            if(this.receiversRegistered && this.connectionChangedReciever != null) {
                this.unregisterReceiver(this.connectionChangedReciever);
                this.receiversRegistered = false;
            }
        } catch (IllegalArgumentException ex) {
            Log.v(TAG, "onPause: error unregistering", ex);
        }
    }
}
