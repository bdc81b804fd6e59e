/*
 * Drives one row of a RecyclerView list of maps. bind stores the MapActivityDetails model,
 * refreshes its on-device flag from file checks, and picks which of the buy button, download
 * button or open arrow is visible. Buying starts the billing purchase flow. Download and update
 * check Wi-Fi, then queue a resumable ThinDownloadManager request; its listener updates the model,
 * rebinds the row, notifies the listener and starts a database sync. The runningDownloads list is
 * shared by these paths, so each sku is queued once per holder and a row click never opens a map
 * this holder is still downloading.
 */
package com.tallelin.views.holders;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.tallelin.R;
import com.tallelin.helpers.MapHelper;
import com.tallelin.helpers.SharedPreferencesHelper;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.helpers.StorageHelper;
import com.tallelin.models.MapActivityDetails;
import com.tallelin.service.DataModel;
import com.tallelin.service.DataService;
import com.tallelin.service.DatabaseSync;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public final class MapHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = "MapHolder";

    private TextView mTitle;
    private TextView mFriendsOnMap;
    private TextView mOnMap;
    private LinearLayout buyButton;
    private Button downloadButton;
    private Button updateButton;
    private CircleImageView mapThumbNail;
    /**
     * The bound row, set by bind. getSku, onClick and the background and download callbacks read
     * it; the callbacks compare it with the model they captured to tell whether the holder has
     * been rebound since.
     */
    private MapActivityDetails model;
    private ImageView mArrow;
    /**
     * One horizontal progress dialog per holder, created in the constructor and reused by every
     * download this holder starts. It is shown when a download is queued or a running one is
     * requested again, and hidden on completion or failure.
     */
    private ProgressDialog downloadProgress;


    public MapActivityDetails getModel() {
        return model;
    }


    private ThinDownloadManager thinDownloadManager;
    /**
     * Highest percentage already shown in downloadProgress. All downloads of this holder share it,
     * and it is only reset by a value of 100, as onProgress explains.
     */
    private int previousProgress = 0;
    private SharedPreferencesHelper preferencesHelper;
    /**
     * Binary thresholds for bytes2String: each unit is 1024 times the one before, so 1 MB is
     * 1,048,576 bytes.
     */
    private static double SPACE_KB = 1024;
    private static double SPACE_MB = 1024 * SPACE_KB;
    private static double SPACE_GB = 1024 * SPACE_MB;
    private static double SPACE_TB = 1024 * SPACE_GB;
    /**
     * Skus queued by this holder that have not yet completed or failed. They are added in
     * launchMapDownload and removed in removeSkuFromRunningDownloads.
     */
    private ArrayList<String> runningDownloads = new ArrayList<>();

    private NetworkInfo wifiCheck;

    private MyCustomObjectListener listener = null;
    /**
     * The sync dialog created in SyncDb and passed to DatabaseSync. onClick uses a local variable
     * of the same name instead.
     */
    private ProgressDialog pd;

    public void setCustomObjectListener(MyCustomObjectListener listener) {
        this.listener = listener;
    }

    /**
     * Callback fired after a download completes and the row has been rebound, so the owner can
     * refresh its data.
     */
    public interface MyCustomObjectListener {
        void onDataLoaded();
    }

    private String mMapName;
    /**
     * mMapName and mMapActivity keep the last map opened by a row click; onClick sets them just
     * before loadMap.
     */
    private MapActivityDetails mMapActivity;

    /**
     * Looks up every view once. Clicks on the whole row and on the arrow both go to onClick, while
     * the three buttons get their own handlers. The download manager and preferences helper are
     * private to this holder.
     */
    public MapHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        thinDownloadManager = new ThinDownloadManager();
        preferencesHelper = new SharedPreferencesHelper(view.getContext());
        mTitle = (TextView) view.findViewById(R.id.title);
        mFriendsOnMap = (TextView) view.findViewById(R.id.friendsOnMap);
        mOnMap = (TextView) view.findViewById(R.id.onMap);
        buyButton = (LinearLayout) view.findViewById(R.id.buy_map_button);
        downloadButton = (Button) view.findViewById(R.id.download_map_button);
        updateButton = (Button) view.findViewById(R.id.update_map_button);
        mapThumbNail = view.findViewById(R.id.map_thumb);
        mArrow = view.findViewById(R.id.arrow_drawable);
        mArrow.setOnClickListener(this);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update handler deletes the existing zip at files/maps/<name from sku>.zip
                // before the map is downloaded again through downloadMap.
                String path = FacebookSdk.getApplicationContext().getFilesDir()
                        + "/maps/" + SkuHelper.getNameFromSku(getSku()) + ".zip";
                File f = new File(path);
                f.delete();
                downloadMap(v);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyMap(v);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadMap(v);
            }
        });
        // Built here once so every later download reuses the same dialog.
        initDownloadProgressBar();
    }


    public synchronized void setTitleId(int titleId) {
        mTitle.setText(titleId);
    }


    public synchronized void setDescription(String description) {

        mFriendsOnMap.setText(description);
    }

    public synchronized void setOnMap(String onMap) {
        mOnMap.setText(onMap);
    }

    public void hideFriendsOnMap() {
        mFriendsOnMap.setVisibility(View.GONE);

    }

    public void showFriendsOnMap() {
        mFriendsOnMap.setVisibility(View.VISIBLE);

    }

    public void hideDownloadButton() {
        downloadButton.setVisibility(View.GONE);
    }

    public void hideBuyButton() {
        buyButton.setVisibility(View.GONE);
    }

    /**
     * Reads model.isDownloading, so a model must already be bound. A running download shows text
     * with no icon; otherwise the button shows only the download icon with empty text.
     */
    public void showDownloadButton() {
        downloadButton.setVisibility(View.VISIBLE);

        if (model.isDownloading) {
            downloadButton.setText("Downloading... ");
            downloadButton.setCompoundDrawables(null, null, null, null);

        } else {
            downloadButton.setText("");
            Drawable dr = ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.baseline_get_app_black_24);
            downloadButton.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
        }

    }

    /**
     * The price view is looked up in the row on each call and filled from the bound model.
     */
    public void showBuyButton() {
        buyButton.setVisibility(View.VISIBLE);
        TextView price = (TextView) itemView.findViewById(R.id.price_text);
        price.setText(model.getPrice());
    }

    /**
     * Returns early when the model has no sku. The space check only warns with a toast: the sku is
     * still recorded as just bought and the "inapp" purchase flow still starts.
     */
    public void buyMap(View v) {
        Log.d(TAG, "buyMap: here!");
        String sku = getSku();
        if (sku == null) {
            return;
        }
        StorageHelper storageHelper = new StorageHelper(FacebookSdk.getApplicationContext().getFilesDir().getAbsolutePath());

        String humanreadablesize = StorageHelper.bytesToHuman(SkuHelper.getFileSize(sku));

        // Free bytes must strictly exceed the file size; for example, 200 MB free against a 250 MB
        // map gives false and shows the warning.
        boolean enoughSpace = storageHelper.freeMemory() > SkuHelper.getFileSize(sku);
        if (!enoughSpace) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Warning, your map requires at least " + humanreadablesize + " of free space." +
                    "Please free some storage space before continuing with this purchase", Toast.LENGTH_LONG).show();
        }

        DataModel.getInstance().addAppJustBought(sku);
        DataModel.getInstance().getBillingManager().initiatePurchaseFlow(sku, "inapp");

    }

    protected String getSku() {
        return model.sku;
    }

    /**
     * Picks the largest unit whose threshold the size reaches and formats it with at most two
     * decimals. For example, 1,572,864 bytes is at least 1,048,576 but below a GB, so it becomes
     * 1,572,864 / 1,048,576 = 1.5 MB. Sizes under 1024, including negative ones, stay in bytes.
     * Any formatting exception falls back to the raw count.
     */
    public static String bytes2String(long sizeInBytes) {

        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(2);

        try {
            double dSizeInBytes = sizeInBytes;
            if (dSizeInBytes < SPACE_KB) {
                return nf.format(sizeInBytes) + " Byte(s)";
            } else if (dSizeInBytes < SPACE_MB) {
                return nf.format(dSizeInBytes / SPACE_KB) + " KB";
            } else if (dSizeInBytes < SPACE_GB) {
                return nf.format(dSizeInBytes / SPACE_MB) + " MB";
            } else if (dSizeInBytes < SPACE_TB) {
                return nf.format(dSizeInBytes / SPACE_GB) + " GB";
            } else {
                return nf.format(dSizeInBytes / SPACE_TB) + " TB";
            }
        } catch (Exception e) {
            return sizeInBytes + " Byte(s)";
        }
    }

    /**
     * A determinate horizontal style lets onProgress show a percentage together with the byte
     * counts.
     */
    private void initDownloadProgressBar() {
        downloadProgress = new ProgressDialog(itemView.getContext());
        downloadProgress.setMessage("Downloading your map");
        downloadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgress.setIndeterminate(false);
    }

    /**
     * Expects a bound model with a sku. The free-space warning does not block anything, and
     * downloadData always runs afterwards.
     */
    private void downloadMap(View v) {
        Log.d(TAG, "download map: here!");
        String sku = getSku();
        StorageHelper storageHelper = new StorageHelper(FacebookSdk.getApplicationContext().getFilesDir().getAbsolutePath());
        String humanreadablesize = StorageHelper.bytesToHuman(SkuHelper.getFileSize(sku));

        boolean enoughSpace = storageHelper.freeMemory() > SkuHelper.getFileSize(sku);
        if (!enoughSpace) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Warning, your map requires at least " + humanreadablesize + " of free space." +
                    "Please free some storage space before continuing with this purchase", Toast.LENGTH_LONG).show();
        }
        downloadData(sku);
    }


    /**
     * onDevice is recomputed only when there is a sku; it then needs both a file that exists and
     * one of the correct size. Without a sku the model's earlier value stays.
     */
    public void bind(MapActivityDetails model, int position) {
        this.model = model;
        String sku = model.sku;
        if (sku != null) {
            boolean onDevice = MapHelper.checkExists(sku, FacebookSdk.getApplicationContext());
            boolean isCorrectFileSize = MapHelper.isCorrectFileSize(model.sku, FacebookSdk.getApplicationContext());
            model.onDevice = onDevice && isCorrectFileSize;

        }
        setTitleId(model.titleId);
        // Hidden first because generateFriendsOnMap only ever shows the view when the count is
        // nonzero, so a recycled row must start hidden.
        hideFriendsOnMap();
        setDescription(generateFriendsOnMap(model.sku));
        setOnMap(DataService.getInstance().getOnMapText(model.sku));
        // setDownloadMapVisibility runs afterwards and sets the buy button again, so its three-way
        // choice decides the final state.
        setBuyMapVisibility(buyButton, model);
        setDownloadMapVisibility(model);
        setThumbnail();
        // Runs last because it reads the title text set above and captures the model bound here.
        setUpdateButton();
    }

    /**
     * Compares the server's Content-Length with the local file length on a background thread,
     * because network work cannot run on the main thread. The resulting visibility changes are
     * posted back to the main looper, and dropped if the holder has been bound to another model
     * by then.
     */
    private void setUpdateButton() {
        updateButton.setText("Update " + mTitle.getText().toString());
        final MapActivityDetails boundModel = model;

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    final String sku = boundModel.sku;
                    // A missing Content-Length gives -1, and a missing local file gives 0. Either
                    // case counts as a mismatch. The long length is cast to int before comparing.
                    // A model without a sku has no file to update, so it counts as a match.
                    boolean fileSizeMatches = sku == null || checkServerFileSize(sku) == (int) MapHelper.getMapFile(sku, FacebookSdk.getApplicationContext()).length();
                    // An update is offered only for a map already on device whose size differs
                    // from the server's. Otherwise the update button is hidden and the buy and
                    // download controls already chosen by bind apply.
                    if (!fileSizeMatches && boundModel.onDevice) {
                        Log.i("sasa", "file_size doesn't match for sku " + sku);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The identity check runs on the main thread because bind can run
                                // again between the post and its execution. The row must also be
                                // purchased and not the "whistler_village_map" sku.
                                if (model != boundModel || !boundModel.purchased || sku.equals("whistler_village_map")) {
                                    return;
                                } else {
                                    updateButton.setVisibility(View.VISIBLE);
                                    downloadButton.setVisibility(View.GONE);
                                    Log.i("sasa", "setting update button to visible " + sku);
                                }
                            }
                        });

                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (model != boundModel) {
                                    return;
                                }
                                updateButton.setVisibility(View.GONE);
                                Log.i("sasa", "setting update button to invisible " + sku);
                            }
                        });

                    }
                } catch (IOException e) {
                    // A connection failure skips both posts, so the update button keeps whatever
                    // visibility it had before.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Opens a connection to the sku's URI and returns the Content-Length header, or -1 when it is
     * absent. The call blocks, so inside this class it runs only on the thread started by
     * setUpdateButton.
     */
    protected int checkServerFileSize(String sku) throws IOException {
        URL url = new URL(SkuHelper.getUri(sku).toString());
        URLConnection conn = url.openConnection();
        conn.connect();
        return conn.getContentLength();
    }

    /**
     * whistler_thumb is the default for a sku that matches no case. A null sku is mapped to ""
     * because a switch on a null String throws NullPointerException.
     */
    private void setThumbnail() {
        String sku = getSku();
        Drawable dr = FacebookSdk.getApplicationContext().getDrawable(R.drawable.whistler_thumb);
        switch (sku == null ? "" : sku) {
            case "whistler_map":
                dr = FacebookSdk.getApplicationContext().getDrawable(R.drawable.whistlermap);
                break;
            case "blackcomb_map":
                dr = FacebookSdk.getApplicationContext().getDrawable(R.drawable.blackcomb_thumb);
                break;
            case "spearhead_map":
                dr = FacebookSdk.getApplicationContext().getDrawable(R.drawable.spearheadmap);
                break;
            case "whistler_village_map":
                dr = FacebookSdk.getApplicationContext().getDrawable(R.drawable.whistlervillagemap);
                break;
            case "whistler_valley_adventure_map":
                dr = FacebookSdk.getApplicationContext().getDrawable(R.drawable.whistler_adventure_thumb);
                break;
            case "whistler_bike_park_map":
                dr = FacebookSdk.getApplicationContext().getDrawable(R.drawable.whistlerbikeparkmap);
                break;
        }
        mapThumbNail.setImageDrawable(dr);
    }


    /**
     * Three states. A map that is neither purchased nor on device shows buy. A purchased map not
     * on device shows download. Any map on device shows the open arrow, even an unpurchased one.
     */
    private void setDownloadMapVisibility(MapActivityDetails mapActivityDetails) {
        if (!mapActivityDetails.purchased && !mapActivityDetails.onDevice) {
            Crashlytics.log(Log.VERBOSE, TAG, mapActivityDetails.sku + " not on device, not purchased, showing buy button");
            showBuyButton();
            hideDownloadButton();
            hideRightArrow();
        } else if (!mapActivityDetails.onDevice) {
            Crashlytics.log(Log.VERBOSE, TAG, mapActivityDetails.sku + " not on device, showing download button");
            hideBuyButton();
            showDownloadButton();
            hideRightArrow();
        } else {
            Crashlytics.log(Log.VERBOSE, TAG, mapActivityDetails.sku + "showing open button");
            hideBuyButton();
            hideDownloadButton();
            showRightArrow();
        }
    }

    private void setBuyMapVisibility(LinearLayout buyButton, MapActivityDetails mapActivityDetails
    ) {
        // Buy is shown only when the map is neither purchased nor on device.
        if (mapActivityDetails.purchased || mapActivityDetails.onDevice) {
            Crashlytics.log(Log.VERBOSE, TAG, mapActivityDetails.sku + "purchased OR on device, hiding buy button");
            hideBuyButton();
        } else {
            Crashlytics.log(Log.VERBOSE, TAG, mapActivityDetails.sku + "not purchased AND not on device, showing buy button");
            showBuyButton();
        }
    }

    private void showRightArrow() {
        mArrow.setVisibility(View.VISIBLE);
    }

    private void hideRightArrow() {
        // INVISIBLE keeps the arrow's layout space, so the row does not shift when it appears.
        mArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the count as text, for example "0" or "3". It only shows the view and never hides
     * it, relying on bind to have hidden it first.
     */
    protected String generateFriendsOnMap(String sku) {
        int friendsOnMap = DataService.getInstance().getFriendsOnMapCount(sku);
        if (friendsOnMap != 0) {
            showFriendsOnMap();
        }
        return String.valueOf(friendsOnMap);
    }

    /**
     * The loading dialog is registered in DataModel before the purchase check, so clicks on
     * unpurchased rows also replace it. A map opens only when it is purchased, its file exists
     * with the correct size, and this holder is not downloading its sku.
     */
    @Override
    public void onClick(View view) {
        Crashlytics.log(Log.INFO, TAG, "onClick");
        ProgressDialog pd = new ProgressDialog(itemView.getContext());
        pd.setMessage("Loading..");
        pd.setIndeterminate(false);
        pd.setCancelable(true);
        DataModel.getInstance().setLoadingDialog(pd);
        String mapName = SkuHelper.getNameFromSku(this.model.sku);
        if (!this.model.purchased) {
            return;
        }

        String sku = this.model.sku;
        boolean onDevice = MapHelper.checkExists(sku, itemView.getContext());
        boolean isCorrectFileSize = MapHelper.isCorrectFileSize(sku, itemView.getContext());
        boolean notDownloading = !runningDownloads.contains(sku);
        if (onDevice && isCorrectFileSize && notDownloading) {
            pd.show();
            Bundle params = new Bundle();
            params.putString("item_name", mapName);
            params.putString("content_type", "map");
            MapActivityDetails mapActivity = getModel();
            mMapName = mapName;
            mMapActivity = mapActivity;

            loadMap(mapName, mapActivity);

        }
    }

    /**
     * Starts the model's activity class with NEW_TASK and the map name and sku as extras. The sku
     * is taken from the bound model rather than from mapActivity, and DataModel records the
     * current name and sku before the activity starts.
     */
    protected void loadMap(String mapName, MapActivityDetails mapActivity) {
        Intent i = new Intent(itemView.getContext(), mapActivity.activityClass);
        i.putExtra("MAP_NAME", mapName);
        i.putExtra("MAP_SKU", model.sku);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DataModel.getInstance().setCurrentMapName(mapName);
        DataModel.getInstance().setCurrentSku(this.model.sku);
        itemView.getContext().startActivity(i);
    }

    /**
     * For the bundle sku, the whistler part is checked first. If it may start now, launching the
     * bundle queues both parts. If not, the blackcomb part is checked the same way, so without
     * Wi-Fi two data prompts can appear. The return is the manager's id, or 0 when nothing was
     * queued or when the sku is the bundle, whose recursive launches keep no id.
     */
    private int downloadData(String sku) {
        File mapSourceFile = MapHelper.getMapFile(sku, itemView.getContext());
        int downloadId = 0;
        if (sku.equals("whistler_blackcomb_bundle")) {
            String sku2 = "whistler_map";
            String sku3 = "blackcomb_map";
            File mapFile = MapHelper.getMapFile(sku2, itemView.getContext());
            boolean downloading = downloadDataFile(sku2, mapFile);
            if (downloading) {
                downloadId = launchMapDownload(sku, mapFile);
            } else {
                File mapFile2 = MapHelper.getMapFile(sku3, itemView.getContext());
                boolean downloading2 = downloadDataFile(sku3, mapFile2);
                if (downloading2) {
                    downloadId = launchMapDownload(sku, mapFile2);
                }
            }
        } else {
            boolean downloading = downloadDataFile(sku, mapSourceFile);
            if (downloading) {
                downloadId = launchMapDownload(sku, mapSourceFile);
            }
        }
        return downloadId;
    }

    /**
     * Returns true only when the sku is not already running and Wi-Fi is connected; the caller
     * must queue only on true. Otherwise it either shows the mobile-data prompt, which can queue
     * the download itself, or shows the progress dialog again for the download already running.
     */
    private boolean downloadDataFile(String sku, File mapSourceFile) {
        if (!runningDownloads.contains(sku)) {
            ConnectivityManager connManager = (ConnectivityManager) itemView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiCheck = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiCheck.isConnected()) {
                return true;
            } else {
                showWifiAlertDialog(sku, mapSourceFile);
            }
        } else {
            showDownloadProgressDialog();
        }
        return false;
    }

    /**
     * Answering yes queues the download directly, skipping the Wi-Fi check; answering no leaves
     * nothing queued.
     */
    private void showWifiAlertDialog(final String sku, final File mapSourceFile) {
        new AlertDialog.Builder(itemView.getContext(), android.R.style.Theme_Material_Dialog_Alert)
                .setTitle("Download Using Data Connection?")
                .setMessage("This map is a large download, do you want to download on your data connection?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        launchMapDownload(sku, mapSourceFile);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * The bundle sku recurses into its two component skus and returns 0. Any other sku builds a
     * request from SkuHelper's URI to the given file and queues it unless the sku is already
     * running. The button text changes to "Downloading" even when the request is not queued.
     */
    private int launchMapDownload(final String sku, final File mapSourceFile) {
        int downloadId = 0;
        // The model the download is for, which the holder may no longer show when it ends.
        final MapActivityDetails downloadModel = model;
        if (sku.equals("whistler_blackcomb_bundle")) {
            launchMapDownload("whistler_map", MapHelper.getMapFile("whistler_map", itemView.getContext()));
            launchMapDownload("blackcomb_map", MapHelper.getMapFile("blackcomb_map", itemView.getContext()));
        } else {
            downloadButton.setText("Downloading");
            Uri downloadUri = SkuHelper.getUri(sku);
            // Parsing a plain absolute path gives a URI with no scheme, only the file path.
            Uri destinationUri = Uri.parse(mapSourceFile.getAbsolutePath());
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setRetryPolicy(new DefaultRetryPolicy(
                            10000, // Timeout, intial
                            10, // max number of retries
                            1f // backoff multiplier
                    ))
                    .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                    .setDownloadContext(this)
                    .setDownloadResumable(true)
                    .setStatusListener(new DownloadStatusListenerV1() {

                        @Override
                        public void onDownloadComplete(DownloadRequest downloadRequest) {
                            Log.d(TAG, "onDownloadComplete: ");
                            Log.d(TAG, "file download complete, exists: "
                                    + mapSourceFile.getAbsolutePath() + " "
                                    + MapHelper.checkExists(sku, itemView.getContext()));
                            // Resets the shared dialog to 0, clears the sku from runningDownloads,
                            // marks the captured model purchased and on device, and stores true
                            // under the sku in preferences.
                            hideDownloadProgressDialog();
                            downloadProgress.setProgress(0);
                            removeSkuFromRunningDownloads(downloadRequest);
                            downloadModel.purchased = true;
                            downloadModel.onDevice = true;
                            preferencesHelper.write(sku, true);
                            downloadModel.isDownloading = false;
                            // Rebinding right after the flags are set switches the row from
                            // download to open controls; the listener redraws the map's own row
                            // if the holder now shows another.
                            bind(model, getAdapterPosition());
                            if (listener != null) {
                                listener.onDataLoaded();
                            }
                            // Then starts a database sync with its own dialog.
                            SyncDb();
                        }

                        @Override
                        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                            // A failure leaves the purchased and on-device flags unchanged and
                            // does not rebind the row.
                            hideDownloadProgressDialog();
                            removeSkuFromRunningDownloads(downloadRequest);
                            downloadModel.isDownloading = false;
                            Toast.makeText(FacebookSdk.getApplicationContext(), "There was a problem downloading your map. If this error persists please contact us for support", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "onDownloadFailed: " + errorMessage);
                        }

                        @Override
                        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                            // Logs only at percentages that are multiples of 5.
                            if (progress % 5 == 0) {
                                Log.d(TAG, "onProgress: " + downloadRequest.getDownloadId() + " " + progress + "%");
                            }
                            // Download progress update
                            if (progress > previousProgress || previousProgress == 100) {
                                // Progress is applied only when it rises, or when the last value
                                // shown was 100, so the dialog never moves backwards within a
                                // download. For example, 40 after 45 is ignored, while 3 after 100
                                // is shown and becomes the new baseline.
                                downloadProgress.setProgress(progress);

                                // For example, 1,572,864 of 20,971,520 bytes reads "1.5 MB/20 MB".
                                downloadProgress.setProgressNumberFormat(bytes2String(downloadedBytes) + "/" + bytes2String(totalBytes));
                                previousProgress = progress;
                            }
                        }

                    });
            // The sku is added to the list only after the manager accepts the request, and the
            // returned id becomes this method's result.
            if (!runningDownloads.contains(sku)) {
                downloadId = thinDownloadManager.add(downloadRequest);
                runningDownloads.add(sku);
                showDownloadProgressDialog();
            }
        }
        return downloadId;
    }


    /**
     * A failure while creating or showing the dialog is logged and the sync still runs.
     * DatabaseSync.sync receives true and the dialog field.
     */
    protected void SyncDb() {
        try {
            pd = new ProgressDialog(itemView.getContext());
            pd.setMessage("Syncing....");
            pd.show();
        } catch (Exception e) {
            Log.e(TAG, "SyncDb: ", e);
        }
        Toast.makeText(FacebookSdk.getApplicationContext(), "Syncing database", Toast.LENGTH_LONG).show();

        DatabaseSync dbs = new DatabaseSync();
        dbs.sync(true, pd);
    }

    /**
     * Recovers the sku from the request's URI through SkuHelper and removes both its exact and
     * lowercase forms, so an entry stored in either case is cleared. The button text goes back to
     * "Download" in every case.
     */
    protected void removeSkuFromRunningDownloads(DownloadRequest downloadRequest) {

        if (runningDownloads.contains(getSkuFromDownloadRequest(downloadRequest)) ||
                runningDownloads.contains(getSkuFromDownloadRequest(downloadRequest).toLowerCase())) {
            runningDownloads.remove(getSkuFromDownloadRequest(downloadRequest));
            runningDownloads.remove(getSkuFromDownloadRequest(downloadRequest).toLowerCase());
        }
        downloadButton.setText("Download");
    }

    protected String getSkuFromDownloadRequest(DownloadRequest downloadRequest) {
        return SkuHelper.getSkuFromUri(downloadRequest.getUri());
    }


    /**
     * Any exception from show is logged instead of being thrown to the download callbacks or click
     * handlers.
     */
    private void showDownloadProgressDialog() {
        try {
            downloadProgress.show();
        } catch (Exception e) {
            Log.e(TAG, "showDownloadProgressDialog: ", e);
        }
    }

    private void hideDownloadProgressDialog() {

        // hide keeps the dialog object, so the next download can show the same instance again.
        downloadProgress.hide();
    }
}
