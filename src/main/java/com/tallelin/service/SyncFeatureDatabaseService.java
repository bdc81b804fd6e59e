package com.tallelin.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;

public class SyncFeatureDatabaseService extends JobIntentService {

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 2;

    private Handler mHandler;
    private static final String TAG = "SyncFeatureDatabaseSer";

    // 1 hour
    public static final long DEFAULT_SYNC_INTERVAL = 60 * 60 * 1000;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, SyncFeatureDatabaseService.class, JOB_ID, work);
    }

    /**
     * Re-posts itself after each sync, so once started it repeats every hour on mHandler's thread
     * until the handler's callbacks are removed.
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
        // The compat path queues the work for onHandleWork; the repeating loop starts only on the
        // first start call.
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
     * Synchronized so the repeating loop and onHandleWork never run a sync at the same time on
     * this instance.
     */
    private synchronized void syncData() {
        DatabaseSync sync = new DatabaseSync();
        sync.sync(false, null);
    }
}
