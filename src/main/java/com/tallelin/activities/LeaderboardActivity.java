/*
 * Loads the leaderboard named by the intent's LeaderboardOptions extra and shows it as
 * UserActivitySummary rows in a RecyclerView, highest value first. onCreate picks the request by
 * the option's type. A ladder goes to showLadder and every other type goes to showTotals; both
 * requests fetch on the io scheduler and deliver on the main looper. Each handler stores the raw
 * response in DataModel, builds rows through getSummary, and passes them to showRows. showRows
 * either sets the adapter or shows the empty message, and a failed request shows the failure
 * message through showError.
 */
package com.tallelin.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tallelin.R;
import com.tallelin.constants.Extras;
import com.tallelin.helpers.Leaderboard;
import com.tallelin.helpers.Metrics;
import com.tallelin.models.LeaderboardOptions;
import com.tallelin.models.UserActivitySummary;
import com.tallelin.models.response.LadderResponse;
import com.tallelin.models.response.LeaderboardResponseV2;
import com.tallelin.models.response.UsersItem;
import com.tallelin.models.rest.UserRequest;
import com.tallelin.service.DataModel;
import com.tallelin.service.GetLeaderboardsDataService;
import com.tallelin.views.adapters.LeaderboardUserAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * One leaderboard of the user and their friends, best first: the season totals of the option's
 * metric, or the contest ladder.
 */
public class LeaderboardActivity extends AppCompatActivity {

    private static final String TAG = "LeaderboardActivity";

    /**
     * Runs each task by posting it to a Handler on the main looper, so the subscribe callbacks can
     * update views directly.
     */
    private final Scheduler mainThread = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    private LeaderboardOptions leaderboardOption;
    private RecyclerView mLeaderboardList;
    private TextView mMessage;
    /**
     * The running request, disposed in onDestroy so that no result reaches the views of a
     * destroyed screen.
     */
    private Disposable request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        // The option must be in the intent: its title is used here, its type picks the request
        // below, and its metric is read in showTotals.
        leaderboardOption = getIntent().getParcelableExtra(Extras.LEADERBOARD_OPTION);
        setTitle(leaderboardOption.getTitle());

        mMessage = findViewById(R.id.leaderboard_message);
        mLeaderboardList = findViewById(R.id.leaderboard_list);
        mLeaderboardList.setLayoutManager(new LinearLayoutManager(this));

        GetLeaderboardsDataService service = new GetLeaderboardsDataService();
        // Ladder options fetch contest data; every other type fetches season totals.
        if (leaderboardOption.getType() == Leaderboard.LADDER) {
            request = service.getContestData(new UserRequest())
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThread)
                    .subscribe(this::showLadder, this::showError);
        } else {
            request = service.getLeaderboardData(new UserRequest())
                    .subscribeOn(Schedulers.io())
                    .observeOn(mainThread)
                    .subscribe(this::showTotals, this::showError);
        }
    }

    @Override
    protected void onDestroy() {
        // Both branches of onCreate assign request, so it is set whenever onCreate has run.
        request.dispose();
        super.onDestroy();
    }

    private void showTotals(List<LeaderboardResponseV2> totals) {
        // The whole response is stored in DataModel before any row is built, including an empty
        // one.
        DataModel.getInstance().setFullLeaderboard(totals);
        int metric = leaderboardOption.getMetric();
        List<UserActivitySummary> rows = new ArrayList<>();
        for (LeaderboardResponseV2 total : totals) {
            // One row per entry, in the option's metric; for example TOTAL_TIME reads the moving
            // time and the row gets the unit s.
            rows.add(getSummary(total.getFirebaseId(), metric, getMetric(total, metric)));
        }
        showRows(rows);
    }

    /**
     * The ladder carries its own metric, which the units follow.
     */
    private void showLadder(List<LadderResponse> contestData) {
        DataModel.getInstance().setContestData(contestData);
        List<UserActivitySummary> rows = new ArrayList<>();
        // Only the first ladder in the response is read; an empty response gives no rows and so
        // the empty message.
        if (!contestData.isEmpty()) {
            // The metric comes from the first ladder, not from leaderboardOption, so both the
            // units and the metric label follow the ladder.
            int metric = Metrics.getMetric(contestData.get(0).getMetric());
            for (UsersItem user : contestData.get(0).getUsers()) {
                rows.add(getSummary(user.getFirebaseId(), metric, user.getValue()));
            }
        }
        showRows(rows);
    }

    private void showRows(List<UserActivitySummary> rows) {
        // With no rows the adapter is never set and the message view is shown instead.
        if (rows.isEmpty()) {
            showMessage(R.string.leaderboard_empty);
            return;
        }
        // Highest value first
        Collections.sort(rows, (a, b) -> Double.compare(Double.parseDouble(b.value), Double.parseDouble(a.value)));
        // Rows are sorted first by parsing back their String.valueOf text, descending; values
        // 12.5, 40.0 and 7.0 end up as 40.0, 12.5, 7.0.
        mLeaderboardList.setAdapter(new LeaderboardUserAdapter(rows));
    }

    private void showError(Throwable throwable) {
        // Logs the cause with its stack trace; the list stays without an adapter.
        Log.e(TAG, "showError: leaderboard request failed", throwable);
        showMessage(R.string.leaderboard_failed);
    }

    private void showMessage(int message) {
        // setText(int) takes a string resource id, and the hidden message view is then made
        // visible.
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
    }

    /**
     * A row in the units LeaderboardUserHolder formats: metres, metres per second or seconds.
     */
    private static UserActivitySummary getSummary(String firebaseId, int metric, double value) {
        String unit;
        // AVERAGE_SPEED and TOTAL_TIME have their own units; every other metric, distance and
        // vertical included, is labelled in metres.
        switch (metric) {
            case Metrics.AVERAGE_SPEED:
                unit = "m/s";
                break;
            case Metrics.TOTAL_TIME:
                unit = "s";
                break;
            default:
                unit = "m";
                break;
        }
        // The value is kept as text, which showRows parses back to a double to sort.
        return new UserActivitySummary(firebaseId, unit, String.valueOf(value), Metrics.getMetricString(metric));
    }

    private static double getMetric(LeaderboardResponseV2 total, int metric) {
        // Any metric not listed falls back to distance, which matches the metre default in
        // getSummary.
        switch (metric) {
            case Metrics.VERTICAL_GAINED:
                return total.getVerticalGained();
            case Metrics.VERTICAL_LOST:
                return total.getVerticalLost();
            case Metrics.AVERAGE_SPEED:
                return total.getAverageSpeed();
            case Metrics.TOTAL_TIME:
                return total.getMovingTime();
            default:
                return total.getDistance();
        }
    }
}
