/*
 * Runs the screen for one offline map. onCreate resolves the map title and sets up the toolbar,
 * the navigation bar and the location client. onMapReady then builds UllrMap for the current SKU,
 * draws the underlay and tiles, limits zoom and camera, loads feature and user markers, and starts
 * location updates. Each location update goes through onNewLocation to the user's position, the
 * camera and the user markers. The record item toggles DataModel's recording flag, and stopping
 * writes and uploads the track. onPause hands updates to SendLocationUpdatesService, which
 * onResumeFragments stops again.
 */
package com.tallelin.activities.mapping;

import android.Manifest;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.clustering.ClusterManager;
import com.tallelin.R;
import com.tallelin.activities.MenuActivity;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.activities.information.MapInformationActivity;
import com.tallelin.activities.splash.SplashActivity;
import com.tallelin.database.AppDatabase;
import com.tallelin.events.UpdateLocationCallback;
import com.tallelin.events.UserUpdateListener;
import com.tallelin.helpers.FileHelper;
import com.tallelin.helpers.LocationHelper;
import com.tallelin.helpers.MapHelper;
import com.tallelin.helpers.MapMode;
import com.tallelin.helpers.MapStateListener.MapStateListener;
import com.tallelin.helpers.MapStateListener.TouchableMapFragment;
import com.tallelin.helpers.NotificationUtils;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.markers.InfoClusterRenderer;
import com.tallelin.markers.InfoViewAdapter;
import com.tallelin.markers.UserClusterRenderer;
import com.tallelin.models.Feature;
import com.tallelin.models.GPSStats;
import com.tallelin.models.InfoClusterItem;
import com.tallelin.models.UllrMap;
import com.tallelin.models.UllrMarker;
import com.tallelin.models.User;
import com.tallelin.models.UserClusterItem;
import com.tallelin.models.database.FeatureRow;
import com.tallelin.models.database.MediaRow;
import com.tallelin.service.DataModel;
import com.tallelin.service.GetMapInformationLinksDataService;
import com.tallelin.service.SendActivityDataService;
import com.tallelin.service.SendLocationUpdatesService;
import com.tallelin.util.PermissionUtils;
import com.tallelin.views.adapters.ImageAdapter;
import com.tallelin.views.adapters.SearchResultAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map screen: one offline map (ground underlay and tile overlay from UllrMap), the map's
 * features from the database as clustered markers, feature search, the friends inside the map,
 * and GPS recording (kept up by SendLocationUpdatesService while the screen is left).
 */
public class OnMapActivity extends MenuActivity implements
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * The zoom range set by resetMinMaxZoom; showFeature also jumps straight to the maximum.
     */
    private static final float DEFAULT_MIN_ZOOM=11;
    private static final float DEFAULT_MAX_ZOOM=17.99F;
    private static final String TAG = "OnMapActivity";

    /**
     * The shared DataModel, cached in onCreate and used for the current user, SKU, recording flag
     * and locations.
     */
    private DataModel dataModel;

    /**
     * The map name from the intent or from DataModel; it keys the database lookups and is saved
     * again in onPause.
     */
    private String title;
    /**
     * UllrMap.getFullTitle of title, shown in the toolbar and used as the name of a saved track.
     */
    private String fullTitle;

    /**
     * Built in onMapReady, so it is null before then; startLocationUpdates checks it for that
     * reason.
     */
    private UllrMap ullrMap;

    /**
     * Kept so its tile cache can be cleared in onPause and onDestroy.
     */
    private TileOverlay tileOverlay;

    private GoogleMap mMap;

    /**
     * Removed in onPause and added again through addGroundUnderlay in onResumeFragments.
     */
    private GroundOverlay groundOverlay;

    private TouchableMapFragment touchMapFragment;
    /**
     * The request code that onRequestPermissionsResult matches.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * The same callback object is registered and removed, so removeLocationUpdates in onPause
     * stops exactly these updates.
     */
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;

    /**
     * FOLLOW_USER until the map is touched: while it holds, each new fix moves the camera.
     */
    private MapMode mapMode = MapMode.FOLLOW_USER;

    /**
     * Features and users have separate cluster managers and renderers; onMapSettled passes the
     * zoom to both renderers and reclusters both sets.
     */
    private ClusterManager<InfoClusterItem> infoClusterManager;
    private InfoClusterRenderer infoClusterRenderer;
    private ClusterManager<UserClusterItem> userClusterManager;
    private UserClusterRenderer userClusterRenderer;

    /**
     * The feature behind each cluster item, for its details and for search.
     */
    private Map<InfoClusterItem, Feature> features = new HashMap<>();

    /**
     * The item whose info window opens as soon as its marker is drawn (a picked search result).
     */
    private InfoClusterItem selectedItem;

    /**
     * Set when the permission is refused; onResumeFragments shows the error dialog once and clears
     * it.
     */
    private boolean mPermissionDenied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_map);
        Crashlytics.log(Log.INFO, TAG, "onCreate");

        this.dataModel = DataModel.getInstance();

        //Get map fragment
        touchMapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // Retention is set only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            touchMapFragment.setRetainInstance(true);
        }

        // An exception while getting the title or setting up the toolbar opens SplashActivity, but
        // onCreate still continues below.
        try {
            touchMapFragment.getMapAsync(this);

            title = getMapTitle();
            fullTitle = UllrMap.getFullTitle(title);


            Toolbar myToolbar = findViewById(R.id.ullr_toolbar);
            setSupportActionBar(myToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(fullTitle);
            }


        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            Intent i = new Intent(this, SplashActivity.class);
            startActivity(i);
        }

        initBottomNav();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // The high-precision request is used both here and for the updates started after the map
        // is ready.
        mLocationRequest = LocationHelper.createLocationRequestHighPrecision();
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                onNewLocation(locationResult.getLastLocation());
            }
        };

        // An intent that carries the stop instruction ends a running recording as soon as the
        // screen opens.
        stopRecordingOnInstruction(getIntent());
    }

    /**
     * MAP_NAME from the intent; an intent without it (the recording notification's) falls back to
     * the title saved in onPause.
     */
    private String getMapTitle(){
        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.get("MAP_NAME") != null){
            return (String) extras.get("MAP_NAME");
        }
        return DataModel.getInstance().getMapTitle();
    }

    @Override
    public void onMapReady(GoogleMap map) {

        //get current sku from map
        ullrMap = new UllrMap(title,dataModel.getCurrentSku());
        // Starts fetching the map's information links for the database id of the current SKU.
        new GetMapInformationLinksDataService().start(SkuHelper.getDatabaseId(dataModel.getCurrentSku()));

        mMap = map;

        // Runs after mMap is set, because enableMyLocation only turns the layer on when mMap is
        // not null.
        enableMyLocation();

        mMap.setOnMyLocationButtonClickListener(this);

        // MAP_TYPE_NONE hides the base map, so only the ground underlay and the tile overlay are
        // drawn.
        mMap.setMapType(GoogleMap.MAP_TYPE_NONE);

        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        mMap.getUiSettings().setZoomControlsEnabled(true);

        // The underlay keeps the default zIndex and the tiles get zIndex 1, so the tiles draw
        // above it.
        addGroundUnderlay(map);
        // Created before any touch can reach the map, so the first touch ends FOLLOW_USER.
        createMapStateListener();
        addTileOverlay(map);

        //sets min and max zoom levels
        resetMinMaxZoom();

        // Runs after the zoom limits are set; it needs ullrMap, which was built above.
        clampCamera();

        // Both marker sets are created before startLocationUpdates, because onNewLocation calls
        // refreshUsers, which uses userClusterManager.
        addFeatures();
        addUsers();

        startLocationUpdates();

        // Dismisses the dialog stored in DataModel, which the screen that opened this one may have
        // shown.
        hideProgressDialog();
    }

    private void createMapStateListener() {
        new MapStateListener(mMap, getMapFragment(), this) {
            @Override
            public void onMapTouched() {
                // Any touch stops the camera following the user; nothing in this class sets
                // FOLLOW_USER again.
                mapMode = MapMode.NONE;
            }

            public void onMapReleased() {
            }

            public void onMapUnsettled() {
            }

            // Once the camera settles, both renderers get the new zoom and both sets are
            // reclustered at it.
            public void onMapSettled() {
                float zoom = mMap.getCameraPosition().zoom;
                infoClusterRenderer.setZoomLevel(zoom);
                userClusterRenderer.setZoomLevel(zoom);
                infoClusterManager.cluster();
                userClusterManager.cluster();
            }
        };
    }

    void addGroundUnderlay(GoogleMap map){
        try {
            // Any failure here is only logged to Crashlytics, and the screen goes on without the
            // underlay.
            BitmapDescriptor bitmap = ullrMap.getGroundUnderlay();
            LatLngBounds bounds = ullrMap.getOuterMapBounds();

            // The underlay image is stretched over the map's outer bounds.
            groundOverlay = map.addGroundOverlay(new GroundOverlayOptions()
                    .image(bitmap)
                    .positionFromBounds(bounds));
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, String.valueOf(e.getMessage()));
        }
    }

    void addTileOverlay(GoogleMap map){
        TileProvider tileProvider = ullrMap.getTileProvider();
        // zIndex 1 puts the tiles above the ground underlay.
        tileOverlay = map.addTileOverlay(new TileOverlayOptions()
                .zIndex(1)
                .tileProvider(tileProvider));
    }

    /**
     * The features joined to this map in the database, one cluster item each.
     */
    private void addFeatures() {
        infoClusterManager = new ClusterManager<>(this, mMap);
        // The renderer is overridden so that a picked search result opens its info window as soon
        // as its marker is drawn, which may happen only after reclustering.
        infoClusterRenderer = new InfoClusterRenderer(this, mMap, infoClusterManager) {
            @Override
            protected void onClusterItemRendered(InfoClusterItem clusterItem, Marker marker) {
                super.onClusterItemRendered(clusterItem, marker);
                if (clusterItem == selectedItem) {
                    marker.showInfoWindow();
                }
            }
        };
        infoClusterManager.setRenderer(infoClusterRenderer);
        // The manager is also stored in DataModel.
        dataModel.setInfoClusterItemClusterManager(infoClusterManager);

        mMap.setInfoWindowAdapter(new InfoViewAdapter(getLayoutInflater()));
        // The cluster manager receives marker clicks and info window clicks, then routes item
        // window clicks to the listener below.
        mMap.setOnMarkerClickListener(infoClusterManager);
        mMap.setOnInfoWindowClickListener(infoClusterManager);
        infoClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<InfoClusterItem>() {
            @Override
            public void onClusterItemInfoWindowClick(InfoClusterItem item) {
                // Looks up the feature by its item; every item added below is a key in features.
                showFeatureDetails(features.get(item));
            }
        });

        // The rows are read by this map's id straight from the local database, in the same call.
        List<FeatureRow> rows = AppDatabase.getDatabase(this).featureMapJoinDao().getFeaturesForMap(MapHelper.getMapId(title));
        for (FeatureRow row : rows) {
            Feature feature = Feature.fromFeatureRow(row);
            // Each feature gets its own item, and that item is the key back to the feature.
            InfoClusterItem item = new InfoClusterItem(new UllrMarker(feature.getLatlng(), feature.getName(), Feature.getFeatureType(feature)));
            features.put(item, feature);
            infoClusterManager.addItem(item);
        }
        // One cluster pass after all the items have been added.
        infoClusterManager.cluster();
    }

    /**
     * Friends and the current user as cluster items; a friend's new position redraws them.
     */
    private void addUsers() {
        userClusterManager = new ClusterManager<>(this, mMap);
        userClusterRenderer = new UserClusterRenderer(this, mMap, userClusterManager,
                getLayoutInflater().inflate(R.layout.multi_profile, null));
        userClusterManager.setRenderer(userClusterRenderer);

        User currentUser = dataModel.getCurrentUser();
        if (currentUser != null) {
            for (User friend : currentUser.getFriends()) {
                // Each friend's listener redraws all users when the friend's location changes; the
                // other kinds of change are ignored here.
                friend.setUserUpdateListener(new UserUpdateListener() {
                    @Override
                    public void onLocationChange(User user) {
                        refreshUsers();
                    }

                    @Override
                    public void onProfileDetailsChange(User user) {
                    }

                    @Override
                    public void onRequestListChange(User user) {
                    }

                    @Override
                    public void onFriendListChange(User user) {
                    }

                    @Override
                    public void onInviteListChange(User user) {
                    }
                });
            }
        }
        // The users are drawn once right away, without waiting for a change.
        refreshUsers();
    }

    private void refreshUsers() {
        // The items are rebuilt from scratch on each call, so a friend who left the bounds or
        // stopped updating disappears.
        userClusterManager.clearItems();
        User currentUser = dataModel.getCurrentUser();
        if (currentUser != null) {
            for (User friend : currentUser.getFriends()) {
                if (shouldShowUserOnMap(friend)) {
                    userClusterManager.addItem(new UserClusterItem(friend));
                }
            }
            // The current user is added after the friends and is shown under the same conditions.
            if (shouldShowUserOnMap(currentUser)) {
                userClusterManager.addItem(new UserClusterItem(currentUser));
            }
        }
        userClusterManager.cluster();
    }

    /**
     * A fix moves the user (and joins the track while recording inside the map); while following
     * the user, the camera goes with it.
     */
    private void onNewLocation(Location location) {
        // ullrMap is not null here, because location updates start only after onMapReady has built
        // it.
        UpdateLocationCallback.updateUserLocation(location, ullrMap.contains(location));
        if (mapMode == MapMode.FOLLOW_USER) {
            // The current zoom is kept, so only the camera target moves.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLatitude(), location.getLongitude()), mMap.getCameraPosition().zoom));
        }
        refreshUsers();
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // Without the permission the request is started, and its result comes back through
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

                // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
    }

    public void disableMyLocation(){
        if (mMap != null) {
            // With neither fine nor coarse permission, nothing changes.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Any other request code is ignored.
        switch (requestCode){
            case LOCATION_PERMISSION_REQUEST_CODE:
                // Enable the my location layer if the permission has been granted.
                if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    enableMyLocation();
                } else {
                    // Display the missing permission error dialog when the fragments resume.
                    mPermissionDenied = true;
                }
                break;

        }
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG,"onDestroy");
        // Clears the cached tiles; the overlay is null if the map never became ready.
        if(tileOverlay!=null){
            tileOverlay.clearTileCache();
        }
        super.onDestroy();
    }

    @Override
    protected void onResumeFragments() {
        // Everything below is wrapped so that an exception is only logged, and the steps after the
        // failing one are skipped.
        try {
        super.onResumeFragments();

        //stop this service
        stopService(new Intent(getApplicationContext(),SendLocationUpdatesService.class));

        // Re-adds the underlay that onPause removed; before the map is ready this only logs.
        addGroundUnderlay(mMap);

        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            mPermissionDenied = false;
        }

        // A user who is not tracked goes through disableMyLocation, and with no current user login
        // opens on top of this screen.
        User currentUser = dataModel.getCurrentUser();

        if (currentUser != null) {
            if (currentUser.getIsTracked()) {
                enableMyLocation();
            } else {
                disableMyLocation();
            }
        } else {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        }


            // Restarts the updates that onPause removed; before onMapReady it returns without
            // requesting them.
            startLocationUpdates();

        }
        catch (Exception e){
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Fixes are taken only once the map is ready, since each one is checked against it.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (ullrMap == null) {
            return;
        }
        // With a null looper the callback runs on the calling thread's looper, which here is the
        // main thread.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.on_map_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The search view uses this activity's searchable info, so queries and picked suggestions
        // come back here through onNewIntent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        return true;
    }

    /**
     * A picked search suggestion (ACTION_VIEW, feature id as data) or a submitted query
     * (ACTION_SEARCH).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();

        // Runs before the action check, so an intent with no action can still stop a recording.
        stopRecordingOnInstruction(intent);

        if(action == null){ return; }

        switch (action) {
            case Intent.ACTION_VIEW:
                // The intent's data string holds the feature id.
                showFeature(Integer.parseInt(intent.getDataString()));
                break;
            case Intent.ACTION_SEARCH:
                showSearchResults(intent.getStringExtra(SearchManager.QUERY));
                break;
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The record item's label follows the recording flag; invalidateOptionsMenu after each
        // toggle makes this run again.
        menu.findItem(R.id.action_record).setTitle(dataModel.isRecording() ? R.string.on_map_stop_recording : R.string.on_map_record);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_record:
                // The one record item starts or stops recording, depending on the current flag.
                if (dataModel.isRecording()) {
                    stopRecording();
                } else {
                    startRecording();
                }
                return true;
            case R.id.action_map_information:
                startActivity(new Intent(this, MapInformationActivity.class));
                return true;
            case R.id.action_emergency:
                // The emergency item opens EmergencyActivity through showMapInformation, while the
                // information item opens MapInformationActivity.
                showMapInformation();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A fresh track; its start time is the time of its first fix.
     */
    private void startRecording() {
        // The flag turns on first, then the stored locations are cleared, so the new track starts
        // empty.
        dataModel.toggleRecord();
        dataModel.resetLocations();
        invalidateOptionsMenu();
    }

    /**
     * The recording notification's Stop action and content open this screen with
     * RECORDING_INSTRUCTION=STOP.
     */
    private void stopRecordingOnInstruction(Intent intent) {
        // Checking the flag means nothing is stopped when no recording is running.
        if ("STOP".equals(intent.getStringExtra("RECORDING_INSTRUCTION")) && dataModel.isRecording()) {
            stopRecording();
        }
    }

    /**
     * Saves the track under this map's full title and uploads it; a failed upload is queued by
     * SendActivityDataService.
     */
    private void stopRecording() {
        // The flag goes off before the locations are read, written and uploaded.
        dataModel.toggleRecord();
        ArrayList<Location> locations = dataModel.getLocations();
        File file = FileHelper.writeTracksToFile(fullTitle, locations, "true", this);
        if (file != null) {
            // The upload runs only when the file was written, with stats computed from the same
            // locations.
            new SendActivityDataService().start(SkuHelper.getDatabaseId(dataModel.getCurrentSku()), new GPSStats(locations), file);
        }
        // Also stops the background service that kept taking locations while the screen was away.
        stopService(new Intent(this, SendLocationUpdatesService.class));
        invalidateOptionsMenu();
    }

    public void showMapInformation() {
        Intent i = new Intent(this, EmergencyActivity.class);
        // Both the map object and its short name go to EmergencyActivity.
        i.putExtra("MAP_INFO", ullrMap);
        i.putExtra("MAP_NAME", title);
        startActivity(i);
    }

    private void showSearchResults(String query) {
        List<Feature> results = new ArrayList<>();
        // Only this map's features are searched, by the submitted text.
        for (FeatureRow row : AppDatabase.getDatabase(this).featureMapJoinDao().searchFeaturesForMap(MapHelper.getMapId(title), query)) {
            results.add(Feature.fromFeatureRow(row));
        }
        RecyclerView list = findViewById(R.id.search_results);
        // With no results the list is hidden and a short toast is shown instead.
        if (results.isEmpty()) {
            list.setVisibility(View.GONE);
            Toast.makeText(this, R.string.search_no_results, Toast.LENGTH_SHORT).show();
            return;
        }
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new SearchResultAdapter(results));
        list.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the camera to the feature, close enough that it is drawn on its own, and opens its
     * info window.
     */
    private void showFeature(int featureId) {
        // The result list is hidden first, even when the map is not ready yet.
        findViewById(R.id.search_results).setVisibility(View.GONE);
        if (!checkReady()) return;
        for (Map.Entry<InfoClusterItem, Feature> entry : features.entrySet()) {
            // A linear scan over all features; the first matching id wins, and an unknown id does
            // nothing.
            if (entry.getValue().getId() == featureId) {
                selectedItem = entry.getKey();
                mapMode = MapMode.NONE;
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedItem.getPosition(), DEFAULT_MAX_ZOOM));
                Marker marker = infoClusterRenderer.getMarker(selectedItem);
                // If the marker already exists its window opens now; otherwise the renderer
                // override opens it once the marker is drawn.
                if (marker != null) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
    }

    private void showFeatureDetails(Feature feature) {
        View v = getLayoutInflater().inflate(R.layout.feature_details, null);
        ((ImageView) v.findViewById(R.id.feature_difficulty)).setImageResource(feature.getDifficultyDrawable());
        ((TextView) v.findViewById(R.id.feature_type)).setText(Feature.getFeatureType(feature));
        ((TextView) v.findViewById(R.id.feature_vertical)).setText(getString(R.string.feature_vertical, feature.getVerticalString()));
        ((TextView) v.findViewById(R.id.feature_length)).setText(getString(R.string.feature_length, feature.getLengthInKm()));
        ((TextView) v.findViewById(R.id.feature_aspect)).setText(getString(R.string.feature_aspect, Feature.getAspectText(feature)));
        ((TextView) v.findViewById(R.id.feature_groomed)).setText(getString(R.string.feature_groomed, feature.getIsGroomedText()));
        ((TextView) v.findViewById(R.id.feature_description)).setText(feature.getDescription());
        ((TextView) v.findViewById(R.id.feature_w3w)).setText(getString(R.string.feature_w3w, dataModel.getW3wString(feature)));
        ArrayList<String> imageUris = new ArrayList<>();
        // The grid shows the feature's media URIs in the order the database returns them.
        for (MediaRow media : AppDatabase.getDatabase(this).featureMediaJoinDao().getMediasForFeatureRows(feature.getId())) {
            imageUris.add(media.uri);
        }
        ((GridView) v.findViewById(R.id.feature_images)).setAdapter(new ImageAdapter(this, imageUris));
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(feature.getName())
                .setView(v)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Display a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onPause() {
        super.onPause();

        // The title is saved so that an intent without MAP_NAME can reopen this map.
        dataModel.setMapTitle(title);

        if (groundOverlay != null) {
            groundOverlay.remove();
        }
        if(tileOverlay!=null){
            tileOverlay.clearTileCache();
        }
        // Location updates stop while the screen is paused; the service below may take over.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        User currentUser = dataModel.getCurrentUser();

        if (currentUser == null) return;

        // keeps taking fixes (and recording) while the screen is left
        if (NotificationUtils.shouldStartBackground(currentUser.getPosition(), ullrMap)) {
            // Started only when NotificationUtils allows it for the user's position and this map;
            // onResumeFragments stops it again.
            startService(new Intent(this, SendLocationUpdatesService.class));
        }
    }


    /**
     * Checks if map is ready
     *
     * @return
     */
    private boolean checkReady() {
        // Null until onMapReady, and a toast tells the user the map is not ready.
        if (mMap == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void resetMinMaxZoom(){
        if(mMap!=null) {
            mMap.setMaxZoomPreference(DEFAULT_MAX_ZOOM);
            mMap.setMinZoomPreference(DEFAULT_MIN_ZOOM);
        }
    }

    /**
     * Holds the camera target inside the map; the camera starts at the user when the user is
     * inside the map, else it fits the whole map.
     */
    public void clampCamera() {
        CameraUpdate cameraUpdate;

        if (!checkReady()) return;
        LatLngBounds outerMapBounds = ullrMap.getOuterMapBounds();
        // The camera target can never leave the outer bounds.
        mMap.setLatLngBoundsForCameraTarget(outerMapBounds);

        User lastUser = dataModel.getCurrentUser();
        if (lastUser != null && outerMapBounds.contains(lastUser.getPosition())) {
            // A user inside the map gets the camera position taken from their User object.
            cameraUpdate = lastUser.getCameraPosition();
            mMap.moveCamera(cameraUpdate);
        } else {
            // Otherwise the whole map is fitted to the screen's size in pixels, with 10 pixels of
            // padding.
            cameraUpdate =
                    CameraUpdateFactory.newLatLngBounds(outerMapBounds, getResources().getDisplayMetrics().widthPixels,
                            getResources().getDisplayMetrics().heightPixels, 10);
            mMap.moveCamera(cameraUpdate);
        }
    }

    private boolean shouldShowUserOnMap(User currentUser) {
        // All four must hold: a known position inside the map, a recent update, and visibility
        // switched on.
        return currentUser.getPosition() != null
                && isInMapBounds(currentUser)
                && currentUser.isRecentlyUpdated()
                && currentUser.getIsVisibleOnMap();
    }

    private boolean isInMapBounds(User currentUser) {
        LatLng position = currentUser.getPosition();
        // Needs ullrMap, which is built once onMapReady has run.
        return ullrMap.contains(position);
    }

    public TouchableMapFragment getMapFragment() {
        // Passed to the MapStateListener created in createMapStateListener.
        return touchMapFragment;
    }
}
