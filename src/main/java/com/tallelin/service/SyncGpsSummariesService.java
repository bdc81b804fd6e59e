package com.tallelin.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;

import com.tallelin.database.AppDatabase;
import com.tallelin.helpers.FileHelper;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.models.GPSStats;
import com.tallelin.models.UllrMap;
import com.tallelin.models.database.GpsSummary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SyncGpsSummariesService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    public static final int JOB_ID = 1;

    private Handler mHandler;
    private SendActivityDataService service = new SendActivityDataService();

    // 10 minutes
    public static final long DEFAULT_SYNC_INTERVAL = 600 * 1000;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncGpsSummariesService.class, JOB_ID, work);
    }

    /**
     * Re-posts itself after each pass, so the sync repeats every ten minutes once onStartCommand
     * has run.
     */
    private Runnable runnableService = new Runnable() {
        @Override
        public void run() {

            syncData();
            mHandler.postDelayed(runnableService, DEFAULT_SYNC_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (mHandler == null) {
            mHandler = new Handler();
            mHandler.post(runnableService);
        }
        return START_STICKY;
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        syncData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Synchronized so the timed loop and onHandleWork cannot upload and delete the same summaries
     * twice.
     */
    private synchronized void syncData() {
        // Nothing is sent without a signed-in user, so the summaries wait for the next pass.
        if (DataModel.getInstance().getCurrentUser() == null) {
            return;
        }
        AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
        List<GpsSummary> gpsSummaries = db.gpsSummaryDao().getAll();
        for (GpsSummary gpsSummary : gpsSummaries) {
            // The summary's name is used as the path of the recorded location file.
            File file = new File(gpsSummary.name);
            ArrayList<Location> locationList = FileHelper.readListOfLocationsFromFile(file);
            try {
                GPSStats gpsStats = new GPSStats(locationList, file);
                int database_id = SkuHelper.getDatabaseId(SkuHelper.getSku(UllrMap.getMapFileName(gpsStats.getMapName())));
                service.start(database_id, gpsStats, file);
                // Removed only once the upload has been sent; a failed upload queues the file
                // again, and a summary whose parsing or sending threw stays for the next pass.
                db.gpsSummaryDao().delete(gpsSummary.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
