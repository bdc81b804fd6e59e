/*
 * Shows one recorded GPS track on an offline map together with its statistics. onCreate wires the
 * map fragment and toolbar, and onMapReady does the main work: it builds the UllrMap from the
 * title and the sku held in DataModel, adds the ground underlay and the tile overlay, loads the
 * track picked by the "POSITION" extra, fits the camera to it, draws speed-coloured segments and
 * binds the stats to the stats fragment. onPause saves the title to DataModel and removes the
 * underlay, and onResumeFragments adds the underlay back and stops the location-updates service.
 * Location permission flows through enableMyLocation, onRequestPermissionsResult and the
 * mPermissionDenied flag.
 */
package com.tallelin.activities.mapping;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.LruCache;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.tallelin.R;
import com.tallelin.activities.MenuActivity;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.activities.splash.SplashActivity;
import com.tallelin.fragments.GpsStatsFragment;
import com.tallelin.helpers.FileHelper;
import com.tallelin.helpers.GpsTrackHelper;
import com.tallelin.helpers.MapStateListener.MapStateListener;
import com.tallelin.helpers.MapStateListener.TouchableMapFragment;
import com.tallelin.models.GPSStats;
import com.tallelin.models.UllrMap;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;
import com.tallelin.service.SendLocationUpdatesService;
import com.tallelin.util.PermissionUtils;

import java.io.File;
import java.util.ArrayList;

public class GpsTrackActivity extends MenuActivity implements
        GoogleMap.OnMyLocationButtonClickListener, OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Zoom range applied by resetMinMaxZoom; the upper bound sits just below 18.
     */
    private static final float DEFAULT_MIN_ZOOM=11;
    private static final float DEFAULT_MAX_ZOOM=17.99F;
    private static final String TAG = "OnMapActivity";

    private DataModel dataModel;

    private String title;
    private String fullTitle;

    private UllrMap ullrMap;

    /**
     * Track points read from the selected file in onMapReady; clampCamera, getGpsStats and
     * drawTracks all read this list, so it must be filled before they run.
     */
    private ArrayList<Location> locations;

    private TileOverlay tileOverlay;

    private GoogleMap mMap;

    private GroundOverlay groundOverlay;

    private TouchableMapFragment touchMapFragment;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    LruCache<String, BitmapDescriptor> cache;

    private void initCache() {
        // Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        // With a 256 MB heap limit, maxMemory is 262144 KB and cacheSize is 32768.
        cache = new LruCache<>(cacheSize);

    }

    /**
     * Set when the location permission is refused and read in onResumeFragments, which shows the
     * error dialog once and then clears it.
     */
    private boolean mPermissionDenied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_tracks);
        Crashlytics.log(Log.INFO, TAG, "onCreate");

        this.dataModel = DataModel.getInstance();

        initCache();

        //Get map fragment
        touchMapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // Retaining is requested only on first creation; on recreation the fragment manager hands
        // back the fragment that was retained.
        if (savedInstanceState == null) {
            touchMapFragment.setRetainInstance(true);
        }

        try {
            // onMapReady builds ullrMap from title, so title must be set for that callback to
            // work.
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
            // Any failure in the setup above sends the user to SplashActivity; onCreate still goes
            // on to initBottomNav.
            Log.e(TAG, e.getMessage());
            Intent i = new Intent(this, SplashActivity.class);
            startActivity(i);
        }

        initBottomNav();
    }

    /**
     * With extras present, the "MAP_NAME" value is returned as is, or null if that key is absent.
     * On a fresh instance title is still null here, so without extras the title saved in DataModel
     * by onPause is used.
     */
    private String getMapTitle(){
        String mapName = "";

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mapName = (String) extras.get("MAP_NAME");

        }else if(title == null){
            mapName = DataModel.getInstance().getMapTitle();
        }
        return mapName;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap map) {

        //get current sku from map
        ullrMap = new UllrMap(title,dataModel.getCurrentSku());

        // ullrMap, built just above, must exist before addGroundUnderlay, addTileOverlay and
        // clampCamera run below.
        mMap = map;

        // enableMyLocation checks mMap, so it has to run after the assignment above or the
        // location layer would not be turned on.
        enableMyLocation();

        mMap.setOnMyLocationButtonClickListener(this);

        // With no base map type, only the underlay and the tiles from ullrMap are drawn.
        mMap.setMapType(GoogleMap.MAP_TYPE_NONE);

        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        mMap.getUiSettings().setZoomControlsEnabled(true);

        // The underlay gets no zIndex, so it stays at the default 0, and the tile overlay at
        // zIndex 1 draws above it; the track lines at zIndex 10 draw above both.
        addGroundUnderlay(map);
        createMapStateListener();
        addTileOverlay(map);


        //sets min and max zoom levels
        resetMinMaxZoom();

        Bundle extras = getIntent().getExtras();
        int position = 0;
        if(extras != null) {
            // The extra is a String because GpsTrackListActivity stores String.valueOf(position),
            // so it is parsed here. It indexes the same getAllTracksFromFile array that list was
            // built from, so both must see the files in the same order. Without extras, the first
            // track file is shown.
            position = Integer.valueOf((String) extras.get("POSITION"));
            String date = (String) extras.get("TRACKS_DATE");
            TextView dateString = findViewById(R.id.header_date);
            dateString.setText(date);
        }

        File[] allTrackFiles = FileHelper.getAllTracksFromFile(this);
        File currentFile = allTrackFiles[position];
        // Loaded before clampCamera and getGpsStats, which both read locations.
        locations = FileHelper.readListOfLocationsFromFile(currentFile);

        clampCamera();

        // getGpsStats also draws the track polylines as a side effect.
        GPSStats stats = getGpsStats();

        Bundle gpsStatsBundle = new Bundle();
        // Values are formatted with their units here, so the fragment receives ready-to-show
        // strings.
        gpsStatsBundle.putString("MAX",stats.getMaxInKMH()+" km/h");
        gpsStatsBundle.putString("AVG", stats.getAverageSpeedInKmh()+" km/h");
        gpsStatsBundle.putString("DISTANCE",stats.getDistanceInKMLong()+" km");
        gpsStatsBundle.putString("DURATION",stats.getDurationInMinsHours());
        gpsStatsBundle.putString("GAIN",stats.getElevationGainShort()+" m");
        gpsStatsBundle.putString("LOSS",stats.getElevationLossShort()+" m");

        GpsStatsFragment gpsStatsFragment = new GpsStatsFragment();
        gpsStatsFragment.setArguments(gpsStatsBundle);

        // The numbers shown come from the fragment already placed in the layout, bound directly
        // with the bundle.
        GpsStatsFragment statsFragment =  (GpsStatsFragment) getSupportFragmentManager().findFragmentById(R.id.trackstats);
        statsFragment.bindData(gpsStatsBundle);
    }

    private void createMapStateListener() {
        // All four callbacks are empty; constructing the listener with the map, the touchable
        // fragment and this activity is all this method does.
        new MapStateListener(mMap, getMapFragment(), this) {
            @Override
            public void onMapTouched() {
            }

            public void onMapReleased() {
            }

            public void onMapUnsettled() {
            }

            public void onMapSettled() {
            }
        };
    }

    /**
     * Called from onMapReady and again from onResumeFragments, where map or ullrMap can still be
     * null. Any exception, including a missing image or bounds, is only logged, and the map is
     * left without an underlay.
     */
    void addGroundUnderlay(GoogleMap map){
        try {
            BitmapDescriptor bitmap = ullrMap.getGroundUnderlay();
            LatLngBounds bounds = ullrMap.getOuterMapBounds();

            groundOverlay = map.addGroundOverlay(new GroundOverlayOptions()
                    .image(bitmap)
                    .positionFromBounds(bounds));
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR, TAG, e.getMessage());
        }
    }

    /**
     * Unlike the underlay, failures here are not caught; zIndex 1 keeps the tiles above the
     * underlay.
     */
    void addTileOverlay(GoogleMap map){
        TileProvider tileProvider = ullrMap.getTileProvider();
        tileOverlay = map.addTileOverlay(new TileOverlayOptions()
                .zIndex(1)
                .tileProvider(tileProvider));
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // Without fine location permission it asks for it, and the answer reaches
        // onRequestPermissionsResult, which calls this method again. The mMap check covers calls
        // made before onMapReady, such as the one from onResumeFragments.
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
            // setMyLocationEnabled requires a granted location permission, so when neither one is
            // granted nothing is changed.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // This turns the location layer off and hides the button.
            mMap.setMyLocationEnabled(false);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Return false so that we don't consume the event and the default behavior still occurs
        // (the camera animates to the user's current position).
        return false;
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only LOCATION_PERMISSION_REQUEST_CODE is handled; any other code is ignored.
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
        // tileOverlay stays null when onMapReady never ran.
        if(tileOverlay!=null){
            tileOverlay.clearTileCache();
        }
        super.onDestroy();
    }

    @Override
    protected void onResumeFragments() {
        try {
        super.onResumeFragments();

        //stop this service
        stopService(new Intent(getApplicationContext(),SendLocationUpdatesService.class));

        // Re-adds the underlay that onPause removes; when the map is not ready yet,
        // addGroundUnderlay only logs the failure.
        addGroundUnderlay(mMap);

        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            mPermissionDenied = false;
        }

        User currentUser = dataModel.getCurrentUser();

        // The current user's tracking flag decides whether the location layer is on; with no user,
        // LoginActivity is started.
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


            startLocationUpdates();

        }
        catch (Exception e){
            Log.e(TAG,e.getMessage());
            Intent i = new Intent(this, SplashActivity.class);

        }
    }

    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();

        // Only the "close" action is handled; intents with no action or another action do nothing
        // beyond super.
        if(action == null){ return; }

        switch (action) {
            case "close":
                exit();
                break;
        }

    }

    /**
     * Stops the location-updates service before finishing.
     */
    private void exit() {
        stopService(new Intent(this, SendLocationUpdatesService.class));
        finish();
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

        // Saved so that getMapTitle can recover it when this activity is later started without
        // extras.
        dataModel.setMapTitle(title);

        if (groundOverlay != null) {
            // Pairs with addGroundUnderlay in onResumeFragments, which adds the underlay back.
            groundOverlay.remove();
        }
        if(tileOverlay!=null){
            tileOverlay.clearTileCache();
        }
        User currentUser = dataModel.getCurrentUser();

        if (currentUser == null) return;
    }


    /**
     * Checks if map is ready
     *
     * @return
     */
    private boolean checkReady() {
        // Returns false and shows a toast when onMapReady has not set mMap yet.
        if (mMap == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void showMapInformation() {
        Intent i = new Intent(this, EmergencyActivity.class);
        i.putExtra("MAP_INFO", ullrMap);
        startActivity(i);
    }


    private Marker createMarker(LatLng latLng, String title) {
        return mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title));
    }

    private void resetMinMaxZoom(){
        if(mMap!=null) {
            mMap.setMaxZoomPreference(DEFAULT_MAX_ZOOM);
            mMap.setMinZoomPreference(DEFAULT_MIN_ZOOM);
        }
    }

    /**
     * Restricts the camera to the map bounds and fits it to the recorded track.
     */
    public void clampCamera() {
        // Precondition: ullrMap is set and locations holds at least one point, since
        // locations.get(0) is read.
        if (!checkReady()) return;
        LatLngBounds bounds = ullrMap.getOuterMapBounds();

        // The camera target is kept inside the map's outer bounds, and the fit below works within
        // that limit.
        mMap.setLatLngBoundsForCameraTarget(bounds);

        Location initLocation = locations.get(0);

        LatLng latlngInit = new LatLng(initLocation.getLatitude(),initLocation.getLongitude());

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Location location : locations) {
            builder.include(new LatLng(location.getLatitude(),location.getLongitude()));
        }

        // Fits the box around all track points into the full screen size in pixels, with 10 px
        // padding. Passing width and height lets this work before the map view has been laid out.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels,
                10);
        mMap.moveCamera(cu);
    }

    private boolean shouldShowUserOnMap(User currentUser) {
        // Position is null-checked first, and && short-circuits, so isInMapBounds never gets a
        // null position.
        return currentUser.getPosition() != null
                && isInMapBounds(currentUser)
                && currentUser.isRecentlyUpdated()
                && currentUser.getIsVisibleOnMap();
    }

    private boolean isInMapBounds(User currentUser) {
        LatLng position = currentUser.getPosition();
        return ullrMap.contains(position);
    }

    public TouchableMapFragment getMapFragment() {
        return touchMapFragment;
    }
    protected GPSStats getGpsStats() {
        // GPSStats is computed from the full location list, and its speed list bounds the number
        // of segments drawn.
        GPSStats stats = new GPSStats(locations);
        drawTracks(locations,stats);
        return stats;
    }

    private void drawTracks(ArrayList<Location> locations, GPSStats stats) {
        // One line per segment that GPSStats has a speed for, stopping three short of the end
        // because getAverageAltitudeDifference reads up to index i+3.
        for (int i = 0; i < Math.min(locations.size()-3, stats.getSpeeds().size()); i++) {

            // Example: with 10 locations and 9 speeds the bound is min(7, 9) = 7, so segments 0 to
            // 6 are drawn, joining points 0 to 7. With fewer than 4 locations no line is drawn.
            PolylineOptions options = new PolylineOptions();

            Location location1 = locations.get(i);
            double latitude1 = location1.getLatitude();
            double longitude1 = location1.getLongitude();

            Location location2 = locations.get(i+1);
            double latitude2 = location2.getLatitude();
            double longitude2 = location2.getLongitude();

            // Altitude trend around this segment, passed to segmentColor along with the segment
            // speed and the min, mid and max speeds.
            double progressAltDiff = getAverageAltitudeDifference(locations, i);

            // Each segment is its own polyline so it can carry its own colour; zIndex 10 draws it
            // above the tile overlay.
            options.add(new LatLng(latitude1, longitude1),
                    new LatLng(latitude2, longitude2))
                    .width(13)
                    .geodesic(true)
                    .color(GpsTrackHelper.
                            segmentColor(stats.getSpeeds().get(i),stats.getMid(),stats.getMin(),stats.getMax(),progressAltDiff))
                    .zIndex(10);
            mMap.addPolyline(options);
        }
    }

    /**
     * Compares the mean altitude of points p to p+2 with that of p+1 to p+3. The shared middle
     * points cancel, so the result equals (alt[p+3] - alt[p]) / 3. Example: altitudes 100, 102,
     * 104, 110 give means 102 and 105.33, a difference of 3.33, and a positive value means
     * climbing.
     */
    private double getAverageAltitudeDifference(ArrayList<Location> locations, int p) {
        double sum1 = locations.get(p).getAltitude() + locations.get(p+1).getAltitude() + locations.get(p+2).getAltitude();
        double average1 = sum1 / 3.0d;
        double sum2 = locations.get(p+1).getAltitude() + locations.get(p+2).getAltitude() + locations.get(p+3).getAltitude();
        double average2 = sum2 / 3.0d;

        return (average2-average1);
    }
}
