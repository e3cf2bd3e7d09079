/*
 * Shows hourly app usage for a day and grows the list backwards one day at a time. onResume starts
 * the first load. Later loads come from either a bottom-of-scroll listener or a check that runs
 * after the first layout. Each load goes loadSessions, then a Handler post, then showUsage. The
 * calendar, selectedDate and the HourlyUsageBuilder's now are stepped back together before every
 * backward load. isLoadingPrevious is set before each backward step and cleared at the end of
 * showUsage, so only one earlier day is requested at a time.
 */
package com.app.floatingapptimer.com;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.blocking.AppUsageHelper;
import app.blocking.HourlyUsageBuilder;
import app.cards.FeatureAvailability;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.readings.ReadingsListFragment;
import app.util.DateFormats;

import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.WholeDayHourlyUsage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hour-by-hour usage list that starts at the day given in EXTRA_DAY (today without one) and
 * appends earlier days, newest first, as the user reaches the bottom. The calendar and selectedDate always move together, because every reload
 * reads selectedDate.
 */
public class HourlyUsageActivity extends AppTimerActivity {
    public static String tag;
    public static String EXTRA_DAY = "hourly_usage_day";

    SQLiteDatabase database;

    InstalledAppsHelper settingsStore;

    Map<String, InstalledAppData> installedApps;
    Calendar calendar = Calendar.getInstance();

    /**
     * Raw result of the latest getUsageStats call. It is only copied into daySessions when the
     * delayed runnable runs.
     */
    List<AppSession> fetchedSessions = new ArrayList<>();
    /**
     * Reversed copy of fetchedSessions. This is the list handed to buildUsage for the day being
     * shown.
     */
    List<AppSession> daySessions = new ArrayList<>();

    /**
     * Day key produced by DateFormats.formatter. loadSessions reads it to choose the day, and
     * showUsage uses it as the key for that day's hours-without-usage count.
     */
    String selectedDate;

    HourlyUsageAdapter usageAdapter;

    HourlyUsageBuilder usageCalculator;

    TextView sessionButton;

    ProgressBar loadingBar;

    ImageView backButton;

    LinearLayout bigAdContainer, contentLayout;

    NestedScrollView scrollView;

    RecyclerView hourlyRecycler;

    LinearLayoutManager layoutManager;

    TextView dateLabel;

    /**
     * True from the moment a previous-day load is started until showUsage finishes. It stops the
     * scroll listener from stepping the calendar back twice for one load.
     */
    boolean isLoadingPrevious = false;

    boolean pendingFlag = false;

    FeatureAvailability loaderAdHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hourly_usage_activity);
        // Starts on today, or on the day EXTRA_DAY names. A date that is not today makes later
        // loads take the past-day path, which passes true to getUsageStats and uses the 500 ms
        // delay.
        selectedDate = DateFormats.formatter.format(calendar.getTime());
        if (DateFormats.isValidDate(getIntent().getStringExtra(EXTRA_DAY))) {
            calendar.setTime(DateFormats.parseDayKeyOrNow(getIntent().getStringExtra(EXTRA_DAY)));
            selectedDate = DateFormats.formatter.format(calendar.getTime());
        }
        database = AppTimerDbHelper.getInstance(this).getReadableDatabase();
        settingsStore = InstalledAppsHelper.getInstance(this);
        // adHelper and adContainer are not declared in this class, so these assignments fill
        // fields inherited from AppTimerActivity.
        adHelper = new AdManager(this);
        loaderAdHelper = new FeatureAvailability(adHelper, this, "blocking");
        usageCalculator = new HourlyUsageBuilder(this);
        sessionButton = (TextView) findViewById(R.id.sessionHourlyBtn);
        loadingBar = (ProgressBar) findViewById(R.id.recyclerProgress);
        backButton = (ImageView) findViewById(R.id.backIv);
        contentLayout = (LinearLayout) findViewById(R.id.parentLl);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        adContainer = (LinearLayout) findViewById(R.id.nativeAdParent);
        bigAdContainer = (LinearLayout) findViewById(R.id.bigNativeAdParent);
        dateLabel = (TextView) findViewById(R.id.dateTv);
        hourlyRecycler = (RecyclerView) findViewById(R.id.recyclerView);

        // Kept as a field because the post-layout check in showUsage asks it for the last
        // completely visible row.
        layoutManager = new LinearLayoutManager(hourlyRecycler.getContext());
        hourlyRecycler.setLayoutManager(layoutManager);

        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Scrolled to the bottom: load the previous day
                if (!isLoadingPrevious && scrollView.getScrollY() == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                    isLoadingPrevious = true;
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    selectedDate = DateFormats.formatter.format(calendar.getTime());
                    // The builder gets the moved calendar so it computes hours for the same day
                    // that selectedDate names.
                    usageCalculator.setNow(calendar);

                    loadingBar.setVisibility(View.VISIBLE);
                    reloadUsage(true);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        sessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent lineIntent = new Intent(HourlyUsageActivity.this, DayTimeLineActivity.class);
                // The timeline always opens on the current day, whichever day the list is scrolled
                // to.
                lineIntent.putExtra(DayTimeLineActivity.dateExtraKey, DateFormats.formatter.format(new Date().getTime()));
                lineIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(lineIntent);
            }
        });

        showAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        installedApps = new HashMap<>();

        // For today this passes false, so an existing adapter is left as it is. A past date passes
        // true. Only the first load runs here; later resumes keep the rows already shown.
        if (usageAdapter == null) {
            reloadUsage(!DateFormats.isToday(selectedDate));
        }
    }

    /**
     * getUsageStats runs on the calling thread and the callback fires right after, so the Handler
     * in reloadUsage does the only deferral. The last argument is true for any day other than
     * today.
     */
    private void loadSessions(ReadingsListFragment.UsageLoadCallback callback) {
        AppUsageHelper helper = AppUsageHelper.getInstance(this);
        fetchedSessions = helper.getUsageStats(this, "", false, selectedDate, !DateFormats.isToday(selectedDate)).getAppSessionHourlyList();
        callback.onUsageLoaded();
    }

    /**
     * reload picks both the delay (500 ms when true, 0 otherwise) and the refresh flag later
     * passed to showUsage.
     */
    private void reloadUsage(boolean reload) {
        loadSessions(new ReadingsListFragment.UsageLoadCallback() {
            @Override
            public void onUsageLoaded() {

                long delay = 0;
                if (reload) {
                    delay = 500;
                } else {
                    delay = 0;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        daySessions.clear();
                        daySessions.addAll(fetchedSessions);
                        // buildUsage receives the sessions in the reverse of the order
                        // getAppSessionHourlyList returned them.
                        Collections.reverse(daySessions);

                        showUsage(reload);

                    }
                }, delay);
            }
        });
    }

    /**
     * The first call creates the adapter. Later calls with refresh true append the new day's rows.
     * A call with refresh false while an adapter already exists changes nothing but still clears
     * isLoadingPrevious.
     */
    final void showUsage(boolean refresh) {

        WholeDayHourlyUsage summary = usageCalculator.buildUsage(daySessions, refresh);
        List hourlyUsageList = summary.getHourlySessionUsageList();
        if (usageAdapter == null) {
            Map<String, Integer> usageHours = new HashMap<>();
            // Each day's hours-without-usage count is stored under its own day key, so appended
            // days add entries rather than replacing the first one.
            usageHours.put(selectedDate, summary.getHoursNoUsage());
            usageAdapter = new HourlyUsageAdapter(hourlyUsageList, usageHours, new HourlyUsageAdapter.HourlyUsageListener() {

            }, this);
            hourlyRecycler.setAdapter(usageAdapter);
            // Runs after the first layout. When findLastCompletelyVisibleItemPosition() equals the last index of this day's list, the
            // previous day is loaded without waiting for a scroll.
            hourlyRecycler.post(new Runnable() {
                @Override
                public void run() {
                    // With 24 rows that all fit on screen, the last completely visible position is
                    // 23, which equals 24 - 1, so the previous day loads. With an empty list the
                    // right side is -1, the same value RecyclerView.NO_POSITION has, so an empty
                    // day also triggers a load.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == hourlyUsageList.size() - 1) {
                        isLoadingPrevious = true;
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        selectedDate = DateFormats.formatter.format(calendar.getTime());
                        usageCalculator.setNow(calendar);
                        reloadUsage(true);
                    }
                }
            });

        } else if (refresh) {
            // The old item count is where the new day's rows begin. With 24 rows shown, the next
            // 24 are inserted at positions 24 to 47.
            int start = usageAdapter.getItemCount();
            usageAdapter.addUsages(hourlyUsageList);
            usageAdapter.setHourUsage(selectedDate, summary.getHoursNoUsage());
            usageAdapter.notifyItemRangeInserted(start, hourlyUsageList.size());
        }
        // Reached on every branch, so the next backward load can start.
        isLoadingPrevious = false;
    }
}
