/*
 * Stores and reads the social graph of the app in the Firebase Realtime Database, and formats how
 * far the current user is from a map area. Most paths are built from the uid of the current user
 * held by the shared DataModel: users/<uid> for profiles, friends/<a>/<b> for friendships,
 * requests/<receiver>/<sender> and invites/<sender>/<receiver> for pending requests. A request
 * from me to X lives in both requests/X/me and invites/me/X, and accepting, declining or
 * cancelling it clears that pair. fetchAllUsers fills DataModel's list of non-friend users in
 * place, keeps it current with a child listener, and notifies the UsersFetchedListener, which must
 * be set first.
 */
package com.tallelin.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.maps.android.SphericalUtil;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.events.UserUpdateListener;
import com.tallelin.helpers.BoundsHelper;
import com.tallelin.models.FriendRequest;
import com.tallelin.models.FriendStatus;
import com.tallelin.models.UllrLocation;
import com.tallelin.models.User;
import com.tallelin.models.UsersFetchedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataService {

    private static final String TAG = "DataService";
    private boolean doneOnce = false; //set once fetchAllUsers has started its listeners

    /**
     * Listeners added by setOnNewsUpdateListener; nothing stops the same listener being added
     * twice.
     */
    public ArrayList<UserUpdateListener> listeners = new ArrayList<>();
    /**
     * Set lazily by getInstance.
     */
    private static DataService instance;
    /**
     * Root reference; every database path in this class is a child of it.
     */
    private DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
    private FirebaseStorage storage = FirebaseStorage.getInstance();
    private StorageReference storageRef = storage.getReferenceFromUrl("gs://YOUR_BUCKET.appspot.com");

    /**
     * Shared model whose current user and non-friend list are read and mutated here, so changes
     * are seen by every other holder of DataModel.
     */
    private DataModel dataModel = DataModel.getInstance();

    /**
     * fetchAllUsers calls this without a null check, so it must be set before that call.
     */
    private UsersFetchedListener usersFetchedListener = null;

    /**
     * Singleton class
     */
    protected DataService() {
    }

    /**
     * Returns the default database instance on each call rather than a stored field.
     */
    public FirebaseDatabase getDatabase(){
       return FirebaseDatabase.getInstance();
    }

    public void setUsersFetchedListener(UsersFetchedListener listener){
        usersFetchedListener = listener;
    }

    public void setOnNewsUpdateListener(UserUpdateListener userUpdateListener) {
        listeners.add(userUpdateListener);
    }

    /**
     * The first call builds the instance, which also resolves the database, storage and DataModel
     * fields.
     */
    public static DataService getInstance(){
        if(instance == null){
            instance = new DataService();
        }
        return instance;
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    public StorageReference getStorageRef() {
        return storageRef;
    }

    public DatabaseReference getDatabaseReference() {
        return databaseReference;
    }

    /**
     * Writes the user to users/<uid>, or to a pushed child with a generated key when uid is null.
     * The callback gives that key to the DataModel current user, not to the argument, so the
     * argument should be the current user.
     */
    public void saveCurrentUser(User user){
        String dbPath = "users";
        if(user.getUid() == null){
            dbPath = "users";
        }else{
            dbPath = "users/" + user.getUid();
        }
        // A user without a uid gets a new child with a generated key under users; one with a uid
        // is written over its own node.
        DatabaseReference userRef = user.getUid() == null ? databaseReference.child(dbPath).push() : databaseReference.child(dbPath);
        userRef.setValue(user, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                // The key is copied before the error check, so the uid is set even when the write
                // reported an error.
                if(DataService.this.dataModel.getCurrentUser().getUid() == null){
                    DataService.this.dataModel.getCurrentUser().setUid(databaseReference.getKey());
                }
                if (databaseError != null) {
                    Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                }
            }
        });

    }
    /**
     * Same path rules as saveCurrentUser, but a key generated by push() is not recorded on the
     * user or in the model.
     */
    public void saveUser(User user){
        String userPathName = user.getUid() == null ? "users" : "users/" + user.getUid();

        DatabaseReference userRef = user.getUid() == null ? databaseReference.child(userPathName).push() : databaseReference.child(userPathName);
        userRef.setValue(user, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                }
            }
        });

    }

    /**
     * A null user is ignored. With a null uid the value is set on the users node itself, not on a
     * child.
     */
    public void updateUser(User user) {
        if (user == null) {
            return;
        }
        // Catches exceptions thrown while starting the write, such as serialization failures;
        // errors from the server arrive in onComplete instead.
        try {
            String userPathName = user.getUid() == null ? "users" : "users/" + user.getUid();

            databaseReference.child(userPathName).setValue(user, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "updateUser: ", e);
        }
    }

    /**
     * Writes the mirrored entries friends/me/friend and friends/friend/me as two separate writes,
     * so one can succeed while the other fails.
     */
    public void addFriend(User friend) {
        FriendStatus newfriend = new FriendStatus(friend.getUid(), true);
        //myfriends@user.getuid -> friend.getuid
        databaseReference.child("friends/" + dataModel.getCurrentUser().getUid() + "/" + friend.getUid()).setValue(true, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "FriendStatus failed to write", databaseError.toException());
                }
            }
        });
        //add friend@user.getUid -> myuid
        databaseReference.child("friends/" + friend.getUid() + "/" + dataModel.getCurrentUser().getUid()).setValue(true, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "FriendStatus failed to write", databaseError.toException());
                }
            }
        });
    }

    /**
     * Deletes only my side, friends/me/user; the other user's entry remains. removeFriends deletes
     * both.
     */
    public void removeFriend(User user){
        databaseReference.child("friends/" + dataModel.getCurrentUser().getUid() + "/" + user.getUid()).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "FriendStatus failed to write", databaseError.toException());
                }
            }
        });
    }

    /**
     * A null value in updateChildren deletes that path, and both deletions go in one multi-path
     * update.
     */
    public void removeFriends(User user){
        User currentUser = dataModel.getCurrentUser();
        Map<String, Object> removeFriends = new HashMap<>();
        removeFriends.put("friends/" + currentUser.getUid() + "/" + user.getUid(), null);
        removeFriends.put("friends/" + user.getUid() + "/" + currentUser.getUid(), null);
        databaseReference.updateChildren(removeFriends, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                }
            }
        });
    }

    /**
     * Writes requests/<second argument>/<first argument>. Example: getUidForUserEvent passes (me,
     * found), which yields requests/found/me, the layout sendFriendRequest uses.
     */
    public void saveFriendRequest(User pendingFriend, User currentUser) {
        FriendRequest newFriendRequest = new FriendRequest(currentUser.getUid(), true);
        databaseReference.child("requests/" + currentUser.getUid() + "/" + pendingFriend.getUid()).setValue(true, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                }
            }
        });
    }

    /**
     * Removes requests/me/user, the record of a request from user to me; the matching
     * invites/user/me entry is left.
     */
    public void removeFriendRequestToMe(User user) {
        FriendRequest newFriendRequest = new FriendRequest(user.getUid(), true);
        databaseReference.child("requests/" + dataModel.getCurrentUser().getUid() + "/" + user.getUid()).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                }
            }
        });
    }

    /**
     * Removes requests/<user>/<otherUser> for any pair of users, not only the current user.
     */
    public void removeFriendRequestToFrom(User user, User otherUser) {
        databaseReference.child("requests/" + user.getUid() + "/" + otherUser.getUid()).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                }
            }
        });
    }

    /**
     * Removes only invites/from/to; the mirrored requests/to/from entry is left.
     */
    public void removeInviteFromTo(User from, User to) {
        databaseReference.child("invites/" + from.getUid() + "/" + to.getUid()).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "FriendStatus failed to write", databaseError.toException());
                }
            }
        });
    }
    /**
     * Removes invites/user/me, the invite that user sent to me.
     */
    public void removeInviteToMeFrom(User user){
        databaseReference.child("invites/" + user.getUid() + "/" + dataModel.getCurrentUser().getUid()).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "FriendStatus failed to write", databaseError.toException());
                }
            }
        });
    }

    public void removeInviteFromMeTo(User user){
        databaseReference.child("invites/" + dataModel.getCurrentUser().getUid() + "/" + user.getUid()).removeValue(new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "FriendStatus failed to write", databaseError.toException());
                }
            }
        });
    }

    /**
     * Writes invites/From/To. With getUidForUserEvent's (me, found) this is invites/me/found.
     */
    public void saveInvite(User From, User To) {
        FriendRequest newFriendRequest = new FriendRequest(To.getUid(), true);
        databaseReference.child("invites/" + From.getUid() + "/" + To.getUid()).setValue(true, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                }
            }
        });
    }

    /**
     * One multi-path update. Example with me A and pending B: friends/A/B and friends/B/A are set
     * true, and requests/A/B and invites/B/A, written by B's sendFriendRequest, are deleted.
     */
    public void acceptRequest(User pendingFriend) {
        User me = dataModel.getCurrentUser();
        Map<String, Object> updated = new HashMap<>();
        updated.put("friends/" + me.getUid() + "/" + pendingFriend.getUid(), true);
        updated.put("friends/" + pendingFriend.getUid() + "/" + me.getUid(), true);
        updated.put("requests/" + me.getUid() + "/" + pendingFriend.getUid(), null);
        updated.put("invites/" + pendingFriend.getUid() + "/" + me.getUid(), null);
        databaseReference.updateChildren(updated, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                }
            }
        });
    }

    //add the user that they want to invite
    public void sendFriendRequest(User pendingFriend) {
        // With a known uid both entries go in one update. Otherwise the uid is resolved
        // asynchronously by email and the writes happen in the listener.
        if (pendingFriend.getUid() != null) {
            User me = dataModel.getCurrentUser();
            Map<String, Object> updated = new HashMap<>();
            updated.put("requests/" + pendingFriend.getUid() + "/" + me.getUid(), true);
            updated.put("invites/" + me.getUid() + "/" + pendingFriend.getUid(), true);
            databaseReference.updateChildren(updated, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    if (databaseError != null) {
                        Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                    }
                }
            });
        } else {
            // Single read that needs an exact email match. getUidForUserEvent then writes the same
            // two entries as two separate writes.
            databaseReference.child("users").orderByChild("email").equalTo(pendingFriend.getEmail()).addListenerForSingleValueEvent(
                    new getUidForUserEvent()
            );
        }
    }

    /**
     * Return a database reference to my friends
     */
    public DatabaseReference getFriendsOfCurrentUser() {
        // Children are friend uids mapped to booleans that friendTrackingOn and friendTrackingOff
        // toggle. Like the other current-user paths, it needs a current user in DataModel.
        return databaseReference.child("friends").child(dataModel.getCurrentUser().getUid());
    }

    /**
     * Return a database reference to invites i have sent
     */
    public DatabaseReference getInvitesForCurrentUser() {
        return databaseReference.child("invites").child(dataModel.getCurrentUser().getUid());
    }

    /**
     * Children are the uids of users who sent me requests. Each call also attaches a value
     * listener on that node that stays registered and only logs.
     */
    public DatabaseReference getRequestsForCurrentUser() {
        databaseReference.child("requests").child(dataModel.getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "JERE!!!");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        ;
        return databaseReference.child("requests").child(dataModel.getCurrentUser().getUid());
    }

    /**
     * Same boolean that addFriend and acceptRequest set to true. false keeps the friend entry but
     * marks tracking off.
     */
    public DatabaseReference getTrackedStatusReference(String friendUid) {
        return databaseReference.child("friends").child(dataModel.getCurrentUser().getUid()).child(friendUid);
    }

    /**
     * The completion listener only logs the task.
     */
    public void friendTrackingOn(String friendUid) {
        databaseReference.child("friends").child(dataModel.getCurrentUser().getUid()).child(friendUid).setValue(true).addOnCompleteListener(new DataService.VoidOnCompleteListener());
    }

    public void friendTrackingOff(String friendUid) {
        databaseReference.child("friends").child(dataModel.getCurrentUser().getUid()).child(friendUid).setValue(false).addOnCompleteListener(new DataService.VoidOnCompleteListener());
    }

    /**
     * Updates three copies: the profileImageUrl field in the database, the in-memory current user,
     * and the Firebase Auth profile photo. It assumes a signed-in Auth user.
     */
    public void updateProfileImageUrl(Uri url) {
        databaseReference.child("users").child(dataModel.getCurrentUser().getUid()).child("profileImageUrl").setValue(url.toString()).addOnCompleteListener(new VoidOnCompleteListener());
        dataModel.getCurrentUser().setProfileImageUrl(url.toString());

            FirebaseAuth auth = FirebaseAuth.getInstance();
            UserProfileChangeRequest.Builder request = new UserProfileChangeRequest.Builder().setPhotoUri(url);
            auth.getCurrentUser().updateProfile(request.build());

    }

    /**
     * Same three copies as updateProfileImageUrl, but the Auth update is skipped when nobody is
     * signed in.
     */
    public void updateDisplayName(String displayName) {
        databaseReference.child("users").child(dataModel.getCurrentUser().getUid()).child("displayName").setValue(displayName).addOnCompleteListener(new VoidOnCompleteListener());
        dataModel.getCurrentUser().setDisplayName(displayName);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null) {
            user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(displayName).build());

        }
    }

    /**
     * Keeps the database field and the in-memory flag of the current user in step.
     */
    public void setUserIsTracked(boolean isTracked){
        databaseReference.child("users").child(dataModel.getCurrentUser().getUid()).child("isTracked").setValue(isTracked).addOnCompleteListener(new VoidOnCompleteListener());
        dataModel.getCurrentUser().setIsTracked(isTracked);
    }

    public DatabaseReference getUserRef() {
        return databaseReference.child("users");
    }

    /**
     * Counts friends whose position lies inside the bounds of mapId and who were recently updated.
     * An exception for one friend is logged and that friend is not counted, so the loop continues.
     * A null current user gives 0.
     */
    public int getFriendsOnMapCount(String mapId) {
        User user = dataModel.getCurrentUser();
        if(user == null){
            return 0;
        }
        List<User> friends = user.getFriends();
        int onMapCount = 0;
        for(User friend: friends){
            try{
                if(BoundsHelper.mapContainsPosition(mapId, friend.getPosition())
                        && friend.isRecentlyUpdated()){
                    onMapCount++;
                }
            }catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return onMapCount;
    }

    /**
     * Returns "On Map" inside the bounds, "" when there is no current user or the latitude is 0,
     * and otherwise the distance to the closest point of the bounds. Examples: 6,000,000 m gives
     * "> 5000km away", 2,345 m gives "2km away", 1,000 m gives "1000m away" because the test is
     * strictly greater than 1000, 400 m gives "400m away", and 30 m gives "< 50m away".
     */
    public String getOnMapText(String mapId){
        User user = dataModel.getCurrentUser();
        String onMap = "";
        if(user == null){
            return onMap;
        }
        if(BoundsHelper.mapContainsPosition(mapId, user.getPosition())){
            onMap = "On Map";
        }else{
            //dont show the text if the user's location has been zeroed
            if(user.getLocation().getLatitude() == 0) {
                return "";
            }
            //compute the distance to the closest point
            UllrLocation loc = new UllrLocation();
            loc.setLatitude(user.getPosition().latitude);
            loc.setLongitude(user.getPosition().longitude);
            // Closest point of the map bounds, computed from the user's position and the bounds'
            // centre.
            LatLng latLng = UllrLocation.getClosestPoint(loc.getLatLng(), BoundsHelper.getBoundsFromSku(mapId).getCenter(), BoundsHelper.getBoundsFromSku(mapId), null);
            double distanceErrorDifference = SphericalUtil.computeDistanceBetween(loc.getLatLng(), latLng);
            // The pattern has no fraction digits, so values are rounded to whole numbers with
            // DecimalFormat's default half-even rounding. For example, 1.5 km prints as "2km
            // away".
            DecimalFormat formatter = new DecimalFormat("####");
            //dont just type out the actual kms if over 5000km away
            if(distanceErrorDifference > 5000000){
                onMap = "> 5000km away";
                return onMap;
            }
            if(distanceErrorDifference > 1000){
                //output in kms
                onMap = formatter.format(distanceErrorDifference/1000) + "km away" ;
            }else if (distanceErrorDifference < 50){
                onMap = "< 50m away";
            } else{
                onMap = formatter.format(distanceErrorDifference) + "m away";
            }
        }
        return onMap;
    }

    /**
     * Writes a location of zeros apart from the current time in seconds; getOnMapText then shows
     * no text for this user.
     */
    public void zeroLocation() {
        databaseReference.child("users").child(dataModel.getCurrentUser().getUid()).child("location").setValue(new UllrLocation(0, 0, System.currentTimeMillis() / 1000, 0)).addOnCompleteListener(new DataService.VoidOnCompleteListener());
    }

    /**
     * The token is stored as a key with the value true, so pushing the same token again leaves a
     * single entry. A null token is ignored.
     */
    public void pushTokenId(String tokenId) {
        if(tokenId == null){
            return;
        }
        databaseReference.child("users").child(dataModel.getCurrentUser().getUid()).child("notificationTokens").child(tokenId).setValue(true).addOnCompleteListener(new DataService.VoidOnCompleteListener());
    }

    /**
     * Returns early when the token, user, display name or email is null. Otherwise it writes the
     * whole user object to users/<uid>; tokenId serves only as a guard here.
     */
    public void pushTokenId(User user, String tokenId){
        if(tokenId == null){
            return;
        }
        if(user == null){
            return;
        }
        if(user.getDisplayName() == null || user.getEmail() == null){
            return;
        }
        databaseReference.child("users").child(user.getUid()).setValue(user).addOnCompleteListener(new DataService.VoidOnCompleteListener());
    }

    /**
     * Shared completion listener that only logs the task at debug level, so failures are not
     * reported any other way.
     */
    private static class VoidOnCompleteListener implements OnCompleteListener<Void> {
        @Override
        public void onComplete(@NonNull Task<Void> task) {
            Log.d(TAG, task.toString());
        }
    }

    /**
     * The first call does one read and attaches a child listener. Later calls only notify
     * usersFetchedListener, because the child listener is already keeping the list current.
     */
    public void fetchAllUsers(){
        if(doneOnce) {
            usersFetchedListener.onUserFetchCompleted();
            return;
        }
        doneOnce = true;
        // Reads 50 users ordered by location/lastUpdated in ascending order, that is, those with
        // the smallest values.
        databaseReference.child("users").limitToFirst(50).orderByChild("location/lastUpdated").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // DataModel's own list is mutated in place rather than copied.
                List<User> allUsers = dataModel.getAllUsersNotFriends();
                for(DataSnapshot user: dataSnapshot.getChildren()){
                    User u = user.getValue(User.class);
                    u.setUid(user.getKey());
                    //don't add the user i got from the snapshot if it's already in allusers
                    if(shouldAddToAllUsers(u)) {
                            allUsers.add(u);
                    }
                }
                // List.sort only exists from API level N, so on older devices the list keeps the
                // order in which users were added.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
                    allUsers.sort(new LastActiveComparator());
                }
                usersFetchedListener.onUserFetchCompleted();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        // Has no orderBy, so it watches the first 50 users by key. It first fires onChildAdded for
        // each existing child, and shouldAddToAllUsers drops those the single read already added.
        databaseReference.child("users").limitToFirst(50).addChildEventListener(new ChildEventListener() {

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Events that arrive while there is no real current user are dropped, not replayed
                // later.
                if(isNullorDefault()){
                    return;
                }
                User u = dataSnapshot.getValue(User.class);
                u.setUid(dataSnapshot.getKey());
                if(shouldAddToAllUsers(u)){
                    dataModel.getAllUsersNotFriends().add(u);
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                if(isNullorDefault()){
                    return;
                }
                User u = dataSnapshot.getValue(User.class);
                u.setUid(dataSnapshot.getKey());
                // Removes the old copy, then re-adds the new data so changed fields replace it. A
                // user who is now a friend or the current user stays removed. Removal relies on
                // User.equals.
                dataModel.getAllUsersNotFriends().remove(u);
                if(shouldAddToAllUsers(u)) {
                    dataModel.getAllUsersNotFriends().add(u);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                if(isNullorDefault()){
                    return;
                }
                User u = dataSnapshot.getValue(User.class);
                u.setUid(dataSnapshot.getKey());

                dataModel.getAllUsersNotFriends().remove(u);

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * True when there is no current user or the current user is flagged as default.
     */
    protected boolean isNullorDefault(){
        return (dataModel.getCurrentUser() == null || dataModel.getCurrentUser().getIsDefault());
    }

    //could also only checks if it's got the id? Emails can also be matched
    private boolean shouldAddToAllUsers(User u){
        // Rejects duplicates, the current user and friends; every check goes through User.equals.
        return !dataModel.getAllUsersNotFriends().contains(u) && !isCurrentUser(u) && !isMyFriend(u);
    }
    /**
     * equals is called on the argument, so a null user throws here.
     */
    public boolean isCurrentUser(User user){
        return user.equals(dataModel.getCurrentUser());
    }
    /**
     * With no current user it opens LoginActivity and returns false instead of throwing.
     */
    public boolean isMyFriend(User user){
        User currentUser = dataModel.getCurrentUser();
        if(currentUser == null){
            // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
            // context, not an Activity.
            Intent loginActivity = new Intent(FacebookSdk.getApplicationContext(), LoginActivity.class);
            loginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FacebookSdk.getApplicationContext().startActivity(loginActivity);
            return false;
        }
        return currentUser.getFriends().contains(user);
    }

    /**
     * Requires a current user; invites and requests are matched with User.equals.
     */
    public boolean isMyRequestedOrInvited(User user){
        return dataModel.getCurrentUser().getInvites().contains(user) || dataModel.getCurrentUser().getRequests().contains(user);
    }
    /**
     * Same as isMyRequestedOrInvited, plus existing friends.
     */
    public boolean hasInteracted(User user){
        return dataModel.getCurrentUser().getInvites().contains(user)
                || dataModel.getCurrentUser().getRequests().contains(user)
                || dataModel.getCurrentUser().getFriends().contains(user);
    }

    //I decline a request that was sent to me
    public void cancelFriendRequest(User friend) {
        // Deletes both records of a request from friend to me in one update: the same deletions as
        // acceptRequest, without adding any friendship.
        User currentUser = dataModel.getCurrentUser();
        Map<String, Object> removedRequest = new HashMap<>();
        removedRequest.put("requests/" + currentUser.getUid() + "/" + friend.getUid(), null);
        removedRequest.put("invites/" + friend.getUid() + "/" + currentUser.getUid(), null);
        databaseReference.updateChildren(removedRequest, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                }
            }
        });
    }

    //I cancel an invite I have sent
    public void cancelInvite(User friend) {
        // Deletes my invite and its mirrored request in one update: invites/me/friend and
        // requests/friend/me.
        User currentUser = dataModel.getCurrentUser();
        Map<String, Object> removedRequest = new HashMap<>();
        removedRequest.put("invites/" + currentUser.getUid() + "/" + friend.getUid(), null);
        removedRequest.put("requests/" + friend.getUid() + "/" + currentUser.getUid(), null);
        databaseReference.updateChildren(removedRequest, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    Log.e(TAG, "Failed to write user_holder", databaseError.toException());
                }
            }
        });
    }

    public Query findByEmailQuery(String text){
        return databaseReference.child("users").orderByChild("email").startAt(text).endAt(text + "\uf8ff");
    }
    /**
     * Same prefix range, applied to displayName.
     */
    public Query findByNameQuery(String text){
        return databaseReference.child("users").orderByChild("displayName").startAt(text).endAt(text + "\uf8ff");
    }


    /**
     * Resolves a user looked up by email, then records the request and invite. It reads only the
     * first matching child and does nothing when the query matched no user.
     */
    private class getUidForUserEvent implements ValueEventListener {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (!dataSnapshot.getChildren().iterator().hasNext()) {
                return;
            }
            // Each getChildren().iterator() call starts a new iterator, so next() returns the same
            // first child on both lines.
            User user = dataSnapshot.getChildren().iterator().next().getValue(User.class);
            user.setUid(dataSnapshot.getChildren().iterator().next().getKey());
            // Passing the current user first makes the writes requests/found/me and
            // invites/me/found, the same layout as the direct path in sendFriendRequest.
            saveFriendRequest(dataModel.getCurrentUser(), user);
            saveInvite(dataModel.getCurrentUser(), user);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }

    public void setDatabaseReference(DatabaseReference databaseReference) {

    }
}
