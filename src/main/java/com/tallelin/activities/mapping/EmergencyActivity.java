/*
 * Shows an emergency screen for one map: the user's last known coordinates, estimated elevation,
 * last activity time and w3w string, the map's emergency contact number and description, and a map
 * of the area that cannot be scrolled. onCreate starts fused location updates if fine location
 * permission is already held, reads the map and title from the launching Intent, fills the text
 * views, and asks the map fragment for its map. onMapReady then rebuilds the UllrMap from title
 * and SKU, draws only the map's own ground image and tiles, and limits zoom and the camera target
 * to the map's outer bounds. Location updates are removed in onPause and requested again in
 * onResume.
 */
package com.tallelin.activities.mapping;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.LruCache;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.tallelin.R;
import com.tallelin.activities.splash.SplashActivity;
import com.tallelin.events.UpdateLocationCallback;
import com.tallelin.helpers.LocationHelper;
import com.tallelin.helpers.MapStateListener.TouchableMapFragment;
import com.tallelin.models.UllrLocation;
import com.tallelin.models.UllrMap;
import com.tallelin.models.User;
import com.tallelin.service.DataModel;
import com.tallelin.util.PermissionUtils;

public class EmergencyActivity extends AppCompatActivity implements OnMapReadyCallback {

    public static final int LATITUDE_LENGTH = 6;
    public static final int LONGITUDE_LENGTH = 7;

    /**
     * Request code for location permission request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Used as the tag for both the Android log and the Crashlytics log.
     */
    private static final String TAG = "Map Information";
    private String sku;
    private UllrMap ullrMap;
    private GoogleMap mMap;
    private TouchableMapFragment touchMapFragment;

    GroundOverlay groundOverlay;
    TileOverlay tileOverlay;
    BitmapDescriptor imageDescriptor = null;
    LruCache<String, BitmapDescriptor> cache;
    private DataModel dataModel;
    private String title;
    private String fullTitle;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private UllrLocation lastLocation;


    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emergency_information);
        dataModel = DataModel.getInstance();
        sku = DataModel.getInstance().getCurrentSku();

        // Location updates are only requested when permission is already granted; if it is not,
        // enableMyLocation asks for it later, once the map is ready, and onRequestPermissionsResult
        // starts them when it is granted. The settings check result is not used here; the call
        // only lets Play services prompt the user. Updates stop in onPause and start again in
        // onResume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationCallback = new UpdateLocationCallback();
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mLocationRequest = LocationHelper.createLocationRequestHighPrecision();
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            SettingsClient client = LocationServices.getSettingsClient(this);
            client.checkLocationSettings(builder.build());
            // A null Looper delivers the callbacks on the calling thread's Looper, here the main
            // thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }

        Toolbar toolbar = findViewById(R.id.ullr_toolbar_map_info);
        toolbar.setTitle("Emergency");
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // This parcelled map feeds setMapInformation below; onMapReady later replaces it with a
        // map built from the title and SKU.
        ullrMap = getIntent().getParcelableExtra("MAP_INFO");
        title = getMapTitle();
        fullTitle = title;

        User u = dataModel.getCurrentUser();
        if( u != null && u.getLocation() != null ){
            lastLocation = u.getLocation();
        }

        setMapLocation();
        // Runs before the map is ready, so the text fields are filled even if the map never loads.
        setMapInformation();

        FragmentManager fm = getSupportFragmentManager();
        TouchableMapFragment mf = (TouchableMapFragment) fm.findFragmentById(R.id.info_screen_map);
        touchMapFragment = mf;
        // Any exception here, including a null fragment, is logged and the user is sent to the
        // splash screen.
        try {
            mf.getMapAsync(this);
            // Set even without permission, so onRequestPermissionsResult can later request updates
            // with a non-null request.
            mLocationRequest = LocationHelper.createLocationRequestHighPrecision();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            startActivity(new Intent(EmergencyActivity.this, SplashActivity.class));
        }
        // Retaining is set only on first creation; after a restore the fragment is already
        // retained.
        if (savedInstanceState == null) {
            if (mf != null) {
                mf.setRetainInstance(true);
            }
        }
    }

    private void setMapLocation() {
        //TODO: MAKE THIS ACTUALLY DO SOMETHING
    }

    /**
     * title is still null when onCreate calls this. With extras present, MAP_NAME is returned, and
     * that is null if the key is absent. With no extras at all, DataModel's title is used.
     */
    private String getMapTitle (){
        String returnValue = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            returnValue = (String) extras.get("MAP_NAME");
        } else if (title == null){
            returnValue = DataModel.getInstance().getMapTitle();
        }
        return returnValue;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        ullrMap = new UllrMap(title, sku);
        ullrMap.setFullTitle(fullTitle);

        mMap = googleMap;
        enableMyLocation();
        // MAP_TYPE_NONE hides the base map, so only the ground image and tile overlay added below
        // are drawn.
        mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(false);
        // The ground image keeps the default zIndex of 0, so the tile overlay added next with
        // zIndex 1 draws above it.
        addGroundUnderlay(googleMap);
        addTileOverlay(googleMap);
        resetMinMaxZoom();
        // Runs after the zoom limits are set, so the chosen camera position is held within them.
        clampCamera();
    }

    private void enableMyLocation() {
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

    /**
     * Returns false, with a short toast, while onMapReady has not yet stored the map.
     */
    private boolean checkReady() {
        if (mMap == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The camera target is held inside the map's outer bounds. If the current user's position lies
     * within them, the camera moves to that user's stored camera position. Otherwise it fits the
     * whole bounds into the screen, for example 1080 by 1920 pixels with 10 pixels of padding.
     * Passing the size explicitly lets this work before the map view has been laid out.
     */
    public void clampCamera() {
        CameraUpdate cameraUpdate;

        if (!checkReady()) return;
        LatLngBounds outerMapBounds = ullrMap.getOuterMapBounds();
        mMap.setLatLngBoundsForCameraTarget(outerMapBounds);

        User lastUser = dataModel.getCurrentUser();
        if (lastUser != null && outerMapBounds.contains(lastUser.getPosition())) {
            cameraUpdate = lastUser.getCameraPosition();
            mMap.moveCamera(cameraUpdate);
        } else {
            cameraUpdate =
                    CameraUpdateFactory.newLatLngBounds(outerMapBounds, getResources().getDisplayMetrics().widthPixels,
                            getResources().getDisplayMetrics().heightPixels, 10);
            mMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Zoom stays between 11.0 and 17.99 inclusive.
     */
    private void resetMinMaxZoom() {
        if (mMap != null) {
            mMap.setMaxZoomPreference(17.99f);
            mMap.setMinZoomPreference(11.0f);
        }
    }

    void addTileOverlay(GoogleMap map) {
        TileProvider tileProvider = ullrMap.getTileProvider();
        // The overlay is kept in a field, so the tile overlay added here stays reachable after
        // this method.
        tileOverlay = map.addTileOverlay(new TileOverlayOptions().zIndex(1).tileProvider(tileProvider));
    }

    void addGroundUnderlay(GoogleMap map) {
        Crashlytics.log(Log.DEBUG, TAG, ullrMap.getName() + " addGroundUnderlay");
        imageDescriptor = ullrMap.getGroundUnderlay();
        LatLngBounds outerMapBounds = ullrMap.getOuterMapBounds();
        GroundOverlayOptions groundOverlayOptions = new GroundOverlayOptions()
                .image(imageDescriptor)
                .positionFromBounds(outerMapBounds);
        groundOverlay = map.addGroundOverlay(groundOverlayOptions);
    }

    private void setMapInformation() {

        TextView locationText = findViewById(R.id.yourLocationText);
        TextView elevationText = findViewById(R.id.elevationText);
        TextView lastUpdatedText = findViewById(R.id.lastUpdatedText);
        TextView w3wText = findViewById(R.id.w3w);

        User u = dataModel.getCurrentUser();
        // Either a missing user or a missing location fills the three fields with fallback text.
        // In that case the w3w field is left unchanged.
        if (u == null || u.getLocation() == null){
            locationText.setText("Problem getting location");
            elevationText.setText("Estimated elevation: Unavailable");
            lastUpdatedText.setText("Last active: Unavailable");
        }
        else{

            String latLonString = LocationHelper.getLatLonString(u);
            locationText.setText(latLonString);

            String elevationString = "Estimated elevation: " + LocationHelper.format(u.getLocation().getElevation()) + " m";
            elevationText.setText(elevationString);

            // The stored time is in seconds and is converted to milliseconds as a long, so a value
            // such as 1,600,000,000 becomes 1,600,000,000,000 without int overflow. It is shown
            // relative to now at minute resolution, and as a date once it is more than a week old.
            String lastUpdatedString = "Last active: " +
                    DateUtils.getRelativeDateTimeString(this, u.getLocation().getLastUpdated() * 1000L,
                            DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0 );

            lastUpdatedText.setText(lastUpdatedString);

            w3wText.setText("What 3 Words: " + DataModel.getInstance().getW3wString());
        }

        TextView skiPatrolNumber = findViewById(R.id.ski_patrol_number);
        // The mask has to be set before setText, because links are added when the text is set;
        // this makes the contact number tappable.
        skiPatrolNumber.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        skiPatrolNumber.setText( ullrMap.getEmergencyContactNumber());
        skiPatrolNumber.setTextColor(ContextCompat.getColor(EmergencyActivity.this, R.color.ullr_dark_red));

        TextView skiPatrolDesc = findViewById(R.id.ski_patrol_description);
        skiPatrolDesc.setText(ullrMap.getEmergencyContactDescription());
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts updates only for this screen's request code with the permission granted. From
        // then on the client is non-null, so onPause and onResume manage the updates.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && PermissionUtils.isPermissionGranted(permissions,
                grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            enableMyLocation();
            mLocationCallback = new UpdateLocationCallback();
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The client exists only if permission was granted, so updates are removed only when they
        // were actually requested.
        if( mFusedLocationClient != null ) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onResume() {
        super.onResume();
        // Starts again the updates that onPause removed.
        if( mFusedLocationClient != null ) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }
    }
}
