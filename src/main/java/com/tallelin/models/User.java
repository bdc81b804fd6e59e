/*
 * Models one account in the Firebase Realtime Database, is passed between Android components as a
 * Parcelable, and, for the signed-in user, keeps live lists of friends, invites and requests. The
 * five-argument constructor calls addFirebaseListeners, which reads users/<uid> once. For the
 * current user it then attaches child listeners to the three lists. Each child event fetches that
 * user's record and adds or updates an entry in both the list and its uid map, then notifies the
 * FriendsUpdatedListener. For any other user it attaches value listeners that copy the record and
 * location into this object and notify the UserUpdateListener. Equality is by uid alone, which is
 * what lets the lists be searched and pruned with indexOf and remove.
 */
package com.tallelin.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.tallelin.R;
import com.tallelin.events.UserUpdateListener;
import com.tallelin.service.DataModel;
import com.tallelin.service.DataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class User implements Parcelable {
    private String uid;
    private String displayName;
    private String email;
    private String profileImageUrl;
    private UllrLocation location;

    @Exclude
    private UserUpdateListener userUpdateListener;

    @Exclude
    private FriendsUpdatedListener friendsUpdatedListener;

    @Exclude
    private UsersFetchedListener usersFetchedListener;

    @Exclude
    private boolean isCurrentUser;

    @Exclude
    private boolean isVisibleOnMap;

    @Exclude
    private boolean isTracked;

    /**
     * 1 * 60 * 60 * 1000 = 3,600,000 ms; isRecentlyUpdated compares it with now minus lastUpdated,
     * after converting lastUpdated from seconds to milliseconds.
     */
    @Exclude
    private static final double recentCutOff = 1 * 60 * 60 * 1000; // 1 hour

    @Exclude
    private static final String TAG = "User";

    /**
     * Each list is paired with a uid map below: the list keeps arrival order and is scanned with
     * indexOf, and the map finds an entry by key when a child is removed. addFriend, addInvite and
     * addRequest update both together.
     */
    @Exclude
    private ArrayList<User> friends;

    @Exclude
    private ArrayList<User> requests;

    @Exclude
    private ArrayList<User> invites;

    @Exclude
    private HashMap<String, User> requestsMap;

    @Exclude
    private HashMap<String, User> inviteMap;

    @Exclude
    private HashMap<String, User> friendMap;

    /**
     * Used as a set: each token maps to true, which keeps it storable as a Firebase object.
     */
    private Map<String, Boolean> notificationTokens;

    /**
     * Both thumbnails are derived from unscaledProfileImage and cached; resetThumbnails clears
     * them when the source image changes.
     */
    @Exclude
    private Bitmap thumbnailSmall;
    @Exclude
    private Bitmap thumbnailLarge;

    @Exclude
    private DataService dataService;

    @Exclude
    private FirebaseDatabase database;

    /**
     * Set by the field initializer, so it holds in every constructor, including User(Parcel);
     * visibility and the current-user lookup go through this shared instance.
     */
    @Exclude
    private DataModel dataModel = DataModel.getInstance();

    @Exclude
    private Bitmap unscaledProfileImage;

    /**
     * Side length in pixels of the square thumbnail that getThumbnailImageBitmap crops to.
     */
    @Exclude
    public static final int THUMBNAIL_SIZE = 125;

    @Exclude
    private boolean isPro;

    @Exclude
    private boolean canUploadGPSTracks = false;

    @Exclude
    private boolean isDefault = false;

    @Exclude
    public boolean getIsDefault() {
        return this.isDefault ;
    }

    @Exclude
    public void setIsDefault(boolean value) {
        this.isDefault = value;
    }

    public Map<String, Boolean> getNotificationTokens() {
        return notificationTokens;
    }

    public void setNotificationTokens(Map<String, Boolean> notificationTokens) {
        this.notificationTokens = notificationTokens;
    }

    /**
     * The map must be non-null. The no-argument constructor creates it, but User(Parcel) does not,
     * and setNotificationTokens can replace it with whatever the record held.
     */
    public void addNotificationToken(String token) {
        this.notificationTokens.put(token, true);
    }

    /**
     * Returns the live list rather than a copy, so entries added or removed later by the Firebase
     * callbacks appear in it.
     */
    @Exclude
    public ArrayList<User> getFriends() {
        return friends;
    }

    @Exclude
    public ArrayList<User> getRequests() {
        return requests;
    }

    @Exclude
    public ArrayList<User> getInvites() {
        return invites;
    }

    /**
     * Every constructor except User(Parcel) runs this one, so only parcel-built users lack the
     * collections, the DataService handle and the database reference that the child listeners use.
     */
    public User() {
        location = new UllrLocation();
        userUpdateListener = null;
        friendsUpdatedListener = null;
        usersFetchedListener = null;
        isCurrentUser = false;
        isVisibleOnMap = true;
        isTracked = true;
        friends = new ArrayList<>();
        requests = new ArrayList<>();
        invites = new ArrayList<>();
        requestsMap = new HashMap<>();
        inviteMap = new HashMap<>();
        friendMap = new HashMap<>();
        notificationTokens = new HashMap<>();
        thumbnailSmall = null;
        thumbnailLarge = null;
        dataService = DataService.getInstance();
        // The data service holds a single fetched-users listener, so every User built through this
        // constructor re-registers it. The forward reaches the current user's own listener only if
        // one is set, whichever User registered last.
        dataService.setUsersFetchedListener(new UsersFetchedListener() {
            @Override
            public void onUserFetchCompleted() {
                User currentUser = dataModel.getCurrentUser();
                if(currentUser != null && currentUser.usersFetchedListener != null){
                    currentUser.usersFetchedListener.onUserFetchCompleted();
                }
            }
        });
        // The child listeners use this reference to build users/<key> paths.
        database = dataService.getDatabase();
        if (!isCurrentUser) {
            setIsVisibleOnMap(true);
        }
        if (isCurrentUser) {
            this.location = new UllrLocation(0, 0, System.currentTimeMillis() / 1000, 0);
        }
    }

    public User(String displayName, String displayEmail, String imageUrl) {
        this();
        this.displayName = displayName;
        this.email = displayEmail;
        this.profileImageUrl = imageUrl;
    }

    /**
     * isCurrentUser is assigned before addFirebaseListeners, because the async callback reads it
     * to decide between loading lists and attaching profile listeners.
     */
    public User(String displayName, String displayEmail, String imageUrl, String uid, boolean isCurrentUser) {
        this();
        this.displayName = displayName;
        this.email = displayEmail;
        this.profileImageUrl = imageUrl;
        this.uid = uid;
        this.isCurrentUser = isCurrentUser;
        this.addFirebaseListeners(uid);
    }

    @Exclude
    public void setUserUpdateListener(UserUpdateListener userUpdateListener) {
        this.userUpdateListener = userUpdateListener;
    }

    @Exclude
    public void setFriendsUpdatedListener(FriendsUpdatedListener friendsUpdatedListener) {
        this.friendsUpdatedListener = friendsUpdatedListener;
    }

    @Exclude
    public void setUsersFetchedListener(UsersFetchedListener usersFetchedListener) {
        this.usersFetchedListener = usersFetchedListener;
    }

    /**
     * Reads users/<uid> once. Nothing is attached unless the record exists, and isCurrentUser is
     * read when the callback runs, not when this method is called.
     */
    void addFirebaseListeners(String uid) {
        DatabaseReference myRef = dataService.getUserRef();
        myRef.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    if (!isCurrentUser) {
                        setFirebaseDataChangedCallback(dataSnapshot.getKey());
                        setFirebaseLocationChangedCallback(dataSnapshot.getKey());
                    }
                    if (isCurrentUser) {
                        loadFriends();
                        loadInvites();
                        loadRequests();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Attaches a fresh set of list listeners on every call; Firebase replays existing children to
     * each new child listener.
     */
    public void loadAllFriends() {
        loadFriends();
        loadInvites();
        loadRequests();
    }

    /**
     * The single-value read records each friend's visibility flag at once. The child listener then
     * gets onChildAdded for every existing friend and for later ones, and fetches each full
     * record.
     */
    private void loadFriends() {
        DatabaseReference friendsOfCurrentUser = dataService.getFriendsOfCurrentUser();
        friendsOfCurrentUser.addListenerForSingleValueEvent(new GetUsersFromUid());
        friendsOfCurrentUser.addChildEventListener(new FriendsListChildEventListener());
        dataService.fetchAllUsers();
    }

    private void loadInvites() {
        DatabaseReference invitesOfCurrentUser = dataService.getInvitesForCurrentUser();
        invitesOfCurrentUser.addChildEventListener(new InvitesListChildEventListener());
    }

    private void loadRequests() {
        DatabaseReference requestsOfCurrentUser = dataService.getRequestsForCurrentUser();
        requestsOfCurrentUser.addChildEventListener(new RequestListChildEventListener());
    }

    /**
     * Replaces the whole location object on each change. If the node is missing, the value is
     * null, and getLat, getLon and getPosition then return null.
     */
    private void setFirebaseLocationChangedCallback(String uid) {
        dataService.getDatabaseReference().child("users").child(uid).child("location").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                UllrLocation value = dataSnapshot.getValue(UllrLocation.class);
                setLocation(value);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Deserializes the full record into a temporary User and copies it into this one. The listener
     * gets two profile-change calls from the setters in updateThisUser and a third here, plus one
     * location-change call.
     */
    @Exclude
    private void setFirebaseDataChangedCallback(String uid) {
        DatabaseReference userRef = dataService.getDatabaseReference().child("users").child(uid);
        userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                User value = dataSnapshot.getValue(User.class);
                updateThisUser(value, User.this.getOuter());
                if (userUpdateListener != null) {
                    userUpdateListener.onProfileDetailsChange(User.this.getOuter());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Null or empty gives "". Otherwise newlines become spaces and the ends are trimmed, e.g.
     * "Ann\nLee " gives "Ann Lee".
     */
    public String getDisplayName() {


        if (displayName == null || displayName.equals("")) {
            return "";
        }

        return displayName.replace("\n", " ").trim();
    }

    /**
     * Splits on runs of spaces and takes the first character of each word, e.g. "ann  lee" gives
     * "AL". A name that trims to nothing gives "??"; trimming also keeps a leading space from
     * producing an empty first word.
     */
    @Exclude
    public String getInitials() {
        if (getDisplayName() == null || getDisplayName().length() == 0) {
            return "??";
        }
        String[] everyWord = getDisplayName().split(" +");
        StringBuilder initials = new StringBuilder(3);
        for (String word : everyWord) {
            initials.append(word.substring(0, 1));
        }
        return initials.toString().toUpperCase();
    }

    /**
     * Each profile setter notifies the listener synchronously, on whatever thread called it,
     * including Firebase callbacks.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        if (userUpdateListener != null) {
            userUpdateListener.onProfileDetailsChange(this);
        }
    }

    public String getEmail() {
        if(email == null){
            return "";
        }
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        if (userUpdateListener != null) {
            userUpdateListener.onProfileDetailsChange(this);
        }
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
        if (userUpdateListener != null) {
            userUpdateListener.onProfileDetailsChange(this);
        }
    }

    /**
     * Returns null when there is no location object, which lets getPosition tell a missing
     * location from a set one.
     */
    @Exclude
    public Double getLat() {
        if (location == null) {
            return null;
        }
        return location.getLatitude();
    }

    /**
     * Writes through to the existing location, so location must be non-null here.
     */
    public void setLat(Double lat) {
        this.location.setLatitude(lat);
    }

    @Exclude
    public Double getLon() {
        if (location == null) {
            return null;
        }
        return location.getLongitude();
    }

    public void setLon(Double lon) {
        this.location.setLongitude(lon);
    }

    @Exclude
    public boolean getIsTracked() {
        return isTracked;
    }

    public void setIsTracked(boolean isTracked) {
        this.isTracked = isTracked;
    }

    /**
     * Visibility is not kept on this object. DataModel stores it by uid, so every User instance
     * with the same uid shares one flag.
     */
    @Exclude
    public boolean getIsVisibleOnMap() {
        return dataModel.isUserVisible(this.uid);
    }

    public void setIsVisibleOnMap(boolean visible) {
        dataModel.setVisible(this.uid, visible);
    }

    @Override
    public String toString() {
        return "name: " + getDisplayName() + " last active: " + getLastUpdatedTimeAgo() + " uid: " + getUid() +
                " email: " + getEmail() + " profileUrl: " + getProfileImageUrl() + " lat: " + getLat() + " lon: " + getLon();
    }

    /**
     * Returns null unless both coordinates are present.
     */
    @Exclude
    public LatLng getPosition() {
        if (getLat() != null && getLon() != null) {
            return new LatLng(getLat(), getLon());
        } else {
            return null;
        }
    }

    public UllrLocation getLocation() {
        return location;
    }

    /**
     * Fires onLocationChange even when the new location is null.
     */
    public void setLocation(UllrLocation location) {
        this.location = location;
        if (userUpdateListener != null) {
            userUpdateListener.onLocationChange(this.getOuter());
        }
    }

    /**
     * The first call downloads synchronously through loadImage and blocks the calling thread. The
     * result is scaled to 150x150 without keeping the aspect ratio. On any exception the fallback
     * icon is returned but not cached, so the next call tries again.
     */
    @Exclude
    public Bitmap getProfileImageBitmap(Context context) {
        try {
            Crashlytics.log(Log.DEBUG, TAG, "getProfileImageBitmap()");
            if (unscaledProfileImage == null) {
                loadImage(context);
            }
            if(thumbnailLarge == null) {
                thumbnailLarge = Bitmap.createScaledBitmap(unscaledProfileImage, 150, 150, false);
            }
            return thumbnailLarge;
        } catch(Exception e){
            Crashlytics.logException(e);
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_ic_person_black_24dp_bg);
        }
    }
    /**
     * A null or empty URL gives the default person icon. If the download is interrupted or fails,
     * the background variant of the icon is used. Either way unscaledProfileImage ends up non-null
     * on those paths.
     */
    private void loadImage(Context context) {
        try {
            String imageUrl = getProfileImageUrl();
            if (imageUrl == null || imageUrl.length() == 0) {
                unscaledProfileImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_person_black_24dp);
            } else {
                //use Ion library to get bitmap from url
                unscaledProfileImage = Ion.with(context)

                        .load(imageUrl)

                        .asBitmap()

                        .get();
            }
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            e.printStackTrace();
            unscaledProfileImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_ic_person_black_24dp_bg);

        }
    }

    /**
     * extractThumbnail scales and centre-crops to a square, e.g. a 300x200 image becomes 125x125
     * cut from its middle. It shares loadImage with the large version, so only one download
     * happens.
     */
    @Exclude
    public Bitmap getThumbnailImageBitmap(Context context) {
        if (unscaledProfileImage == null) {
            loadImage(context);
        }
        if (thumbnailSmall == null) {
            thumbnailSmall = ThumbnailUtils.extractThumbnail(unscaledProfileImage, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        }
        return thumbnailSmall;
    }

    /**
     * lastUpdated is in seconds. For an update 30 minutes ago the difference is 1,800,000 ms,
     * which is under 3,600,000, so this returns true.
     */
    @Exclude
    public boolean isRecentlyUpdated() {
        java.sql.Timestamp updateTime = new java.sql.Timestamp(System.currentTimeMillis());
        java.sql.Timestamp lastActive = new java.sql.Timestamp(location.getLastUpdated() * 1000);
        double diffTime = updateTime.getTime() - lastActive.getTime();
        return diffTime < recentCutOff;
    }

    /**
     * Produces text such as "5 minutes ago" at minute resolution. Any exception, such as a null
     * location, gives lower-case "never".
     */
    @Exclude
    public String getLastUpdatedTimeAgo() {
        String lastSeenText;
        try {
            long currentTime = System.currentTimeMillis();
            long lastUpdated = this.getLocation().getLastUpdated() * 1000;
            CharSequence timeSpan = DateUtils.getRelativeTimeSpanString(lastUpdated, currentTime, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_NO_NOON);
            lastSeenText = timeSpan.toString();
            // A lastUpdated of 0 means the epoch, which displays as this date in time zones behind
            // UTC; it is shown as "Never" instead.
            if (lastSeenText.equals("December 31, 1969")) {
                lastSeenText = "Never";
            }
        } catch (Exception e) {
            lastSeenText = "never";
            e.printStackTrace();
        }
        return lastSeenText;
    }

    /**
     * Same arithmetic as isRecentlyUpdated, but with the caller's window, e.g. 600000 for ten
     * minutes.
     */
    @Exclude
    public boolean isUpdatedWithin(double acceptablePeriodMillis) {
        double currentTime = System.currentTimeMillis();
        double lastUpdate = this.location.getLastUpdated() * 1000;
        if (currentTime - lastUpdate < acceptablePeriodMillis) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Days, hours and minutes are each whole totals; only seconds is a remainder. For example,
     * 90,061,000 ms gives "1 days, 25 hours 1501 min, 1 sec".
     */
    @Exclude
    private String format(long millis) {
        return String.format(Locale.CANADA, "%d days, %d hours %d min, %d sec",
                TimeUnit.MILLISECONDS.toDays(millis),
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Carries only these six values, in an order that User(Parcel) must read back exactly. Lists,
     * maps, listeners, tokens and images do not cross the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(displayName);
        dest.writeString(email);
        dest.writeString(profileImageUrl);
        dest.writeByte((byte) (isTracked ? 1 : 0));
        dest.writeValue(location);
    }

    /**
     * Does not call this(), so the lists, maps, token map, dataService and database stay null, and
     * no listeners are registered; only dataModel is set.
     */
    protected User(Parcel in) {
        uid = in.readString();
        displayName = in.readString();
        email = in.readString();
        profileImageUrl = in.readString();
        isTracked = in.readByte() != 0;
        location = (UllrLocation) in.readValue(UllrLocation.class.getClassLoader());
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Clears both cached sizes so the next getter call rebuilds them from the new image.
     */
    @Exclude
    public void setUnscaledProfileImage(Bitmap unscaledProfileImage) {
        this.unscaledProfileImage = unscaledProfileImage;
        resetThumbnails();
    }

    private void resetThumbnails() {
        this.thumbnailLarge = null;
        this.thumbnailSmall = null;
    }

    /**
     * Centres the map camera on this user's position at zoom 16, facing north and untilted.
     */
    @Exclude
    public CameraUpdate getCameraPosition() {
        return CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(this.getPosition()).zoom(16).bearing(0).tilt(0).build());
    }

    /**
     * Each child key under the friends node is a friend's uid, and its Boolean value is that
     * friend's map-visibility flag.
     */
    private class GetUsersFromUid implements ValueEventListener {


        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                dataService.getDatabaseReference().child("users").child(child.getKey()).addListenerForSingleValueEvent(new OneUserUpdateEventListen());
                dataModel.setVisible(child.getKey(), child.getValue(Boolean.class));
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    private class OneUserUpdateEventListen implements ValueEventListener {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    /**
     * Handles the current user's friends node. Additions and changes fetch the friend's full
     * record; removals drop the entry by uid.
     */
    private class FriendsListChildEventListener implements ChildEventListener {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            database.getReference("users").child(dataSnapshot.getKey()).addListenerForSingleValueEvent(new SingleUserUpdateEventListen());
            dataModel.setVisible(dataSnapshot.getKey(), dataSnapshot.getValue(Boolean.class));
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            database.getReference("users").child(dataSnapshot.getKey()).addListenerForSingleValueEvent(new ChangedUserUpdateEventListen());

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            String key = dataSnapshot.getKey();
            User oldFriend = getFriendFromUid(key);
            // The listener is told before the entry is removed, and gets null if that uid was
            // never loaded into friendMap; removing null from the list does nothing.
            if (friendsUpdatedListener != null)
                friendsUpdatedListener.onFriendRemoved(oldFriend);
            friends.remove(oldFriend);
            friendMap.remove(key);
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    /**
     * Builds or refreshes a friend entry from a one-time read of users/<key>. Constructing it
     * already calls fetchAllUsers, and onDataChange calls it again, so each added friend triggers
     * two fetches.
     */
    private class SingleUserUpdateEventListen implements ValueEventListener {
        public SingleUserUpdateEventListen() {
            dataService.fetchAllUsers();
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            User value = dataSnapshot.getValue(User.class);
            if (value == null) return;
            // The uid is set from the key before indexOf, because equals compares uids and the
            // deserialized record carries none.
            value.setUid(dataSnapshot.getKey());
            int oldFriendIndex = friends.indexOf(value);
            if (oldFriendIndex != -1) {
                User oldFriend = friends.get(oldFriendIndex);
                updateThisUser(value, oldFriend);
            } else {

                // A new friend gets its own profile and location listeners. Its isCurrentUser is
                // false, so it attaches those rather than loading lists.
                value.addFirebaseListeners(value.getUid());
                addFriend(value);
                if (friendsUpdatedListener != null)
                    friendsUpdatedListener.onFriendAdded(value);

            }
            System.out.println(value.toString());
            dataService.fetchAllUsers();


        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    /**
     * Same as the add path, but an entry already in the list is reported through onFriendUpdated,
     * and no fetchAllUsers call is made.
     */
    private class ChangedUserUpdateEventListen implements ValueEventListener {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            User value = dataSnapshot.getValue(User.class);
            if (value == null) return;
            value.setUid(dataSnapshot.getKey());
            int oldFriendIndex = friends.indexOf(value);
            if (oldFriendIndex != -1) {
                User oldFriend = friends.get(oldFriendIndex);
                updateThisUser(value, oldFriend);
                if (friendsUpdatedListener != null)
                    friendsUpdatedListener.onFriendUpdated(value);

            } else {
                value.addFirebaseListeners(value.getUid());
                addFriend(value);
                if (friendsUpdatedListener != null)
                    friendsUpdatedListener.onFriendAdded(value);

            }
            System.out.println(value.toString());

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    /**
     * List and map must stay in step, since removals look up the map and then remove from the
     * list.
     */
    protected void addFriend(User user) {
        friends.add(user);
        friendMap.put(user.getUid(), user);
    }

    User getRequestFromUid(String uid) {
        return requestsMap.get(uid);
    }

    User getFriendFromUid(String uid) {
        return friendMap.get(uid);
    }

    User getInviteFromUid(String uid) {
        return inviteMap.get(uid);
    }

    protected void addInvite(User user) {
        invites.add(user);
        inviteMap.put(user.getUid(), user);
    }

    /**
     * Copies image URL, name, location and tokens, but not email or uid. Each setter fires the
     * target's own listener, and a null on either side makes this do nothing.
     */
    private void updateThisUser(User from, User to) {
        if (from == null || to == null) return;
        to.setProfileImageUrl(from.getProfileImageUrl());
        to.setDisplayName(from.getDisplayName());
        to.setLocation(from.getLocation()); // so the callbacks fire
        to.setNotificationTokens(from.getNotificationTokens());
    }

    protected void addRequest(User user) {
        requests.add(user);
        requestsMap.put(user.getUid(), user);
    }

    /**
     * Invites react to additions and removals only; changes to an invite child are ignored.
     */
    private class InvitesListChildEventListener implements ChildEventListener {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            database.getReference("users").child(dataSnapshot.getKey()).addListenerForSingleValueEvent(new CreateInviteListener());
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            String oldInviteKey = dataSnapshot.getKey();
            User removedInvite = getInviteFromUid(oldInviteKey);
            if (friendsUpdatedListener != null)
                friendsUpdatedListener.onInviteRemoved(removedInvite);
            invites.remove(removedInvite);
            inviteMap.remove(oldInviteKey);
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    /**
     * Unlike invites, a changed request child is fetched again; CreateRequestListener then updates
     * the existing entry in place instead of adding a second one.
     */
    private class RequestListChildEventListener implements ChildEventListener {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            database.getReference("users").child(dataSnapshot.getKey()).addListenerForSingleValueEvent(new CreateRequestListener());

        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            database.getReference("users").child(dataSnapshot.getKey()).addListenerForSingleValueEvent(new CreateRequestListener());

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            String oldRequestKey = dataSnapshot.getKey();
            User removedRequest = getRequestFromUid(oldRequestKey);
            if (friendsUpdatedListener != null)
                friendsUpdatedListener.onRequestRemoved(removedRequest);
            requests.remove(removedRequest);
            requestsMap.remove(oldRequestKey);
        }


        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    /**
     * Adds a request entry, or refreshes one already present with the same uid. The uid is set
     * from the key first so that indexOf can match it.
     */
    private class CreateRequestListener implements ValueEventListener {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            User value = dataSnapshot.getValue(User.class);

            if (value == null) return;

            value.setUid(dataSnapshot.getKey());
            int oldRequestIndex = requests.indexOf(value);
            if (oldRequestIndex != -1) {
                User oldRequest = requests.get(oldRequestIndex);
                updateThisUser(value, oldRequest);
            } else {
                value.addFirebaseListeners(value.getUid());
                addRequest(value);
                if (friendsUpdatedListener != null)
                    friendsUpdatedListener.onRequestAdded(value);

            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    /**
     * Mirrors CreateRequestListener for the invites list and its map.
     */
    private class CreateInviteListener implements ValueEventListener {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            User value = dataSnapshot.getValue(User.class);

            if (value == null) return;

            value.setUid(dataSnapshot.getKey());
            int oldInviteIndex = invites.indexOf(value);
            if (oldInviteIndex != -1) {
                User oldInvite = invites.get(oldInviteIndex);
                updateThisUser(value, oldInvite);
            } else {
                value.addFirebaseListeners(value.getUid());
                addInvite(value);
                if (friendsUpdatedListener != null)
                    friendsUpdatedListener.onInviteAdded(value);

            }
            System.out.println(value.toString());

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    /**
     * Returns seconds since the epoch, or Long.MAX_VALUE when there is no location or the
     * timestamp is 0, so users with no time compare as the largest value.
     */
    public long lastUpdated() {
        UllrLocation ullrLocation = this.getLocation();
        if (ullrLocation == null) {
            return Long.MAX_VALUE;
        } else if (ullrLocation.getLastUpdated() == 0) {
            return Long.MAX_VALUE;
        }
        return ullrLocation.getLastUpdated();

    }

    public void fetchImage(Context context) {
        try {
            Picasso.with(context).load(profileImageUrl);
        } catch (Exception e) {
            Log.e(TAG, "fetchImage: ", e.getCause());
        }
    }

    /**
     * Measures in metres from the current user's position, not this object's, to the other user's.
     * Both positions and the current user must be non-null.
     */
    @Exclude
    public float getDistance(User other) {
        User ownUser = dataModel.getCurrentUser();
        LatLng myPosition = ownUser.getPosition();
        LatLng theirPosition = other.getPosition();
        float[] distance = new float[1];
        Location.distanceBetween(myPosition.latitude, myPosition.longitude, theirPosition.latitude, theirPosition.longitude, distance);
        return distance[0];
    }


    @Exclude
    public User getOuter() {
        return this;
    }

    @Exclude
    public boolean getIsPro() {
        return isPro;
    }

    @Exclude
    public void setIsPro(boolean value) {
        this.isPro = value;
    }

    @Exclude
    public boolean getCanUploadGPSTracks() {
        return this.canUploadGPSTracks;
    }

    @Exclude
    public void setCanUploadGPSTracks(boolean canUpload) { this.canUploadGPSTracks = canUpload; }

    /**
     * Loads through the Facebook SDK's application context rather than the context passed in; a
     * null URL shows the placeholder drawable.
     */
    public void loadImageInto(Context context, ImageView imageView) {
        if(this.getProfileImageUrl() == null) {
            Picasso.with(FacebookSdk.getApplicationContext()).load(R.drawable.ic_person_black_24dp).into(imageView);
        } else {
            Picasso.with(FacebookSdk.getApplicationContext()).load(this.getProfileImageUrl()).into(imageView);
        }
    }

    /**
     * Identity is the uid alone, so the receiver's uid must be non-null, and two instances with
     * the same uid count as one in lists and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        return uid.equals(user.uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }

    /**
     * Compares this user's uid with the argument; this.uid must be non-null.
     */
    public boolean hasSameUid(String uid) {
        return this.uid.equals(uid);
    }

}
