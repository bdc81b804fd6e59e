/*
 * Lazily created singleton holding the state that screens share: recording status and recorded
 * locations, the current user, friends and per-user visibility, maps bought this session,
 * leaderboard, contest and map-info data, the billing manager and a What3Words engine.
 * Construction creates the collections, starts PopulateLadderMetricService without waiting for it
 * and builds the device engine. Both SharedPreferencesHelper fields and the engine take their
 * context from FacebookSdk.getApplicationContext(), so the Facebook SDK must be initialised before
 * the first getInstance call. Collection getters return the internal objects themselves, not
 * copies.
 */
package com.tallelin.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.maps.android.clustering.ClusterManager;
import com.tallelin.billing.BillingManager;
import com.tallelin.helpers.SharedPreferencesHelper;
import com.tallelin.models.Feature;
import com.tallelin.models.InfoClusterItem;
import com.tallelin.models.User;
import com.tallelin.models.response.LadderResponse;
import com.tallelin.models.response.LeaderboardResponseV2;
import com.tallelin.models.response.MapInfoResponse;
import com.what3words.javasdk.Coordinates;
import com.what3words.javasdk.IEngine;
import com.what3words.javasdk.Optional;
import com.what3words.javasdk.W3wEngines;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataModel {
	private static final String TAG = "DataModel";

	private static DataModel instance;
	private boolean isRecording = false;
	private boolean shouldStartDownload = false;
	private ArrayList<Location> locations;
	/**
	 * Names of maps bought this session; duplicates are kept, removeLastAppJustBought drops the
	 * newest entry and removeAppJustBought drops the first match.
	 */
	private ArrayList<String> appJustBought = new ArrayList<>();
	private ProgressDialog loadingDialog;
	private String mapTitle;
	private User currentUser;
	private HashMap<String, User> friends;
	private HashMap<String, Boolean> userVisibility;
	private List<User> allUserList = new ArrayList<>();
	private String currentMapName;
	private BillingManager billingManager;
	private List<MapInfoResponse> mapInfoList;
	/**
	 * Starts at 1 and changes only through setLadderMetric.
	 */
	private int ladderMetric = 1;
	private List<LeaderboardResponseV2> fullLeaderboard;
	private String currentSku;
    /**
     * Persists the current SKU; the separate helper field below stores the permission flag, both
     * on the same application context.
     */
    private SharedPreferencesHelper sharedPreference;

	public ClusterManager<InfoClusterItem> getInfoClusterItemClusterManager() {
		return infoClusterItemClusterManager;
	}

	public void setInfoClusterItemClusterManager(ClusterManager<InfoClusterItem> infoClusterItemClusterManager) {
		this.infoClusterItemClusterManager = infoClusterItemClusterManager;
	}

	private ClusterManager<InfoClusterItem> infoClusterItemClusterManager;
	private List<LadderResponse> contestData;

	SharedPreferencesHelper helper = new SharedPreferencesHelper(FacebookSdk.getApplicationContext());

    // What Three Words instance
    private IEngine w3w;

    /**
     * Null when creating the device engine threw FileNotFoundException in the constructor.
     */
    public IEngine getW3w() {
        return w3w;
    }

    public static DataModel getInstance() {
		if (instance == null) {
			instance = new DataModel();
		}
		return instance;
	}


	//*************************************************************************
	//************************* SINGLETON INITIALIZER *************************
	//*************************************************************************
	private DataModel() {
		locations = new ArrayList<>();
        userVisibility = new HashMap<>();
        friends = new HashMap<>();
		getLadderMetricFromServer();

        sharedPreference = new SharedPreferencesHelper(FacebookSdk.getApplicationContext());

        // Engine creation can throw FileNotFoundException; the exception is only logged, so
        // construction still completes with w3w left null.
        try{

            IEngine engine = W3wEngines.newDeviceEngine(FacebookSdk.getApplicationContext());

            w3w = engine;

            // Two sample conversions whose results are only written to the log.
            Log.d("w3w", engine.convertToCoordinates("index.home.raft").toString());

            Log.d("w3w", engine.convertTo3WA(new Coordinates(12.2, 13.3), "en").toString());

        } catch (FileNotFoundException e){
            Log.d("w3w", e.toString());
        }
	}

	private void getLadderMetricFromServer() {
        PopulateLadderMetricService ladderMetricService = new PopulateLadderMetricService();
        ladderMetricService.start();
    }


	//*************************************************************************
	//************************* CRUD  *****************************************
	//*************************************************************************

	public void setVisible(String firebaseId, boolean isVisible) {
	    userVisibility.put(firebaseId, isVisible);
    }

	/**
	 * Ids never passed to setVisible return false, so users are hidden by default.
	 */
	public boolean isUserVisible(String firebaseId) {
        Boolean result =  userVisibility.get(firebaseId);
        if (result == null) {
            return false;
        }

        return result.booleanValue();
    }

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	public HashMap<String, User> getFriends() {
		return friends;
	}

	public void setFriends(HashMap<String, User> friends) {
		this.friends = friends;
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * From API 24 sorts the list in place with LastActiveComparator before returning it; older
	 * versions return it in insertion order.
	 */
	public List<User> getAllUsersNotFriends() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    		allUserList.sort(new LastActiveComparator());
    	}
    	return allUserList;
	}

	/**
	 * Fetches both the profile and the thumbnail bitmap of every user in the list with the given
	 * context; an empty list returns at once.
	 */
	public void loadUserProfilePhotos(Context c) {
    	if (allUserList.size() == 0) {
    		return;
    	}

    	for (User user: allUserList) {
    		user.getProfileImageBitmap(c);
    		user.getThumbnailImageBitmap(c);
		}
	}

	/**
	 * Given a friend's name, retrieve them. null if not found.
	 */
	public User getUserWithName(String name) {
		// Searches the current user's own friend list, not the friends map, and returns the first
		// friend whose display name equals the argument exactly.
		if (currentUser == null || currentUser.getFriends() == null) {
			return null;
		}

		for (User u: currentUser.getFriends()) {
			if (u.getDisplayName().equals(name)) {
				return u;
			}
		}
		return null;
	}

	public String getMapTitle() {
		return mapTitle;
	}

	public void setMapTitle(String mapTitle) {
		this.mapTitle = mapTitle;
	}

	/**
	 * Stored in shared preferences under permissionsChecked, so it survives restarts; the reader
	 * defaults to false.
	 */
	public void setPermissionChecked(boolean isChecked) {
		helper.write("permissionsChecked", isChecked);
	}

	public boolean isPermissionChecked() {
		return helper.readBoolean("permissionsChecked", false);
	}

	public void setBillingManager(BillingManager b) {
		billingManager = b;
	}

	public BillingManager getBillingManager() {
		return billingManager;
	}

	/**
	 * Flips the flag and returns its new value, so the first call returns true.
	 */
	public boolean toggleRecord() {
		isRecording = !isRecording;
		return isRecording;
	}

	public ArrayList<Location> getLocations() {
		return locations;
	}

	/**
	 * Replaces rather than clears the list, so a list obtained earlier from getLocations keeps its
	 * points.
	 */
	public void resetLocations() {
		locations = new ArrayList<>();
	}

	public void setLocations(ArrayList<Location> locations) {
		this.locations = locations;
	}

	public void addLocation(Location l) {
		Log.i(TAG, "addLocation: Recorded location: " + l.toString());
		locations.add(l);
	}

	public void setLoadingDialog(ProgressDialog dialog) {
		this.loadingDialog = dialog;
	}

	public ProgressDialog getLoadingDialog() {
		return this.loadingDialog;
	}

	public void addAppJustBought(String map) {
    	appJustBought.add(map);
	}

	/**
	 * An empty list is left as is; otherwise the most recently added name is removed.
	 */
	public void removeLastAppJustBought() {
    	if (appJustBought.size() == 0) { return; }
    	appJustBought.remove(appJustBought.size()  - 1);
	}

	public boolean isAppJustBought(String map) {
    	return appJustBought.contains(map);
	}

	public void removeAppJustBought(String map) {
		appJustBought.remove(map);
	}

	public String getCurrentMapName() {
		return currentMapName;
	}

	public void setCurrentMapName(String currentMapName) {
		this.currentMapName = currentMapName;
	}

	/**
	 * Time of the first recorded location in milliseconds since the epoch, or the current time
	 * when nothing has been recorded yet, so an empty recording starts now.
	 */
	public long getRecordingStartTime() {
		if (getLocations().size() != 0) {
			return getLocations().get(0).getTime();
		} else {
			return System.currentTimeMillis();
		}
	}

	public void setMapInfoList(List<MapInfoResponse> mapInfoList) {
		this.mapInfoList = mapInfoList;
	}

	public List<MapInfoResponse> getMapInfoList() {
		return mapInfoList;
	}

	public int getLadderMetric() {
		return ladderMetric;
	}

	public void setLadderMetric(int ladderMetric) {
		this.ladderMetric = ladderMetric;
	}

	public void setFullLeaderboard(List<LeaderboardResponseV2> fullLeaderboard) {
		this.fullLeaderboard = fullLeaderboard;
	}

	public List<LeaderboardResponseV2> getFullLeaderboard() {
		return fullLeaderboard;
	}

	public String getCurrentSku() {
		return currentSku;
	}

	public void setCurrentSku(String currentSku) {
		this.currentSku = currentSku;
		// Kept in memory and also written under ullr_current_sku when the helper exists.
		if (sharedPreference != null) {
			sharedPreference.write("ullr_current_sku", currentSku);
        }
	}

	public void setContestData(List<LadderResponse> contestData) {
		this.contestData = contestData;
	}

	public List<LadderResponse> getContestData() {
		return contestData;
	}

	/**
	 * Converts the current user's location to an English three-word address; an empty Optional
	 * from the engine yields the fixed fallback text instead.
	 */
	public String getW3wString() {
        Optional<String> three_word_address = w3w.convertTo3WA(new Coordinates(currentUser.getLocation().getLatitude(), currentUser.getLocation().getLongitude()), "en");

        if (three_word_address.isPresent()) {
            return three_word_address.get();
        } else {
            return "What 3 Words not available";
        }
    }




	/**
	 * Same conversion as above, using the feature's latitude and longitude.
	 */
	public String getW3wString(Feature feature) {
		Optional<String> three_word_address = w3w.convertTo3WA(new Coordinates(feature.getLatlng().latitude, feature.getLatlng().longitude), "en");

		if (three_word_address.isPresent()) {
			return three_word_address.get();
		} else {
			return "What 3 Words not available";
		}
	}






}
