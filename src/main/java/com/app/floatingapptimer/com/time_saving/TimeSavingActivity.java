/*
 * Lists the user's daily time-saving results in an expandable list, with a weekly summary card and
 * ads. onCreate sets up the toolbar, the onboarding panel, the ad helper and the summary card for
 * today. onResume reloads every result from the database each time the screen returns, so the list
 * reflects new savings. It then builds a new adapter whose listener toggles groups and removes the
 * banner ad when a ring opens the progress screen. Clicking a day's child row also opens the
 * progress screen for that log's package.
 */
package com.app.floatingapptimer.com.time_saving;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.blocking.AppPreferences;
import app.cards.TimeSavingCard;
import app.db.AppTimerDbHelper;
import app.util.DateFormats;

import com.app.floatingapptimer.com.AppTimerActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.TimeSavingLog;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import java.util.Date;
import java.util.Map;

/**
 * Show a list of savings for the user
 */

public class TimeSavingActivity extends AppTimerActivity {

    ExpandableListView expandableList;
    TimeSavingAdapter adapter;
    int entryCount;

    /**
     * Takes a View argument, as click handlers do. It hides the onboarding panel and saves the
     * dismissal, so onCreate hides the panel on later launches.
     */
    public void closeOnboarding(View fakeShadow){
        View onboardingView = findViewById(R.id.timeSavingOnboarding);
        onboardingView.setVisibility(View.GONE);

        AppPreferences.setDismissedTimeSavingPopup(this, true);
        updateEntryCount(entryCount);
    }

    private void updateEntryCount(int entryCount) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_saving_activity);

        ((TextView)findViewById(R.id.sectionTv))
                .setText(R.string.time_saving_challenges);
        ((ImageView)findViewById(R.id.toolbarIcon))
                .setImageResource(R.drawable.baseline_arrow_back_white_24);
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSavingActivity.this.onBackPressed();
            }
        });

        expandableList = (ExpandableListView) findViewById(R.id.listView);
        // The onboarding panel stays visible until it has been dismissed once.
        if (AppPreferences.getDismissedTimeSavingPopup(this)) {
            findViewById(R.id.timeSavingOnboarding).setVisibility(View.GONE);
        }

        // adContainer and adHelper are inherited fields, set here before the summary card and ad
        // loading use them.
        adContainer = (LinearLayout) findViewById(R.id.nativeAdParent);
        adHelper = new AdManager(this);

        LinearLayout summaryLl = (LinearLayout) findViewById(R.id.summaryCardParentLl);

        // The summary card is keyed to today's date in the shared day format.
        TimeSavingCard timeCardHelper = new TimeSavingCard(this, DateFormats.dayFormat.format(new Date()), adHelper);

        timeCardHelper.addWeeklyCard(summaryLl);

        loadAppOpenAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppTimerDbHelper dbHelper = AppTimerDbHelper.getInstance(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Reads all results on every resume, so returning from the progress screen shows fresh
        // data.
        Map<String, TimeSavingLog> results = TimeSavingLog.getAllTimeSavingResults(db);
        entryCount = results.size();

        // With no results the list is hidden and no adapter or ad is set up.
        if(entryCount == 0){
            expandableList.setVisibility(View.GONE);
        }
        else {
            expandableList.setVisibility(View.VISIBLE);
            adapter = new TimeSavingAdapter(TimeSavingActivity.this, results, new TimeSavingAdapter.OnItemActionListener() {
                @Override
                public void toggleGroup(int position) {
                    if(expandableList.isGroupExpanded(position))
                        expandableList.collapseGroup(position);
                    else
                        expandableList.expandGroup(position);
                }

                @Override
                public void onRingSelected() {
                    destroyBannerAd();
                }
            });

            expandableList.setAdapter(adapter);
            // Group 0 exists here only because the empty case is handled above; the first day
            // starts expanded.
            expandableList.expandGroup(0);

            expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // The adapter returns the group's log for any child position, because each
                    // group has a single child.
                    TimeSavingLog timeSavingLog = (TimeSavingLog) adapter.getChild(groupPosition, childPosition);

                    if(timeSavingLog != null){
                        Intent intent = new Intent(TimeSavingActivity.this, ProgressActivity.class);
                        intent.putExtra("package", timeSavingLog.getAppPackage());

                        startActivity(intent);
                    }

                    // Returning true marks the click as handled, even when the log is null.
                    return true;
                }
            });

            showAd();
            updateEntryCount(entryCount);
        }
    }
}
