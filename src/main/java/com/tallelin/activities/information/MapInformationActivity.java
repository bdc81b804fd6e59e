/*
 * Shows a list of information links for the current map, built from the link list held in
 * DataModel, and lets the user reload it by swiping down. onCreate builds the adapter once from
 * whatever DataModel already holds, so the first screen needs no request. A swipe runs
 * refreshItems, reloadItems and loadRecyclerViewData, which starts
 * GetMapInformationLinksDataService for the current SKU's database id. Both of the service's
 * callbacks end in onItemsLoadComplete, which keeps the empty-list message and the refresh spinner
 * in step with the adapter.
 */
package com.tallelin.activities.information;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.tallelin.R;
import com.tallelin.activities.MenuActivity;
import com.tallelin.activities.friends.PreCachingLayoutManager;
import com.tallelin.helpers.SkuHelper;
import com.tallelin.models.InformationLink;
import com.tallelin.models.response.MapInfoResponse;
import com.tallelin.service.DataModel;
import com.tallelin.service.GetMapInformationLinksDataService;
import com.tallelin.views.adapters.MapInfoAdapter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MapInformationActivity extends MenuActivity {

    private LinearLayoutManager mInfoListManager;
    private MapInfoAdapter mInfoAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mInfoList;
    private TextView contentUnavailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_information);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        contentUnavailable = findViewById(R.id.content_unavailable);

        // Vertical scrolling is switched off for the list itself, so the RecyclerView does not
        // scroll its own rows.
        mInfoListManager = new PreCachingLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mInfoListManager.setReverseLayout(false);

        mInfoList = findViewById(R.id.map_info_list);
        mInfoList.setHasFixedSize(false);
        mInfoList.setLayoutManager(mInfoListManager);
        // Must run after the layout manager is set; it only tunes caching on the list and does not
        // depend on the adapter.
        setupCache(mInfoList);

        // The first adapter is built from the links DataModel already holds, so the list can show
        // content before any refresh.
        try {
            mInfoAdapter = new MapInfoAdapter(getInfoList());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        attachRecyclerViewAdapter();

        initBottomNav();

        // Runs after the adapter exists because it reads its item count; with zero links the
        // "content unavailable" view is shown instead of an empty list.
        setNoContentMessage();
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });
    }

    /**
     * Called once at start-up and again after every load, so the message follows the current
     * adapter: zero items shows it, one or more hides it.
     */
    private void setNoContentMessage() {
        if (mInfoAdapter.getItemCount() == 0) {
            showNoContentMessage();
        } else {
            hideNoContentMessage();
        }
    }

    private void hideNoContentMessage() {
        contentUnavailable.setVisibility(View.GONE);
    }

    private void showNoContentMessage() {
        contentUnavailable.setVisibility(View.VISIBLE);
    }

    /**
     * This method gets called to refresh the information links
     */
    void refreshItems() {
        // Load items; onItemsLoadComplete runs once the load has ended
        reloadItems();
    }

    /**
     * This method is called when loading the information links is done
     */
    void onItemsLoadComplete() {
        // The empty-list check runs before the spinner stops, so both change together after a
        // load.
        setNoContentMessage();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void reloadItems(){
        loadRecyclerViewData();
    }

    private void loadRecyclerViewData(){
        // The spinner is turned on here and turned off by onItemsLoadComplete, once the service
        // has answered.
        mSwipeRefreshLayout.setRefreshing(true);

        // The service is started with the database id for the current SKU, not with the SKU string
        // itself.
        String sku = DataModel.getInstance().getCurrentSku();
        int dbId = SkuHelper.getDatabaseId(sku);
        // The list is rebuilt from what DataModel holds after the service has stored the loaded
        // links; a failed load keeps the list as it is.
        new GetMapInformationLinksDataService() {
            @Override
            public void onResponse(Call<List<MapInfoResponse>> call, Response<List<MapInfoResponse>> response) {
                super.onResponse(call, response);
                try {
                    // A new adapter replaces the old one instead of updating it, so it has to be
                    // set on the RecyclerView again for the new links to appear.
                    mInfoAdapter = new MapInfoAdapter(getInfoList());
                    attachRecyclerViewAdapter();
                } catch (URISyntaxException e) {
                    //TODO: Handle this better
                }
                // Runs even when building the list throws, so the spinner is stopped after every
                // answer.
                onItemsLoadComplete();
            }

            @Override
            public void onFailure(Call<List<MapInfoResponse>> call, Throwable t) {
                super.onFailure(call, t);
                // A failed request still clears the spinner; the old adapter and its rows stay as
                // they were.
                onItemsLoadComplete();
            }
        }.start(dbId);

    }

    /**
     * Converts DataModel's current map info list into InformationLink rows; a URISyntaxException
     * from the conversion reaches the caller.
     */
    private List<InformationLink> getInfoList() throws URISyntaxException {
        return InformationLink.createList(DataModel.getInstance().getMapInfoList());
    }

    @SuppressWarnings("unused")
    private List<InformationLink> getMockInfoList() throws URISyntaxException {
        List<InformationLink> list;
        list = new ArrayList<>();
        InformationLink w = new InformationLink("https://www.resort.example/the-mountain/mountain-conditions/snow-and-weather-report.aspx",
                "Weather", R.drawable.ic_google_plus_white_24dp);
        InformationLink wc = new InformationLink("https://www.resort.example/the-mountain/mountain-conditions/mountain-cams.aspx",
                "Webcams", R.drawable.ic_email_black_24dp);
        InformationLink avalanche = new InformationLink("http://www.avalanche-blog.example/", "Avalanche", R.drawable.ic_done_black_24dp);
        InformationLink exc = new InformationLink("https://www.resort.example/the-mountain/mountain-conditions/terrain-and-lift-status.aspx",
                "weather", R.drawable.fui_ic_googleg_color_24dp);
        InformationLink w2 = new InformationLink("https://www.resort.example/the-mountain/mountain-conditions/snow-and-weather-report.aspx",
                "Weather", R.drawable.ic_google_plus_white_24dp);
        InformationLink wc2 = new InformationLink("https://www.resort.example/the-mountain/mountain-conditions/mountain-cams.aspx",
                "Webcams", R.drawable.ic_email_black_24dp);
        InformationLink avalanche2 = new InformationLink("http://www.avalanche-blog.example/", "Avalanche", R.drawable.ic_done_black_24dp);
        InformationLink exc2 = new InformationLink("https://www.resort.example/the-mountain/mountain-conditions/terrain-and-lift-status.aspx",
                "weather", R.drawable.fui_ic_googleg_color_24dp);

        list.add(w);
        list.add(wc);
        list.add(avalanche);
        list.add(exc);
        list.add(w2);
        list.add(wc2);
        list.add(avalanche2);
        list.add(exc2);
        return list;
    }

    /**
     * Keeps up to 20 off-screen row views ready, so scrolled-back rows are rebound without being
     * created again.
     */
    private void setupCache(RecyclerView list) {
        list.setItemViewCacheSize(20);
        list.setDrawingCacheEnabled(true);
        list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
    }

    /**
     * The adapter is read from the field, so this must run after every assignment to mInfoAdapter.
     */
    private void attachRecyclerViewAdapter() {
        mInfoList.setAdapter(mInfoAdapter);
    }

}
