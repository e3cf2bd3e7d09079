package com.app.floatingapptimer.com.readings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.app.floatingapptimer.com.AboutActivity;
import com.app.floatingapptimer.com.AppTimerActivity;
import com.app.floatingapptimer.com.FeedbackActivity;
import com.app.floatingapptimer.com.LocalTrialCountdownMoreInfoActivity;
import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.NotificationLogContinousHistoryActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.SettingsActivity;
import com.app.floatingapptimer.com.TermsConditionsActvity;
import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.IndicatorSettings;
import com.app.floatingapptimer.com.model.ReadingsListAndDaySummary;
import com.app.floatingapptimer.com.stats.StatsFragment;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Arrays;

import analytics.AnalyticsEvents;
import app.blocking.AppPreferences;
import app.blocking.NotificationHelper;
import app.blocking.PermissionHelper;
import app.blocking.PromotionTimeoutHelper;
import app.blocking.UsageChartView;
import app.cards.MessageBadge;
import app.charts.BlockingFragment;
import app.charts.DaysViewPagerFragment;
import app.charts.NotificationPermissionFragment;
import app.charts.PagerFragmentAdapter;
import app.charts.PremiumFeaturesFragment;
import app.db.AppTimerDbHelper;
import app.util.TimeFormatter;

/**
 * The home screen: the daily usage pages, stats, blocks and features tabs under a toolbar whose
 * menu opens the app's other screens. It starts the tracking service in the foreground, binds it
 * for the tabs, and acts on the extras of the notification that opened it.
 */
public class ReadingsListActivity extends AppTimerActivity implements PremiumFeaturesFragment.ServiceProvider,
        DaysViewPagerFragment.DaysPagerListener {
    /**
     * Set once today's page has been created; until then the other day pages stay empty.
     */
    public static boolean appRaterDismissed = false;
    /**
     * Set once today's page has loaded and refreshed the line chart, so that happens once.
     */
    public static boolean appRaterShownOnce = false;
    /**
     * The blocks tab rebuilds its list on resume while this is set.
     */
    public static boolean refreshRequested = true;

    static final int DAYS_TAB = 0;
    static final int BLOCKING_TAB = 2;
    static final int FEATURES_TAB = 3;
    static final String[] TAB_TITLES = {"Daily", "Stats", "Blocks", "Features"};
    static final String[] MENU_TITLES = {"Settings", "Session notifications", "App notifications",
            "Trial", "Feedback", "Terms and privacy", "About"};

    NewService service;
    boolean serviceBound = false;
    DaysViewPagerFragment daysFragment;
    PremiumFeaturesFragment featuresFragment;
    TabLayout tabLayout;
    TabLayout daysTabLayout;
    View dailyHeader;
    View latestDayButton;
    FrameLayout messageBadge;
    UsageChartView lineChart;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            service = ((NewService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readings_list);
        setSupportActionBar(findViewById(R.id.homeToolbar));
        messageBadge = findViewById(R.id.messageBadgeFl);
        dailyHeader = findViewById(R.id.dailyHeaderLl);
        daysTabLayout = findViewById(R.id.daysTabLayout);
        latestDayButton = findViewById(R.id.latestDayBtn);
        latestDayButton.setOnClickListener(v -> daysFragment.showLatestPage());
        lineChart = new UsageChartView(this, findViewById(R.id.homeLineChart), findViewById(R.id.lineChartRl),
                findViewById(R.id.chartModeTv));
        refreshLineChart();

        // The listener and service provider must be set before the pages build their views, on
        // the pages the pager shows: after a recreation, those it restored.
        PagerFragmentAdapter tabsAdapter = new PagerFragmentAdapter(this, Arrays.asList(DaysViewPagerFragment.newInstance(),
                StatsFragment.newInstance(), BlockingFragment.newInstance(), PremiumFeaturesFragment.newInstance()));
        daysFragment = (DaysViewPagerFragment) tabsAdapter.getFragment(0);
        daysFragment.setListener(this);
        ((BlockingFragment) tabsAdapter.getFragment(2)).setServiceProvider(this);
        featuresFragment = (PremiumFeaturesFragment) tabsAdapter.getFragment(3);
        featuresFragment.setServiceProvider(this);

        ViewPager2 tabsPager = findViewById(R.id.homeTabsPager);
        tabsPager.setAdapter(tabsAdapter);
        // The day pages swipe sideways themselves, so the tabs change only from the tab row.
        tabsPager.setUserInputEnabled(false);
        tabLayout = findViewById(R.id.homeTabLayout);
        new TabLayoutMediator(tabLayout, tabsPager, (tab, position) -> tab.setText(TAB_TITLES[position])).attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                dailyHeader.setVisibility(tab.getPosition() == DAYS_TAB ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == DAYS_TAB) {
                    daysFragment.resetCurrentPage();
                } else if (tab.getPosition() == FEATURES_TAB) {
                    featuresFragment.scrollToTop();
                }
            }
        });

        // Binding alone never runs onStartCommand, which puts the service in the foreground.
        ContextCompat.startForegroundService(this, new Intent(this, NewService.class));
        readNotificationExtras(tabsPager);
        // Asked once on Android 13+, until the dialog is closed; Settings' reset asks again.
        if (MessageBadge.needsNotificationPermission(this)
                && AppPreferences.getLongPref(AppPreferences.notificationPermissionAskTimestampKey, this) == 0) {
            new NotificationPermissionFragment().show(getSupportFragmentManager(), "notification_permission");
        }
    }

    /**
     * A day or week report opens the daily or stats tab, a promotion opens the paywall with the
     * promotion on, and the overlay-permission notification asks for that permission.
     */
    private void readNotificationExtras(ViewPager2 tabsPager) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra(NotificationHelper.dayReportIntentExtra, false)) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.dailyReportClicked, this);
        } else if (intent.getBooleanExtra(NotificationHelper.weekReportIntentExtra, false)) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.weeklyReportClicked, this);
            tabsPager.setCurrentItem(1, false);
        } else if (intent.getBooleanExtra(NotificationHelper.promotionNotificationExtra, false)) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.clickedPromotionNotification, this);
            new PromotionTimeoutHelper(this).activatePromotion();
            Intent purchaseIntent = new Intent(this, PurchaseActivity.class);
            purchaseIntent.putExtra(NotificationHelper.promotionNotificationExtra, true);
            startActivity(purchaseIntent);
        } else if (intent.getBooleanExtra(NotificationHelper.permissionNotificationExtra, false)) {
            PermissionHelper.ensureOverlayPermission(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        serviceBound = bindService(new Intent(this, NewService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_TITLES.length; i++) {
            menu.add(Menu.NONE, i, i, MENU_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?>[] screens = {SettingsActivity.class, NotificationLogContinousHistoryActivity.class,
                NotificationLogContinousHistoryActivity.class, LocalTrialCountdownMoreInfoActivity.class,
                FeedbackActivity.class, TermsConditionsActvity.class, AboutActivity.class};
        Intent intent = new Intent(this, screens[item.getItemId()]);
        if (item.getItemId() == 1) {
            intent.putExtra(NotificationLogContinousHistoryActivity.notificationTypeExtra,
                    NotificationLogContinousHistoryActivity.sessionType);
        } else if (item.getItemId() == 2) {
            intent.putExtra(NotificationLogContinousHistoryActivity.notificationTypeExtra,
                    NotificationLogContinousHistoryActivity.appType);
        }
        startActivity(intent);
        return true;
    }

    @Override
    public NewService getService() {
        return service;
    }

    /**
     * The actions-centre badge in the toolbar, which MessageBadge fills and shows.
     */
    public FrameLayout getNativeAdParent() {
        return messageBadge;
    }

    /**
     * Pull-to-refresh on a day page: that page reloads its cards.
     */
    public void onHomeRefresh() {
        daysFragment.activateCurrentPage();
    }

    public void refreshLineChart() {
        lineChart.refresh();
    }

    /**
     * The blocks tab rebuilds when it resumes after the edit.
     */
    public void onBlockEditRequested() {
        refreshRequested = true;
    }

    /**
     * Blue on the blocks tab: some blocks are paused.
     */
    public void showBlueBadge() {
        tabLayout.getTabAt(BLOCKING_TAB).getOrCreateBadge().setBackgroundColor(Color.BLUE);
    }

    /**
     * Removes the badge only while it is the blue one, so a promotion's yellow badge stays.
     */
    public void hideBlueBadge() {
        BadgeDrawable badge = tabLayout.getTabAt(BLOCKING_TAB).getBadge();
        if (badge != null && badge.getBackgroundColor() == Color.BLUE) {
            tabLayout.getTabAt(BLOCKING_TAB).removeBadge();
        }
    }

    /**
     * Yellow on the blocks tab: a promotion card is shown there.
     */
    public void showYellowBadge() {
        tabLayout.getTabAt(BLOCKING_TAB).getOrCreateBadge().setBackgroundColor(Color.YELLOW);
    }

    /**
     * An unlocked feature ran out: the indicator reloads its settings and drops what is no longer
     * allowed.
     */
    public void onFeatureExpired() {
        if (service != null) {
            service.syncTrackingState();
        }
    }

    public void onIndicatorAppearanceChanged(IndicatorSettings settings) {
        onIndicatorSettingsChanged(settings);
    }

    /**
     * Stores the settings and has the running indicator reload them.
     */
    public void onIndicatorSettingsChanged(IndicatorSettings settings) {
        settings.saveIndicatorSettings(AppTimerDbHelper.getInstance(this).getWritableDatabase());
        if (service != null) {
            service.syncTrackingState();
        }
    }

    @Override
    public void onDaySummary(ReadingsListAndDaySummary daySummary, String dateRead) {
        if (daySummary != null) {
            getSupportActionBar().setSubtitle(TimeFormatter.formatSecondsMinutes(daySummary.getTotalAppsTodaySeconds()));
        }
    }

    @Override
    public void onPagerReady(ViewPager readingsPager) {
        daysTabLayout.setupWithViewPager(readingsPager);
    }

    @Override
    public void onPageFarFromEnd() {
        latestDayButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageNearEnd() {
        latestDayButton.setVisibility(View.GONE);
    }

    @Override
    public void onDateSelected(String date) {
        lineChart.highlightDate(date);
    }
}
