/*
 * Lists the app's maps so the user can buy, download and delete them, and keeps each map's
 * purchased and on-device flags in step with Google Play billing, stored preferences and the map
 * files on disk. onCreate builds the ads, the billing manager and the list, then reconciles the
 * flags held by the shared MapActivityList items, the adapter rows and per-SKU preference entries.
 * Billing results flow through onPurchasesUpdated, which may start a download. A download runs
 * downloadData, then downloadDataFile (duplicate and Wi-Fi checks), then launchMapDownload, whose
 * listener writes the flags back. Swipe deletion pushes a row onto swipedHolder and a dialog pops
 * it. Location updates start in onCreate and onResume and stop in onPause.
 */
package com.tallelin.activities.mapping;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.tallelin.R;
import com.tallelin.activities.MenuActivity;
import com.tallelin.activities.splash.SplashActivity;
import com.tallelin.billing.BillingManager;
import com.tallelin.billing.BillingProvider;
import com.tallelin.datastructures.MapActivityList;
import com.tallelin.events.UpdateLocationCallback;
import com.tallelin.events.UserUpdateListener;
import com.tallelin.helpers.AppRater;
import com.tallelin.helpers.LocationHelper;
import com.tallelin.helpers.MapHelper;
import com.tallelin.helpers.PurchaseHelper;
import com.tallelin.helpers.SharedPreferencesHelper;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.models.FriendsUpdatedListener;
import com.tallelin.models.MapActivityDetails;
import com.tallelin.models.User;
import com.tallelin.models.UsersFetchedListener;
import com.tallelin.service.DataModel;
import com.tallelin.util.PermissionUtils;
import com.tallelin.views.adapters.MapAdapter;
import com.tallelin.views.holders.MapHolder;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the BillingProvider for its billing code, handing out the same BillingManager it
 * creates and also stores in DataModel.
 */
public final class MapListActivity extends MenuActivity implements BillingProvider {
    private static final String TAG = "MapListActivity";
    private ThinDownloadManager thinDownloadManager;
    private ProgressDialog downloadProgress;
    /**
     * Highest percentage shown so far. onProgress only moves the bar forward, except when this is
     * 100, which lets a new download start again from a low value.
     */
    private int previousProgress;
    /**
     * SKUs with a download queued in ThinDownloadManager. Entries are added when a request is
     * queued and removed on completion or failure by mapping the request URI back to its SKU, so a
     * second request for the same map only reshows the progress dialog.
     */
    private ArrayList<String> runningDownloads = new ArrayList<>();
    private DataModel dataModel;
    private AlertDialog.Builder whatsNewBuilder;
    private AlertDialog.Builder builder;
    private InterstitialAd mInterstitialAd;
    private BillingManager mBillingManager;
    private FusedLocationProviderClient mFusedLocationClient;
    private UpdateLocationCallback mLocationCallback;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Dismissed in both onPause and onResume whenever it is set.
     */
    ProgressDialog nDialog;
    /**
     * Wi-Fi network state read by the most recent downloadDataFile call.
     */
    NetworkInfo wifiCheck;
    /**
     * Stack of swiped rows waiting for the delete dialog. onSwiped pushes one and confirmDelete or
     * cancelDelete pops one, so each dialog must consume exactly the entry its swipe added.
     */
    private ArrayDeque<MapHolder> swipedHolder;
    private SharedPreferencesHelper preferencesHelper;
    private MapAdapter adapter;


    /**
     * Listens for the system DownloadManager completion broadcast, not ThinDownloadManager, and
     * shows the same top-of-screen toast for any download id.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            final Toast toast = Toast.makeText(MapListActivity.this, "Map Download Complete", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    /**
     * Null until onCreate reaches the BillingManager construction, which includes the case where
     * onCreate returned early for a missing user.
     */
    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    @Override
    public boolean isMapPurchased(final String sku) {
        return false;
    }

    /**
     * Any exception during setup is logged, and the user is sent to SplashActivity while this
     * activity finishes.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            // Runs before setContentView so the inflated layout already uses the reduced font
            // scale.
            adjustFontScale(getResources().getConfiguration());
            setContentView(R.layout.activity_map_list);
            thinDownloadManager = new ThinDownloadManager();

            initDownloadProgressBar();
            // Created before setupAdapter attaches the swipe callback that pushes onto it.
            swipedHolder = new ArrayDeque<>();

            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            // Starts loading an interstitial ad as part of startup.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            initAlertBuilder();

            IntentFilter intentFilter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // From here on, every system download-complete broadcast produces the receiver's toast
            // while this activity is registered.
            registerReceiver(downloadReceiver, intentFilter);

            preferencesHelper = new SharedPreferencesHelper(this);
            dataModel = DataModel.getInstance();

            // With no current user, setup stops here, so the adapter and billing manager stay
            // null. onResume builds the adapter later.
            if (dataModel.getCurrentUser() == null) return;

            // 999 is the fallback when no initial version code was stored, and it is what
            // SkuHelper.didUserPayForApp receives in that case.
            int intialVersionCode = preferencesHelper.readInt("initialVersionCode", 999);
            Log.i(TAG, "onCreate: versionCode " + intialVersionCode);

            AppRater.app_launched(this);

            // A non-pro user becomes pro, and "isPro" is persisted, when SkuHelper judges the
            // initial version code a paid install. Otherwise the flag is set false here and then
            // restored from the stored "isPro" value below. The net rule is pro if already pro, if
            // the version check passes, or if pro status was saved earlier.
            if (!dataModel.getCurrentUser().getIsPro()) {
                if (SkuHelper.didUserPayForApp(intialVersionCode)) {
                    dataModel.getCurrentUser().setIsPro(true);
                    preferencesHelper.write("isPro", true);
                } else {
                    dataModel.getCurrentUser().setIsPro(false);
                }
            }

            if (!dataModel.getCurrentUser().getIsPro()) {
                dataModel.getCurrentUser().setIsPro(preferencesHelper.readBoolean("isPro", false));
            }

            // The adapter must exist before the billing listener below calls notifyDataSetChanged
            // on it.
            setupAdapter();

            // Collects the SKU of every map in the list, used only for the price query once
            // billing setup finishes.
            final List<String> skuList = Stream.of(MapActivityList.MAPS).map(item -> item.sku).collect(Collectors.toList());

            mBillingManager = new BillingManager(this, new BillingManager.BillingUpdatesListener() {

                @Override
                public void onPurchasesUpdated(final List<Purchase> purchases) {
                    // Each purchase is parsed from its JSON. Only a purchase state equal to
                    // PurchaseHelper.BILLING_RESPONSE_RESULT_OK is persisted and marked purchased.
                    // If the map file exists with the exact expected size, the row is marked on
                    // device. Otherwise it is marked off device and downloaded only when DataModel
                    // flags the SKU as just bought, so a restored purchase does not download on
                    // its own.
                    for (final Purchase purchase : purchases) {
                        Log.v(TAG, "User has purchased sku: " + purchase.getSku());
                        try {
                            JSONObject json = new JSONObject(purchase.getOriginalJson());
                            int purchaseState = (int) json.get(PurchaseHelper.PURCHASE_STATE_JSON_NAME);

                            if (purchaseState == PurchaseHelper.BILLING_RESPONSE_RESULT_OK) {
                                Crashlytics.log(Log.VERBOSE, TAG,
                                        purchase.getSku() + " " + purchase.getOrderId());
                                preferencesHelper.write(purchase.getSku(), true);

                                updatePurchased(purchase.getSku(), "onPurchasesUpdated: ");
                                boolean mapDataExists = MapHelper.checkExists(purchase, getApplicationContext());
                                boolean mapFileCorrectSize = isCorrectFileSize(purchase.getSku());
                                if (mapDataExists && mapFileCorrectSize) {
                                    updateOnDevice(purchase.getSku(), true);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    updateOnDevice(purchase.getSku(), false);

                                    if (DataModel.getInstance().isAppJustBought(purchase.getSku())) {
                                        downloadData(purchase.getSku());
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed purchase JSON is skipped so the remaining purchases are
                            // still processed.
                            e.printStackTrace();
                        }
                    }
                    // Check if user has legacy purchased SKU's
                    User user = DataModel.getInstance().getCurrentUser();
                    // Second pass over every SKU SkuHelper knows, matched against each purchase's
                    // product id in its JSON. Pro users also get whistler_map and blackcomb_map
                    // written as purchased. The pass stops at once if there is no current user.
                    for (final String currentSku : SkuHelper.skus) {
                        if (user == null) break;

                        if (user.getIsPro() && (currentSku.equals("blackcomb_map") || currentSku.equals("whistler_map"))) {
                            preferencesHelper.write(currentSku, true);
                        }

                        for (final Purchase purchase : purchases) {
                            try {
                                JSONObject json = new JSONObject(purchase.getOriginalJson());
                                Object purchaseSku = json.get(PurchaseHelper.PURCHASE_ID_JSON_NAME);
                                if (purchaseSku.equals(currentSku)) {
                                    preferencesHelper.write(currentSku, true);
                                    // findItem is checked for null first because a purchased
                                    // product id may have no row in MapActivityList.
                                    if (MapActivityList.findItem(currentSku) != null) {
                                        MapActivityList.findItem(currentSku).purchased = true;
                                    }
                                }

                            } catch (final JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                Log.e(TAG, purchase.getSku() + " onPurchasesUpdated: ", e);
                            }
                        }
                    }
                    setBikeParkVisibility();

                    // Runs after the flags are reconciled so the decision to drop the separate
                    // Whistler and Blackcomb rows sees the latest on-disk state.
                    removeWhistlerAndBlackcombMaps();
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onConsumeFinished(final String token, final int result) {
                    Log.d(TAG, "onConsumeFinished: ");
                }

                @Override
                public void onBillingClientSetupFinished() {
                    Log.d(TAG, "onBillingClientSetupFinished: ");
                    // Prices are queried only after billing setup completes, because the
                    // BillingClient must be connected before querySkuDetailsAsync can answer.
                    getPrices(skuList);

                }
            });
            // Shares the billing manager through the DataModel singleton so code outside this
            // activity can reach it.
            DataModel.getInstance().setBillingManager(mBillingManager);

            // Walks SkuHelper.skus in order and stops at "whistler_blackcomb_bundle", so SKUs
            // listed after the bundle are not reconciled here. whistler_map and blackcomb_map are
            // always stored as purchased. Every other SKU's list flag follows its stored
            // preference, and an unstored SKU is written back as false.
            for (String sku : SkuHelper.skus) {
                if (sku.equals("whistler_blackcomb_bundle")) {
                    break;
                }
                if (sku.equals("blackcomb_map") || sku.equals("whistler_map")) {
                    preferencesHelper.write(sku, true);
                    continue;
                }
                boolean purchased = preferencesHelper.readBoolean(sku, false);
                if (purchased == true) {
                    try {
                        // findItem returning null makes this throw, which the catch below logs
                        // before the loop moves on to the next SKU.
                        MapActivityList.findItem(sku).purchased = true;
                        // When a purchased map's file is missing, updatePurchased also marks the
                        // matching adapter row purchased and redraws it.
                        if (!MapHelper.checkExists(sku, this)) {
                            updatePurchased(sku, "onCreate: map.purchased error");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onCreate: ", e);
                    }

                } else {
                    preferencesHelper.write(sku, false);
                    try {
                        MapActivityList.findItem(sku).purchased = false;
                    } catch (Exception e) {
                        Log.e(TAG, "onCreate: ", e);
                    }
                }
            }

            setBikeParkVisibility();

            removeWhistlerAndBlackcombMaps();

            // Must be assigned before getCurrentLocation, which requests updates through this
            // client.
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            getCurrentLocation();

            // Pro users own the two separate maps. updatePurchased also marks the combined
            // whistler_blackcomb_map row as purchased.
            if (dataModel.getCurrentUser().getIsPro()) {
                updatePurchased("whistler_map", "whistler");
                updatePurchased("blackcomb_map", "blackcomb");
            }

            // Friend additions, removals and updates redraw the list. Invite and request events
            // are ignored.
            dataModel.getCurrentUser().setFriendsUpdatedListener(new FriendsUpdatedListener() {
                @Override
                public void onFriendAdded(User user) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onInviteAdded(User user) {

                }

                @Override
                public void onRequestRemoved(User user) {

                }

                @Override
                public void onFriendRemoved(User user) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onInviteRemoved(User user) {

                }

                @Override
                public void onRequestAdded(User user) {

                }

                @Override
                public void onFriendUpdated(User user) {
                    adapter.notifyDataSetChanged();
                }
            });

            // Location and friend-list changes of the current user redraw the list. The other user
            // events are ignored.
            dataModel.getCurrentUser().setUserUpdateListener(new UserUpdateListener() {
                @Override
                public void onLocationChange(User user) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onProfileDetailsChange(User user) {

                }

                @Override
                public void onRequestListChange(User user) {

                }

                @Override
                public void onFriendListChange(User user) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onInviteListChange(User user) {

                }
            });

            dataModel.getCurrentUser().setUsersFetchedListener(new UsersFetchedListener() {
                @Override
                public void onUserFetchCompleted() {
                    // Profile photos load only once the users have been fetched.
                    dataModel.loadUserProfilePhotos(getApplicationContext());
                }
            });

            initBottomNav();

            BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
            Menu menu = bottomNavigationView.getMenu();
            // Marks the first bottom navigation entry as the current screen.
            MenuItem menuItem = menu.getItem(0);
            menuItem.setChecked(true);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    // Fetches the store prices for the given SKUs and shows them in the list.
    private void getPrices(final List<String> skuList) {
        // A response that is not OK, or a null list, leaves the prices untouched. Each returned
        // SKU sets its row's formatted price. A SKU with no list item throws and is logged alone,
        // so the other prices still apply.
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP,
                skuList,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        Log.d(TAG, "onSkuDetailsResponse: " + responseCode);
                        if (responseCode != BillingClient.BillingResponse.OK || skuDetailsList == null) {
                            return;
                        }

                        for (SkuDetails details : skuDetailsList) {
                            try {
                                MapActivityList.findItem(details.getSku()).setPrice(details.getPrice());
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                            }
                        }
                    }
                }
        );
    }

    /**
     * Scales at or above 1.3 are lowered to 1.07, and scaledDensity is rebuilt as fontScale times
     * density. For example, at density 2.0 it becomes 1.07 × 2.0 = 2.14. A scale of 1.29 is below
     * the threshold and stays as it is.
     */
    public void adjustFontScale(Configuration configuration) {
        if (configuration.fontScale >= 1.3F) {
            Log.w(TAG, "fontScale=" + configuration.fontScale);
            Log.w(TAG, "font too big. scale down...");

            configuration.fontScale = 1.07F;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Builds a fresh What's New dialog each call. Pressing OK stores "Version_2.0.0" as true in
     * preferences.
     */
    private AlertDialog showWhatsNewView() {
        whatsNewBuilder = new AlertDialog.Builder(this);
        whatsNewBuilder.setTitle("What's New In This Version");
        whatsNewBuilder.setMessage("Lorem ipsum dolor sit amet, sea cu luptatum intellegat neglegentur, sit suavitate salutatus ad. " +
                "Dicta alterum splendide in sed, ius regione aperiam cotidieque ea. Mei tota aeterno iuvaret ea, dico ridens eu ius. " +
                "Quas meliore apeirian vis in, eu vix solum vitae, vis pericula qualisque conceptam an. Eu has quas torquatos vituperatoribus.\n\n" +
                "Nec ea euismod persequeris, cum et delicata philosophia. Appetere perpetua pro te, ne lucilius laboramus vel, tempor veritus maiestatis " +
                "in quo. Sea harum lucilius sapientem ne, et iuvaret praesent duo. Nostro mollis cetero ei mei, et vis sonet eleifend, mea brute assum voluptua te." +
                " Autem mollis corpora nam ad. Ei detraxit menandri gubergren vim, vero interpretaris vis an, at mentitum constituam delicatissimi vel.\n\n" +
                "If you can no longer access your previously bundled maps, please contact us at info@maps.example\n");
        whatsNewBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preferencesHelper.write("Version_2.0.0", true);
                dialog.dismiss();
            }
        });
        return whatsNewBuilder.create();
    }

    /**
     * One builder is shared by every delete confirmation. Confirm and Cancel each pop one swiped
     * row, and any dismissal redraws the list so a swiped-away row slides back into view.
     */
    private void initAlertBuilder() {
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Delete Map");
        builder.setMessage("Are you sure?\nThis will remove the map from your device.\nYou will still be able to re-download at a later time");
        builder.setPositiveButton("Confirm",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MapListActivity.this.confirmDelete(null);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MapListActivity.this.cancelDelete(null);
                        dialog.dismiss();
                    }
                });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void cancelDelete(View view) {
        // Discards the newest swiped row without touching its file or flags.
        swipedHolder.pop();
        adapter.notifyDataSetChanged();
    }

    private void confirmDelete(View view) {
        // Deletes the swiped map's zip under the app's files directory at maps/<name>.zip. Only a
        // successful delete marks the row off device. The purchased flag is left as it is, so the
        // map can be downloaded again.
        MapHolder swipedMapHolder = swipedHolder.pop();

        try {

            String filePath = getFilesDir() + "/maps/" + SkuHelper.getNameFromSku(swipedMapHolder.getModel().sku) + ".zip";

            File file = new File(filePath);

            boolean deleted = file.delete();

            if (deleted) {
                swipedMapHolder.getModel().onDevice = false;
                Toast.makeText(this, "Map deleted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Problem deleting map", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "confirmDelete: ", e);
        }
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter() {
        // The adapter wraps the shared MapActivityList.MAPS list, so flags set on those items show
        // up in the rows once the adapter is notified.
        adapter = new MapAdapter(MapActivityList.MAPS);

        RecyclerView recycleView = findViewById(R.id.list);
        if (recycleView != null) {
            recycleView.setHasFixedSize(true);
            recycleView.setLayoutManager(new LinearLayoutManager(this));
            recycleView.setAdapter(adapter);
        } else {
            // restartApp runs when the layout has no list view. The swipe helper below is still
            // attached in that case.
            restartApp();
        }
        ItemTouchHelper itemTouchHelper =
                new ItemTouchHelper(new DeleteMapCallback());
        itemTouchHelper.attachToRecyclerView(recycleView);
    }

    private void removeWhistlerAndBlackcombMaps() {
        // The separate Whistler and Blackcomb rows and files are removed when the combined map is
        // on device, or when neither separate map is on device with the right size. For example,
        // with the combined map absent and only whistler_map present, the condition is false and
        // both rows stay.
        if (hasWBMap() || !hasWhistlerOrBlackcombsMaps()) {
            adapter.remove(MapActivityList.findItem("whistler_map"));
            adapter.remove(MapActivityList.findItem("blackcomb_map"));
            adapter.notifyDataSetChanged();
            deleteMap("whistler_map");
            deleteMap("blackcomb_map");
        }
    }

    /**
     * The result of delete is ignored, so a missing file is treated the same as a removed one.
     */
    private void deleteMap(String sku) {
        String filePath = getFilesDir() + "/maps/" + SkuHelper.getNameFromSku(sku) + ".zip";
        File file = new File(filePath);
        file.delete();
    }

    /**
     * Copies a stored purchase of the bike park map into its list item, then reports the item's
     * flag. It returns false when that map has no list item.
     */
    private boolean boughtBikePark() {
        if (MapActivityList.findItem("whistler_bike_park_map") != null) {
            if (preferencesHelper.readBoolean("whistler_bike_park_map", false)) {
                MapActivityList.findItem("whistler_bike_park_map").purchased = true;
            }
            return MapActivityList.findItem("whistler_bike_park_map").purchased;
        }
        return false;
    }

    private boolean hasWBMap() {
        return hasMap("whistler_blackcomb_map");
    }

    private boolean hasWhistlerOrBlackcombsMaps() {
        return hasMap("whistler_map") || hasMap("blackcomb_map");
    }

    /**
     * A map counts as present only when its file exists and has exactly the expected size, so a
     * partial download does not count.
     */
    private boolean hasMap(String sku) {
        return MapHelper.checkExists(sku, getApplicationContext())
                && MapHelper.isCorrectFileSize(sku, getApplicationContext());
    }

    /**
     * Marking either separate map also marks the combined map as purchased. The flag is set both
     * on the MapActivityList item and on the adapter's matching item. Any exception is logged with
     * the SKU and the caller's identifier.
     */
    protected void updatePurchased(String sku, String identifier) {
        try {

            if (sku.equals("whistler_map") || sku.equals("blackcomb_map")) {
                if (MapActivityList.findItem("whistler_blackcomb_map") != null) {
                    MapActivityList.findItem("whistler_blackcomb_map").purchased = true;
                }
                adapter.notifyDataSetChanged();
            }
            if (MapActivityList.findItem(sku) != null) {
                MapActivityList.findItem(sku).purchased = true;
            }
            MapActivityDetails map = adapter.getItem(MapActivityList.findItem(sku));
            if (map != null) {
                map.purchased = true;
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, sku + " " + identifier, e);
        }
    }

    /**
     * Sets the on-device flag on the list item and on the adapter's matching item. The adapter is
     * notified only when the SKU has a list item, or when the SKU is the bundle, which has only
     * the refresh.
     */
    protected void updateOnDevice(String sku, boolean value) {

        try {

            if (sku.equals("whistler_blackcomb_bundle")) {
                adapter.notifyDataSetChanged();
            }

            if (MapActivityList.findItem(sku) != null) {
                MapActivityList.findItem(sku).onDevice = value;
            }
            MapActivityDetails map = MapActivityList.findItem(sku);

            if (map != null) {
                map = adapter.getItem(map);
                if (map != null) {
                    map.onDevice = value;
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, sku + " " + "OnDevice", e);
        }
    }

    private void initDownloadProgressBar() {
        downloadProgress = new ProgressDialog(this);
        // A null number format removes the "current/max" text, so only the percentage is shown.
        downloadProgress.setProgressNumberFormat(null);
        downloadProgress.setMessage("Downloading your map");
        downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgress.setIndeterminate(false);
    }

    /**
     * Compares the file's length in bytes exactly with the size SkuHelper gives for the SKU. A
     * missing file has length 0, so it fails unless the expected size is 0.
     */
    private boolean isCorrectFileSize(String sku) {
        return MapHelper.getMapFile(sku, this).length() == SkuHelper.getFileSize(sku);
    }

    /**
     * Restarts this activity with its original intent, which runs onCreate again.
     */
    public void checkWiFi(View v) {
        Intent i = getIntent();
        finish();
        startActivity(i);
    }

    /**
     * Returns the ThinDownloadManager id of the queued request, or 0 when nothing was queued. For
     * the bundle, the Whistler file is checked first and the Blackcomb file only when Whistler is
     * not allowed. Either way the bundle launch queues both maps and returns 0.
     */
    private int downloadData(String sku) {
        File localFile = MapHelper.getMapFile(sku, this);
        if (sku.equals("whistler_blackcomb_bundle")) {
            localFile = MapHelper.getMapFile("whistler_map", this);
            boolean allowed = downloadDataFile("whistler_map", localFile);
            if (allowed) {
                return launchMapDownload(sku, localFile);
            } else {
                localFile = MapHelper.getMapFile("blackcomb_map", this);
                allowed = downloadDataFile("blackcomb_map", localFile);
                if (allowed) {
                    return launchMapDownload(sku, localFile);
                } else {
                    return 0;
                }
            }
        }

        boolean allowed = downloadDataFile(sku, localFile);
        if (allowed) {
            return launchMapDownload(sku, localFile);
        } else {
            return 0;
        }
    }

    /**
     * Returns true only when the SKU has no running download and Wi-Fi is connected. On mobile
     * data it shows a dialog that can start the download itself and returns false. For a download
     * already running it reshows the progress dialog.
     */
    private boolean downloadDataFile(String sku, File localFile) {
        boolean allowed = false;
        if (!runningDownloads.contains(sku)) {
            ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiCheck = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!wifiCheck.isConnected()) {
                showWifiAlertDialog(sku, localFile);
            } else {
                allowed = true;
            }
        } else {
            showDownloadProgressDialog();
        }
        return allowed;
    }

    /**
     * Maps that need no download return 0 at once. The bundle recurses once per separate map. Any
     * other SKU gets a resumable, high-priority request with retries from SkuHelper's URI to the
     * local file path.
     */
    private int launchMapDownload(final String sku, final File localFile) {
        if (isPaidAppAndBundled(sku)) return 0;

        if (sku.equals("whistler_blackcomb_bundle")) {
            launchMapDownload("whistler_map", MapHelper.getMapFile("whistler_map", this));
            launchMapDownload("blackcomb_map", MapHelper.getMapFile("blackcomb_map", this));
            return 0;
        }

        final Uri downloadUri = SkuHelper.getUri(sku);
        final Uri destinationUri = Uri.parse(localFile.getAbsolutePath());

        DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setRetryPolicy(new DefaultRetryPolicy(10000, 10, 1))
                .setDestinationURI(destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadContext(MapListActivity.this)
                .setDownloadResumable(true)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(final DownloadRequest downloadRequest) {
                        Log.d(TAG, "onDownloadComplete: ");

                        Log.d(TAG, "file download complete, exists: " + localFile.getAbsolutePath() + " " + MapHelper.checkExists(sku, getApplicationContext()));

                        hideDownloadProgressDialog();
                        downloadProgress.setProgress(0);
                        removeSkuFromRunningDownloads(downloadRequest);

                        updatePurchased(sku, "onDownloadComplete: ");
                        preferencesHelper.write(sku, true);
                        updateOnDevice(sku, true);
                        DataModel.getInstance().removeAppJustBought(sku);

                    }

                    @Override
                    public void onDownloadFailed(final DownloadRequest downloadRequest, final int errorCode, final String errorMessage) {
                        hideDownloadProgressDialog();
                        removeSkuFromRunningDownloads(downloadRequest);
                    }

                    @Override
                    public void onProgress(final DownloadRequest downloadRequest, final long totalBytes, final long downloadedBytes, final int progress) {
                        if (progress > previousProgress || previousProgress == 100) {
                            downloadProgress.setProgress(progress);
                            previousProgress = progress;
                        }
                    }
                });
        // Only one request per SKU is queued. A repeat call for a running SKU queues nothing and
        // returns 0.
        if (!runningDownloads.contains(sku)) {
            int id = thinDownloadManager.add(downloadRequest);
            runningDownloads.add(sku);
            showDownloadProgressDialog();
            return id;
        } else {
            return 0;
        }
    }

    /**
     * True for the three Whistler/Blackcomb SKUs when the user is pro, and always true for the
     * village map. launchMapDownload uses this to skip those downloads.
     */
    private boolean isPaidAppAndBundled(String sku) {
        if (DataModel.getInstance().getCurrentUser().getIsPro() && (sku.equals("whistler_map") || sku.equals("blackcomb_map") || sku.equals("whistler_blackcomb_bundle"))) {
            return true;
        }
        if (sku.equals("whistler_village_map")) {
            return true;
        }
        return false;
    }

    private void showWifiAlertDialog(final String sku, final File localFile) {
        // Skipped while the activity is finishing, since showing a dialog on a finishing
        // activity's window can fail.
        if (!MapListActivity.this.isFinishing()) {
            new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                    .setTitle("Download Using Data Connection?")
                    .setMessage("This map is a large download, do you want to download on your data connection?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Accepting starts the download directly, bypassing the Wi-Fi check in
                            // downloadDataFile.
                            launchMapDownload(sku, localFile);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) { // user decided not to go through with download
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        }
    }

    /**
     * The request URI is turned back into a SKU, which must match the SKU that launchMapDownload
     * added.
     */
    protected void removeSkuFromRunningDownloads(final DownloadRequest request) {
        if (runningDownloads.contains(getSkuFromDownloadRequest(request))) {
            runningDownloads.remove(getSkuFromDownloadRequest(request));
        }
    }

    protected String getSkuFromDownloadRequest(final DownloadRequest request) {
        return SkuHelper.getSkuFromUri(request.getUri());
    }

    private void showDownloadProgressDialog() {
        try {
            // Wrapped because showing the dialog can throw once the activity's window is gone.
            downloadProgress.show();
        } catch (Exception e) {
            Log.e(TAG, "showDownloadProgressDialog: ", e);
        }
    }

    private void hideDownloadProgressDialog() {
        // Hidden rather than dismissed, so the same dialog is reused for the next download.
        downloadProgress.hide();
    }


    /**
     * Builds a fresh callback and a low-power request. If neither fine nor coarse location is
     * granted, it asks for fine location and returns, and onRequestPermissionsResult calls this
     * again once that is granted. A null looper delivers callbacks on the calling thread's looper.
     */
    void getCurrentLocation() {
        mLocationCallback = new UpdateLocationCallback();

        LocationRequest mLocationRequest = LocationHelper.createLocationRequestLowPower();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkLocationPermissions();
            return;
        }
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);
    }

    /**
     * Stops the location updates, which onResume starts again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (nDialog != null) {
            nDialog.dismiss();
        }
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list and its swipe handler are set up once; a later resume only redraws the rows.
        if (adapter == null) {
            setupAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        // Starts again the location updates that onPause removed.
        if (mFusedLocationClient != null && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            mFusedLocationClient.requestLocationUpdates(LocationHelper.createLocationRequestLowPower(), mLocationCallback, null /* Looper */);
        }
        // Hides the shared loading dialog that DataModel may be holding.
        ProgressDialog loadingDialog = DataModel.getInstance().getLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        // Purchases are queried again on each resume while the billing client reports OK, which
        // routes the results through onPurchasesUpdated.
        if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() == BillingClient.BillingResponse.OK) {
            mBillingManager.queryPurchases();
        }
        if (nDialog != null) {
            nDialog.dismiss();
        }
    }

    /**
     * Only fine location is requested. If coarse alone is granted, getCurrentLocation still passes
     * its check.
     */
    private void checkLocationPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            getCurrentLocation();
        }
    }

    @Override
    public void onBackPressed() {
        // When the activity was started for a result, the task is moved to the back first.
        // super.onBackPressed still runs afterwards.
        if (getCallingActivity() != null) {
            Log.d(TAG, getCallingActivity().getClassName());
            this.moveTaskToBack(true);
        }
        super.onBackPressed();
    }

    private void showConfirmationModal() {
        // Creates a new dialog from the shared builder for each swipe.
        builder.create().show();
    }

    private void setBikeParkVisibility() {

    }


    /**
     * Accepts both drags and swipes to the left and right.
     */
    private class DeleteMapCallback extends ItemTouchHelper.SimpleCallback {

        public DeleteMapCallback() {
            super(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
            final int fromPos = viewHolder.getAdapterPosition();
            final int toPos = target.getAdapterPosition();
            // Accepts every drag without changing the adapter's order.
            return true;
        }

        // Callback triggered when a user swiped an item.
        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
            MapHolder swipedMapHolder = ((MapHolder) viewHolder);
            boolean purchased = swipedMapHolder.getModel().purchased;
            boolean onDevice = swipedMapHolder.getModel().onDevice;
            boolean bundledAppHolder = swipedMapHolder.getModel().sku == "whistler_village_map";
            if (bundledAppHolder) {
                Toast.makeText(getApplicationContext(), "Cannot delete bundled map", Toast.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
                return;
            }

            if (!purchased || !onDevice) {
                if (!onDevice) {
                    Toast.makeText(MapListActivity.this, "Cannot delete map that has not been downloaded", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MapListActivity.this, "Cannot delete map that has not been purchased", Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
            } else {
                swipedHolder.push(swipedMapHolder);
                showConfirmationModal();
            }
        }
    }

}
