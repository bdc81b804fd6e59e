/*
 * Lists the stored GPS track files and opens the chosen one in GpsTrackActivity. getGPSActivities
 * turns each file from FileHelper into a GPSRecording, and the adapter shows them in that order,
 * which is the order GpsTrackActivity indexes through the "POSITION" extra. Swiping a row pushes
 * its holder onto swipedHolder and opens a confirm dialog. Confirm pops the holder and deletes
 * both the file and the row, while Cancel or dismissing the dialog pops it and redraws the list.
 */
package com.tallelin.activities.mapping;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.tallelin.R;
import com.tallelin.activities.MenuActivity;
import com.tallelin.activities.friends.UserActivity;
import com.tallelin.activities.settings.UserSettingsActivity;
import com.tallelin.helpers.FileHelper;
import com.tallelin.helpers.GetNames;
import com.tallelin.helpers.MapHelper;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.listeners.RecyclerItemClickListener;
import com.tallelin.models.GPSRecording;
import com.tallelin.models.UllrMap;
import com.tallelin.service.DataModel;
import com.tallelin.views.adapters.GpsActivityAdapter;
import com.tallelin.views.holders.GpsActivityHolder;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class GpsTrackListActivity extends MenuActivity {

    private LinearLayoutManager mActivitiesManager;
    private RecyclerView mActivities;
    private GpsActivityAdapter activityAdapter;
    /**
     * Stack of swiped rows waiting for an answer; each swipe pushes one holder and each dialog
     * outcome pops one.
     */
    private ArrayDeque<GpsActivityHolder> swipedHolder;
    /**
     * Empty-state view, visible only when there are no tracks.
     */
    View noActivities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_track_list);

        Toolbar myToolbar = findViewById(R.id.ullr_toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setTitle("GPS");

        setSupportActionBar(myToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        noActivities = findViewById(R.id.no_activities);

        swipedHolder = new ArrayDeque<>();

        mActivitiesManager = new LinearLayoutManager(this);

        mActivities = findViewById(R.id.activitiesList);
        mActivities.setHasFixedSize(true);
        mActivities.setLayoutManager(mActivitiesManager);


        mActivities.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), mActivities, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A track whose map name is "Unknown Map" is checked and opened as Whistler.
                if(activityAdapter.getItem(position).getMapName().equals("Unknown Map")){
                    activityAdapter.getItem(position).setMapName("Whistler");
                }
                String mapName = activityAdapter.getItem(position).getMapName();
                // The sku is derived from the map's file name, and the track opens only if that
                // map is already downloaded.
                String sku = SkuHelper.getSku(UllrMap.getMapFileName(mapName));
                boolean exists = MapHelper.checkExists(sku,getApplicationContext());
                if(!exists) {
                    Toast.makeText(getApplicationContext(),"Please download map",Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog();
                    Intent i = new Intent(getApplicationContext(), GpsTrackActivity.class);
                    // Stored in DataModel before starting, because GpsTrackActivity builds its map
                    // from DataModel's current sku.
                    DataModel.getInstance().setCurrentSku(sku);
                    i.putExtra("MAP_NAME",UllrMap.getMapFileName(activityAdapter.getItem(position).getMapName()));
                    // Passed as a String because GpsTrackActivity casts the extra to String before
                    // parsing it. It indexes the same track-file array this list was built from.
                    i.putExtra("POSITION",String.valueOf(position));
                    i.putExtra("TRACKS_MOUNTAIN",activityAdapter.getItem(position).getMapName());
                    i.putExtra("TRACKS_DATE",activityAdapter.getItem(position).getDateTime());
                    startActivity(i);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) { }
        }));

        attachRecyclerViewAdapter();

        initBottomNav();

        // Built once here and reused by showConfirmationModal for every swipe.
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Delete");
        builder.setMessage("Are you sure?");

        builder.setPositiveButton("Confirm",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Pops the most recently swiped row. Back or an outside tap answers the
                        // dialog as Cancel (see the cancel listener below).
                        confirmDelete(null);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelDelete(null);
                dialog.dismiss();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelDelete(null);
            }
        });

    }

    private void showGpsTrackList(View view) {

    }

    @Override public void showMyProfile(View view) {
        startActivity(new Intent(this, UserSettingsActivity.class));
    }

    @Override public void showMapLibrary(View view) {
        startActivity(new Intent(this, MapListActivity.class));
    }

    @Override public void showOnlineFriends(View view) {
        // The friends screen requires a signed-in Firebase user; otherwise only a toast is shown.
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() == null) {
            //show users not available and prompt login
            Toast.makeText(getApplicationContext(),
                    "Find my friends functionality requires login", Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog();
            startActivity(new Intent(this, UserActivity.class));
        }
    }


    private void attachRecyclerViewAdapter() {
        List<GPSRecording> list = getGPSActivities();
        activityAdapter = new GpsActivityAdapter(list);

        mActivities.setAdapter(activityAdapter);

        // Every swipe on a row is routed to DeleteTrackHandlerRequestCallback.
        ItemTouchHelper.SimpleCallback swipeHandler = new DeleteTrackHandlerRequestCallback();

        new ItemTouchHelper(swipeHandler).attachToRecyclerView(mActivities);

        // The empty-state view is set here and again by confirmDelete when it empties the list.
        if(list.size() == 0){
            showNoActivities();
        } else {
            hideNoActivities();
        }

    }

    private void showNoActivities() {
        noActivities.setVisibility(View.VISIBLE);
    }

    private void hideNoActivities(){
        noActivities.setVisibility(View.GONE);
    }

    /**
     * Builds one GPSRecording per track file, in the order FileHelper returns them, with map name
     * and date taken from GetNames; the first constructor argument is null. An empty file array
     * gives an empty list.
     */
    public List<GPSRecording> getGPSActivities(){
        List<GPSRecording> list = new ArrayList<>();
        File[] allTrackFiles = FileHelper.getAllTracksFromFile(getApplicationContext());
        for (File track: allTrackFiles) {

            GetNames getNames = new GetNames(track).invoke();
            String mapName = getNames.getMapName();
            String date = getNames.getDateTime();

            GPSRecording gpsRecording = new GPSRecording(null,mapName,date,track);
            list.add(gpsRecording);
        }
        return list;
    }

    AlertDialog.Builder builder;

    public void confirmDelete(View v){
        // The stack is last in, first out, so this takes the most recently swiped row.
        // ArrayDeque.pop throws NoSuchElementException on an empty stack, so this must only run
        // after a swipe.
        GpsActivityHolder gpsActivityHolder = swipedHolder.pop();
        gpsActivityHolder.deleteFile();
        activityAdapter.removeItem(gpsActivityHolder.getActivity());
        // The empty-state view is shown once the last row is removed.
        if(activityAdapter.getItemCount() == 0){
            showNoActivities();
        }
    }

    public void cancelDelete(View v){
        swipedHolder.pop();
        // Redraws every row, which brings back the row that was swiped away.
        activityAdapter.notifyDataSetChanged();
    }

    void showConfirmationModal(){
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A swipe to the left or to the right leads to the same delete prompt; onMove changes no data.
     */
    private class DeleteTrackHandlerRequestCallback extends ItemTouchHelper.SimpleCallback {
        public DeleteTrackHandlerRequestCallback() {
            super(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // The holder is kept until the dialog is answered, and that answer decides whether the
            // row is deleted or restored.
            swipedHolder.push((GpsActivityHolder)viewHolder);
            showConfirmationModal();
            Log.i("TAG!", "onSwiped: SSWIPED!");
        }
    }
}
