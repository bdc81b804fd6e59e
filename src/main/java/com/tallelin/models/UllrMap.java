/*
 * Describes one downloadable map product: its name, SKU, version, display titles, bounds, start
 * camera, base image and tile provider. The constructor does the setup in order: it builds the
 * boundary polygon and the bitmap cache, opens the map's expansion data through ExpansionService,
 * reads mapInfo.json from it, then picks bounds and camera from the SKU and builds the tile
 * provider. When setup fails, it sends the user to the splash or map-list screen instead of
 * throwing. Most lookups (bounds, emergency strings, database id, default base image) branch on
 * the SKU string, so an SKU outside the known set gets defaults or nulls.
 */
package com.tallelin.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.LruCache;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.google.maps.android.PolyUtil;
import com.tallelin.R;
import com.tallelin.XAPKVersionHelper;
import com.tallelin.activities.auth.LoginActivity;
import com.tallelin.activities.mapping.MapListActivity;
import com.tallelin.activities.splash.SplashActivity;
import com.tallelin.helpers.BoundsHelper;
import com.tallelin.service.ExpansionService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UllrMap implements Parcelable {
  /**
   * Rebuilds instances from a Parcel through the protected constructor, which reads fields in the
   * same order writeToParcel writes them.
   */
  public static final Creator<UllrMap> CREATOR = new Creator<UllrMap>() {
    @Override
    public UllrMap createFromParcel(Parcel in) {
      return new UllrMap(in);
    }

    @Override
    public UllrMap[] newArray(int size) {
      return new UllrMap[size];
    }
  };
  private static final String TAG = "UllrMap";
  private ExpansionService expansionService;
  private LatLngBounds mapOuterBounds;
  private LatLngBounds mapInnerBounds;
  /**
   * Default start view, kept for the "whistler_map" SKU because getBoundsAndCameraPosition sets no
   * camera for it.
   */
  private CameraPosition cameraPosition = new CameraPosition.Builder()
    .target(new LatLng(50.069390, -122.947204)).zoom(13).bearing(0).tilt(0).build();
  private UllrTileProvider tileProvider;
  private String projection;
  private String scale;
  private String centralMeridian;
  private String falseEasting;
  private String falseNorthing;
  private String scaleFactor;
  private String datum;
  private String contourInterval;
  private String name;
  private String version;
  private String title;
  private String fullTitle;
  private String sku;
  private int databaseId;
  /**
   * Bitmap descriptors for bundled base images, keyed by asset file name; created by initCache and
   * read by getBitmapDescriptor.
   */
  private LruCache<String, BitmapDescriptor> cache;
  /**
   * Vertices of the area that contains() tests for the adventure-map SKU; only the (String,
   * String) constructor fills it.
   */
  private List<LatLng> poly;

  /**
   * Reads thirteen strings, then the inner bounds and the camera, matching writeToParcel's order.
   * Outer bounds, the polygon, the cache, the expansion service and the tile provider are not
   * parcelled, so they stay null here.
   */
  protected UllrMap(Parcel in) {
    this.name = in.readString();
    this.projection = in.readString();
    this.scale = in.readString();
    this.centralMeridian = in.readString();
    this.falseEasting = in.readString();
    this.falseNorthing = in.readString();
    this.scaleFactor = in.readString();
    this.datum = in.readString();
    this.contourInterval = in.readString();
    this.version = in.readString();
    this.title = in.readString();
    this.fullTitle = in.readString();
    this.sku = in.readString();
    this.mapInnerBounds = (LatLngBounds) in.readValue(LatLngBounds.class.getClassLoader());
    this.cameraPosition = (CameraPosition) in.readValue(CameraPosition.class.getClassLoader());
  }

  public String getSku() {
    return sku;
  }

  public void setSku(String sku) {
    this.sku = sku;
  }

  /**
   * Maps a short map key, matched in any case, to its display title, keeping the caller's casing
   * for the appended word; for example "whistler" gives "whistler Mountain". Unknown keys come
   * back unchanged. A null title shows a toast, starts LoginActivity in a new task (needed when
   * starting from the application context), and returns null.
   */
  public static String getFullTitle(String title) {
    if (title == null) {
      Toast.makeText(FacebookSdk.getApplicationContext(), "Oops, something's gone wrong", Toast.LENGTH_LONG).show();
      Intent homeIntent = new Intent(FacebookSdk.getApplicationContext(), LoginActivity.class);
      homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      FacebookSdk.getApplicationContext().startActivity(homeIntent);
      return null;
    }
    switch (title.toLowerCase()) {
      case "whistler":
      case "blackcomb":
        return title + " Mountain";
      case "spearhead":
        return title + " Traverse";
      case "whistlerbikepark":
        return "Whistler Mountain Bike Park";
      case "whistlervillage":
        return "Whistler Village Visitor Map";
      case "whistleradventure":
        return "Whistler Valley Adventure Map";
      case "whistlerblackcomb":
        return "Whistler Blackcomb";
      default:
        return title;
    }
  }

  /**
   * Inverse of getFullTitle for the file name. Short names match in any case; the long titles must
   * match exactly. Anything unmatched, including "Whistler Mountain", falls back to "whistler". A
   * null title throws.
   */
  public static String getMapFileName(String title) {
    if (title.toLowerCase().equals("spearhead") || title.toLowerCase().equals("spearhead traverse")) {
      return "Spearhead";
    } else if (title.toLowerCase().equals("whistler") || title.toLowerCase().equals("whistler mountain")) {
      return "whistlerBlackcomb";
    } else if (title.toLowerCase().equals("blackcomb") || title.toLowerCase().equals("blackcomb mountain")) {
      return "whistlerBlackcomb";
    } else if (title.equals("Whistler Village Visitor Map")) {
      return "whistlerVillage";
    } else if (title.equals("Whistler Mountain Bike Park")) {
      return "whistlerBikePark";
    } else if (title.equals("Whistler Valley Adventure Map")) {
      return "whistlerAdventure";
    } else if (title.equals("Whistler Blackcomb") || title.equals("whistlerBlackcomb")) {
      return "whistlerBlackcomb";
    }
    return "whistler";
  }

  public PolygonOptions getPoly() {
    // Builds a fresh blue-outlined polygon each call from the stored vertices.
    return new PolygonOptions().addAll(poly).strokeColor(Color.BLUE);
  }

  /**
   * Builds a map from its folder name and SKU. Every failure inside is caught, logged to
   * Crashlytics and answered by opening SplashActivity, so the caller always gets an object back,
   * possibly half set up.
   */
  public UllrMap(String name, String sku) {
    try {
      this.name = name;
      this.version = XAPKVersionHelper.getVersion();
      this.sku = sku;
      this.poly = new ArrayList<>();
      poly.add(new LatLng(50.0578, -123.0312));
      poly.add(new LatLng(50.0920, -123.0795));
      poly.add(new LatLng(50.1791, -122.9288));
      poly.add(new LatLng(50.1448, -122.8807));

      // The cache must exist before any getDefaultBaseImage call.
      initCache();
      try {
        // The village map is opened with no folder path; every other name uses
        // filesDir/maps/<name>.
        if (name.toLowerCase().equals("whistlervillage")) {
          expansionService = new ExpansionService(getContext(), version);
        } else {
          expansionService = new ExpansionService(getContext(), version, getContext().getFilesDir() + "/maps/" + name);
        }
      } catch (IOException e) {
        e.printStackTrace();
        // On an IOException, retries with the first letter upper-cased, e.g. "spearhead" becomes
        // "Spearhead". If that also fails, startMapList deletes the map's zip and opens the map
        // list.
        String tempName = null;
        try {
          tempName = name.substring(0, 1).toUpperCase() + name.substring(1);
          if (tempName.toLowerCase().equals("whistlervillage")) {
            expansionService = new ExpansionService(getContext(), version);
          } else {
            expansionService = new ExpansionService(getContext(), version, getContext().getFilesDir() + "/maps/" + tempName);
          }
          name = tempName;
        } catch (Exception ex) {
          if (tempName != null) {
            name = tempName;
          }
          Log.e("expansion", "failed again");
          startMapList(getContext().getFilesDir() + "/maps/" + name);
        }

      }
      // Must follow the expansion-service setup, because loadJSONFromAsset reads mapInfo.json
      // through it.
      populateInfo(getContext().getFilesDir() + "/maps/" + name);
      getBoundsAndCameraPosition();
      tileProvider = new UllrTileProvider(this, expansionService);
    } catch (Exception e) {
      Crashlytics.log(Log.ERROR, TAG, String.valueOf(e.getMessage()));
      Log.e(TAG, String.valueOf(e.getMessage()));
      Intent intent = new Intent(getContext(), SplashActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getContext().startActivity(intent);
    }
  }

  /**
   * Sizes the cache at one eighth of the heap limit in KiB; for example, a 256 MiB limit gives
   * 262144 / 8 = 32768. LruCache counts each entry as one unit unless sizeOf is overridden, as it
   * is not here.
   */
  private void initCache() {
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    final int cacheSize = maxMemory / 8;

    cache = new LruCache<>(cacheSize);
  }

  /**
   * Sets inner and outer bounds, and for most SKUs a start camera, from the SKU. An unknown SKU
   * leaves both bounds null and keeps the default camera. The checks are independent ifs, and at
   * most one matches.
   */
  protected void getBoundsAndCameraPosition() {
    if (sku.equals("whistler_map")) {
      mapInnerBounds = BoundsHelper.getWhistlerInner();
      mapOuterBounds = BoundsHelper.getWhistlerOuter();
    }
    if (sku.equals("blackcomb_map")) {
      mapInnerBounds = BoundsHelper.getBlackcombInner();
      mapOuterBounds = BoundsHelper.getBlackcombOuter();
      cameraPosition = new CameraPosition.Builder()
        .target(new LatLng(50.095857, -122.900670)).zoom(13).bearing(0).tilt(0).build();
    }
    if (sku.equals("spearhead_map")) {
      mapInnerBounds = BoundsHelper.getSpearheadInner();
      mapOuterBounds = BoundsHelper.getSpearheadOuter();
      cameraPosition = new CameraPosition.Builder()
        .target(new LatLng(50.095857, -122.900670)).zoom(13).bearing(0).tilt(0).build();
    }
    if (sku.equals("whistler_village_map")) {
      mapInnerBounds = BoundsHelper.getWhistlerVillageInner();
      mapOuterBounds = BoundsHelper.getWhistlerVillageOuter();
      cameraPosition = new CameraPosition.Builder()
        .target(new LatLng(50.1224764, -122.9622822)).zoom(15).bearing(0).tilt(0).build();
    }
    if (sku.equals("whistler_bike_park_map")) {
      mapInnerBounds = BoundsHelper.getWhistlerBikeParkInner();
      mapOuterBounds = BoundsHelper.getWhistlerBikeParkOuter();
      cameraPosition = new CameraPosition.Builder()
        .target(new LatLng(50.1175234, -123.0057186)).zoom(13).bearing(0).tilt(0).build();
    }
    if (sku.equals("whistler_valley_adventure_map")) {
      mapInnerBounds = BoundsHelper.getWhistlerAdventureInner();
      mapOuterBounds = BoundsHelper.getWhistlerAdventureOuter();
      cameraPosition = new CameraPosition.Builder()
        .target(new LatLng(50.11858291651966,-122.97759220004082)).zoom(15).bearing(317.76596f).tilt(0).build();
    }
    if (sku.equals("whistler_blackcomb_map")) {
      mapInnerBounds = BoundsHelper.getWhistlerBlackcombInner();
      mapOuterBounds = BoundsHelper.getWhistlerBlackcombOuter();
      cameraPosition = new CameraPosition.Builder()
        .target(new LatLng(50.11858291651966,-122.97759220004082)).zoom(15).bearing(317.76596f).tilt(0).build();
    }
  }

  /**
   * Copies only the "title" and "version" keys from the map's JSON; other keys are ignored. The
   * version read here replaces the one taken from XAPKVersionHelper, after the expansion service
   * was already built with the earlier value. A parse or cast failure opens SplashActivity.
   */
  private void populateInfo(String path) {
    try {
      JSONObject obj = new JSONObject(loadJSONFromAsset(path));
      Iterator<String> iterator = obj.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        Object value = obj.get(key);
        switch (key) {
          case "title":
            setTitle((String) value);
            break;
          case "version":
            setVersion((String) value);
            break;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Intent intent = new Intent(getContext(), SplashActivity.class);
      ContextCompat.startActivity(getContext(), intent, null);
    }
  }

  /**
   * All Android access in this class goes through the application context held by FacebookSdk.
   */
  public Context getContext() {
    return FacebookSdk.getApplicationContext();
  }

  public void setTitle(String title) {
    this.title = title;

  }

  public String getTitle() {
    return title;
  }

  public String getFullTitle() {
    return fullTitle;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getProjection() {
    return projection;
  }

  public void setProjection(String projection) {
    this.projection = projection;
  }

  public String getScale() {
    return scale;
  }

  public void setScale(String scale) {
    this.scale = scale;
  }

  public String getCentralMeridian() {
    return centralMeridian;
  }

  public void setCentralMeridian(String centralMeridian) {
    this.centralMeridian = centralMeridian;
  }

  public String getFalseEasting() {
    return falseEasting;
  }

  public void setFalseEasting(String falseEasting) {
    this.falseEasting = falseEasting;
  }

  public String getFalseNorthing() {
    return falseNorthing;
  }

  public void setFalseNorthing(String falseNorthing) {
    this.falseNorthing = falseNorthing;
  }

  public String getScaleFactor() {
    return scaleFactor;
  }

  public void setScaleFactor(String scaleFactor) {
    this.scaleFactor = scaleFactor;
  }

  public String getDatum() {
    return datum;
  }

  public void setDatum(String datum) {
    this.datum = datum;
  }

  public String getContourInterval() {
    return contourInterval;
  }

  public void setContourInterval(String contourInterval) {
    this.contourInterval = contourInterval;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public TileProvider getTileProvider() {
    return tileProvider;
  }

  public LatLngBounds getInnerMapBounds() {
    return mapInnerBounds;
  }

  public LatLngBounds getOuterMapBounds() {
    return mapOuterBounds;
  }

  public void setMapInnerBounds(LatLngBounds mapInnerBounds) {
    this.mapInnerBounds = mapInnerBounds;
  }

  public CameraPosition getCameraPosition() {
    return cameraPosition;
  }

  public void setCameraPosition(CameraPosition cameraPosition) {
    this.cameraPosition = cameraPosition;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order must stay in step with the Parcel constructor's read order; adding a field
   * means changing both.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.name);
    dest.writeString(this.projection);
    dest.writeString(this.scale);
    dest.writeString(this.centralMeridian);
    dest.writeString(this.falseEasting);
    dest.writeString(this.falseNorthing);
    dest.writeString(this.scaleFactor);
    dest.writeString(this.datum);
    dest.writeString(this.contourInterval);
    dest.writeString(this.version);
    dest.writeString(this.title);
    dest.writeString(this.fullTitle);
    dest.writeString(this.sku);
    dest.writeValue(this.mapInnerBounds);
    dest.writeValue(this.cameraPosition);
  }

  /**
   * Reads Tiles/<name>/mapInfo.json from the expansion data into one buffer sized by available(),
   * then decodes it as UTF-8. It returns null on an IOException, and also on a
   * NullPointerException, for example a missing stream. In that second case it also calls
   * startMapList with the given path.
   */
  private String loadJSONFromAsset(String path) {
    String json = null;
    InputStream is = null;
    try {
      is = expansionService.getInputStream("Tiles/" + name + "/mapInfo.json");
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      // Save to a String to be parsed
      json = new String(buffer, "UTF-8");
    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    } catch (NullPointerException e) {
      Log.e(TAG, e.toString());
      startMapList(path);
      return null;
    }
    return json;
  }

  private void startMapList(String path) {
    // Lower-cases the whole path before adding ".zip", so ".../maps/Spearhead" deletes
    // ".../maps/spearhead.zip". The toast follows the activity launch.
    new File(path.toLowerCase() + ".zip").delete();
    Intent intent = new Intent(getContext(), MapListActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getContext().startActivity(intent);
    Toast.makeText(getContext(), "Map file is corrupt", Toast.LENGTH_LONG).show();
  }

  public LatLngBounds getMapInnerBounds() {
    return mapInnerBounds;
  }

  public void setFullTitle(String fullTitle) {
    this.fullTitle = fullTitle;
  }

  /**
   * Spaces in the name are ignored, so "whistlerVillage" and "Whistler Village" both give "walk".
   */
  public String getActivityType() {
    // Checked in order: village names give "walk", then "bike" and "adventure" give "bike", so
    // "whistlerBikePark" gives "bike" and anything else gives "snow".
    if (name.toLowerCase().replace(" ", "").contains("whistlervillage")) {
      return "walk";
    } else if (name.toLowerCase().contains("bike")) {
      return "bike";
    } else if (name.toLowerCase().contains("adventure")) {
      return "bike";
    }
    return "snow";
  }

  /**
   * Returns a string resource id, not the number itself. SKUs outside the listed set get the
   * police number.
   */
  public int getEmergencyContactNumber() {
    switch (sku) {
      case "whistler_map":
        return R.string.whistler_ski_patrol_phone;
      case "blackcomb_map":
        return R.string.whistler_ski_patrol_phone;
      case "whistler_blackcomb_map":
        return R.string.whistler_ski_patrol_phone;
      case "spearhead_map":
        return R.string.police_number;
      case "whistler_village_map":
        return R.string.police_number;
      case "whistler_bike_park_map":
        return R.string.whistler_ski_patrol_phone;
      case "whistler_valley_adventure_map":
        return R.string.police_number;
      default:
        return R.string.police_number;
    }
  }

  /**
   * Parallels getEmergencyContactNumber SKU by SKU, so the description shown matches the number
   * chosen there.
   */
  public int getEmergencyContactDescription() {
    switch (sku) {
      case "whistler_map":
        return R.string.whistler_blackomb_emergency_text_description;
      case "blackcomb_map":
        return R.string.whistler_blackomb_emergency_text_description;
      case "whistler_blackcomb_map":
        return R.string.whistler_blackomb_emergency_text_description;
      case "spearhead_map":
        return R.string.rcmp_emergency_text_description;
      case "whistler_village_map":
        return R.string.rcmp_emergency_text_description;
      case "whistler_bike_park_map":
        return R.string.whistler_blackomb_emergency_text_description;
      case "whistler_valley_adventure_map":
        return R.string.rcmp_emergency_text_description;
      default:
        return R.string.rcmp_emergency_text_description;
    }
  }

  /**
   * The adventure SKU is tested against the polygon, using geodesic edges; every other SKU uses
   * the inner bounds rectangle.
   */
  public boolean contains(LatLng latLng) {
    if (sku.equals("whistler_valley_adventure_map")) {
      return PolyUtil.containsLocation(latLng, poly, true);
    } else {
      return getInnerMapBounds().contains(latLng);
    }
  }

  /**
   * Same test as contains(LatLng), after converting the Location to a LatLng.
   */
  public boolean contains(Location location) {
    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
    if (sku.equals("whistler_valley_adventure_map")) {
      return PolyUtil.containsLocation(latLng, poly, true);
    } else {
      return getInnerMapBounds().contains(latLng);
    }
  }

  /**
   * Recomputes the id from the SKU on each call and stores it in databaseId; an unknown SKU maps
   * to 1, the same id as "whistler_map".
   */
  public int getDatabaseId() {
    if (sku.equals("whistler_map")) {
      databaseId = 1;
    } else if (sku.equals("blackcomb_map")) {
      databaseId = 2;
    } else if (sku.equals("spearhead_map")) {
      databaseId = 3;
    } else if (sku.equals("whistler_village_map")) {
      databaseId = 4;
    } else if (sku.equals("whistler_bike_park_map")) {
      databaseId = 5;
    } else if (sku.equals("whistler_valley_adventure_map")) {
      databaseId = 6;
    } else if (sku.equals("whistler_blackcomb_map")) {
      databaseId = 7;
    } else {
      databaseId = 1;
    }
    return databaseId;
  }

  /**
   * Decodes an image from the expansion data at assetPath; the zipPath argument is not read. An
   * IOException is printed and gives null, and a stream that cannot be decoded also gives null.
   */
  public Bitmap getBitmapFromZip(String zipPath, String assetPath) {
    Bitmap bitmap = null;
    try (InputStream iconStream = expansionService.getInputStream(assetPath)) {
      bitmap = BitmapFactory.decodeStream(iconStream);
    } catch (IOException e) {
      System.err.println(e.getMessage());
    }
    return bitmap;
  }

  /**
   * Prefers base.png from the expansion data. If that decodes to null or anything throws, it falls
   * back to the bundled image chosen by SKU.
   */
  public BitmapDescriptor getGroundUnderlay() {
    try {
      Bitmap bitmap = getBitmapFromZip(expansionService.getFileName(), "base.png");
      if (bitmap == null) {
        return getDefaultBaseImage();
      } else {
        return BitmapDescriptorFactory.fromBitmap(bitmap);
      }
    } catch (Exception e) {
      return getDefaultBaseImage();
    }
  }

  @Nullable
  protected BitmapDescriptor getDefaultBaseImage() {
    switch (sku) {
      case "blackcomb_map":
        return getBitmapDescriptor("blackcombmap.png");
      case "whistler_map":
        return getBitmapDescriptor("whistlermap.png");
      case "spearhead_map":
        return getBitmapDescriptor("spearhead.png");
      case "whistler_village_map":
        return getBitmapDescriptor("whistlervillagemap.png");
      case "whistler_bike_park_map":
        return getBitmapDescriptor("bikepark.png");
      case "whistler_valley_adventure_map":
        return getBitmapDescriptor("whistlerAdventure.png");
      case "whistler_blackcomb_map":
        return getBitmapDescriptor("whistlerBlackcomb.png");
    }
    return null;
  }

  /**
   * Creates each descriptor from assets at most once while its entry stays in the cache, keyed by
   * asset file name.
   */
  private BitmapDescriptor getBitmapDescriptor(String name) {
    BitmapDescriptor basemapProvider = cache.get(name);
    if (basemapProvider == null) {
      basemapProvider = BitmapDescriptorFactory.fromAsset(name);
      cache.put(name, basemapProvider);
    }
    return basemapProvider;
  }
}
