/*
 * Shows one day's usage cards, keyed by a date string passed in the arguments by newInstance.
 * onCreateView wires the views and loads the stored day summary, but only once the static
 * ReadingsListActivity.appRaterDismissed flag is true. refresh then clears both container layouts,
 * builds the cards while the AdManager reports ready, and calls loadUsage, which fills
 * usageSummary and synchronously runs the callback that binds data into the cards. The static
 * swipeRefreshed flag is shared by every instance: the swipe listener sets it and loadUsage clears
 * it. refreshIfCurrentFragment2 refreshes only when the pager's current date matches this
 * fragment's date.
 */
package app.readings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.AdManager;
import app.blocking.AppUsageHelper;
import app.blocking.SessionCardBuilder;
import app.cards.AdCardHelper;
import app.cards.AppRaterCard;
import app.cards.PromotionAvailableCard;
import app.cards.TimeSavingCard;
import app.cards.UsageCard;
import app.cards.UsageSummaryCard;
import app.cards.WeekSummaryCard;
import app.cards.WorkModeSummaryCard;
import app.charts.DailyUsageCard;
import app.charts.DaysViewPagerFragment;
import app.db.AppTimerDbHelper;
import app.util.DateFormats;
import app.util.Logger;

import com.app.floatingapptimer.com.CatUsageActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.ReadingsListAndDaySummary;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import java.util.Date;

public class ReadingsListFragment extends Fragment {

    /**
     * Static, so it is shared by all instances: set by the swipe listener, then read and reset by
     * the next loadUsage call on any fragment.
     */
    public static boolean swipeRefreshed;
    final String logTag = "ListDataFragment, ";
    public boolean wasStarted = false;
    /**
     * Set at the end of every refresh that passes the early checks and cleared in onDestroy; while
     * true, a non-forced refresh returns immediately.
     */
    public boolean dataLoaded = false;
    SessionCardBuilder topSessionsCard;
    AppUsageHelper repository;
    UsageCard appUsageCard;
    AdCardHelper cardBuilder;
    TimeSavingCard categoryCards;
    DailyUsageCard hourlyChart;
    UsageStatsUpdateForNotification usageSummary;
    /**
     * Created in refresh; setUsageStats forwards a new AdManager to it only after it exists.
     */
    PromotionAvailableCard usageStatsSink;
    AppTimerDbHelper database;
    /**
     * Day key in DateFormats.dateKeyFormat, read from the arguments in onCreateView; comparing it
     * with today's formatted date selects the today-only behaviour.
     */
    String date;
    /**
     * refresh does nothing while this is null and builds cards only when isReady() returns true.
     */
    AdManager usageStats;
    View rootView;
    /**
     * Dereferenced without a null check in refreshIfCurrentFragment2, so it must be set before
     * that delayed runnable runs.
     */
    DaysViewPagerFragment.DateSupplier dateProvider;
    DaysViewPagerFragment.DaysPagerListener dataListener;
    LinearLayout parentLayout;
    LinearLayout parentLayoutHorizontal;
    SwipeRefreshLayout swipeRefresh;
    NestedScrollView scrollView;
    LinearLayout placeholderLayout;
    ReadingsListAndDaySummary daySummary;

    public ReadingsListFragment() {
    }

    /**
     * onCreateView reads the date back with getArguments().getString("date"), so the fragment
     * depends on being created through this factory.
     */
    public static ReadingsListFragment newInstance(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("date", str);
        ReadingsListFragment readingsListFragment = new ReadingsListFragment();
        readingsListFragment.setArguments(bundle);
        return readingsListFragment;
    }

    /**
     * When getActivity() is null, this returns without calling the callback, so no card gets its data.
     */
    private void loadUsage(final UsageLoadCallback callback) {
        if (getActivity() == null) {
            return;
        }
        // Today's data is rebuilt from scratch unless the load was triggered by a swipe refresh
        if (DateFormats.dateKeyFormat.format(new Date()).equals(date) && !swipeRefreshed) {
            // For today, the stored rows are cleared before fresh stats are requested; the two
            // getUsageStats calls differ only in their third and fifth flags.
            InstalledAppData.clearToday(getActivity(), date);
            usageSummary = repository.getUsageStats(getActivity(), "", true, date, false);
        } else {
            usageSummary = repository.getUsageStats(getActivity(), "", false, date, true);
        }
        // Resetting here limits the swipe exception to exactly one load.
        swipeRefreshed = false;
        // Runs synchronously after usageSummary is assigned, so the callback can read usageSummary
        // directly.
        callback.onUsageLoaded();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Logger.info(logTag + ", onCreate() + date: " + date);

        // onCreateView creates another AdManager and overwrites this field, so an instance passed
        // in through setUsageStats before onCreateView is replaced.
        usageStats = new AdManager(getActivity());
        repository = AppUsageHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.data_list_fragment, viewGroup, false);

        usageStats = new AdManager(getActivity());

        date = getArguments().getString("date");
        // Opening today's fragment sets this static flag, which then also lets fragments for other
        // dates pass the check below.
        if (date.equals(DateFormats.dateKeyFormat.format(new Date()))) {
            ReadingsListActivity.appRaterDismissed = true;
        }

        Logger.info("LOADING_TEST, Fragment, onCreateView(), date: " + date + ", ReadingsListActivity.loadedFragmentFirstTime: " + ReadingsListActivity.appRaterDismissed);

        // Until the flag is set, only the bare view is returned; parentLayout stays null, so
        // refresh exits early and scrollToTop has no scroll view.
        if (!ReadingsListActivity.appRaterDismissed) {
            return rootView;
        }

        database = AppTimerDbHelper.getInstance(getActivity());
        parentLayout = rootView.findViewById(R.id.parentLl);
        parentLayoutHorizontal = rootView.findViewById(R.id.parentLlHorizontal);
        placeholderLayout = rootView.findViewById(R.id.datalist_placeholder);
        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        // The listener stops the spinner at once, marks the next load as swipe-triggered, and
        // delegates to the activity; the cast requires the host to be a ReadingsListActivity.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                swipeRefreshed = true;
                ((ReadingsListActivity) getActivity()).onHomeRefresh();
            }
        });
        scrollView = rootView.findViewById(R.id.nestedScrollView);

        // Loaded here so that getAppsOpened has a value before any refresh runs.
        daySummary = InstalledAppData.getReadingsForDate(getActivity(), database.getReadableDatabase(), date, database.appSettings);
        cardBuilder = new AdCardHelper(getActivity(), date, usageStats);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        dataLoaded = false;
    }

    public void setUsageStats(AdManager billingCache) {
        usageStats = billingCache;
        if (usageStatsSink != null) {
            usageStatsSink.onBillingLoaded(usageStats);
        }
    }

    public int getAppsOpened() {
        // Returns 0 when no summary was loaded, for example when onCreateView returned early.
        return daySummary != null ? daySummary.getAppsOpened() : 0;
    }

    public void refresh(boolean force) {
        if (!force && dataLoaded) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (usageStats == null) {
            return;
        }
        // Null when onCreateView returned before wiring the views.
        if (parentLayout == null) {
            return;
        }

        placeholderLayout.setVisibility(View.GONE);

        // Both containers are emptied first so that repeated refreshes do not stack duplicate
        // cards.
        parentLayout.removeAllViews();
        parentLayoutHorizontal.removeAllViews();

        // Cards are attached before any data is loaded. In parentLayout the order is promotion,
        // time-saving, usage, sessions, then the hourly chart; in parentLayoutHorizontal it is the
        // summary, the week, then the suggestion card.
        if (usageStats.isReady()) {
            new UsageSummaryCard(getActivity(), date).addToLayout(parentLayoutHorizontal);
            new WeekSummaryCard(getActivity(), date).addWeekSummary(parentLayoutHorizontal);

            usageStatsSink = new PromotionAvailableCard(getActivity(), date);
            usageStatsSink.addCard2(parentLayout, true);
            categoryCards = new TimeSavingCard(getActivity(), date, usageStats);
            // The holder gives the card a reference back to this fragment as its
            // SuggestionListener.
            categoryCards.addSuggestionCard(parentLayoutHorizontal, new ReadingsFragmentHolder(this));
            categoryCards.addTimeSavingCard(parentLayout);

            appUsageCard = new UsageCard(getActivity(), date);

            appUsageCard.attachTo(parentLayout);
            appUsageCard.getCategoryAdapter().setAnimationEnabled(false);
            appUsageCard.getCategoryAdapter().setShowUntrackedEnabled(false);
            // Only onLimitSet acts: it opens CatUsageActivity with the category and this
            // fragment's date. The other three callbacks do nothing.
            appUsageCard.setListener(new UsageCard.UsageCardListener() {
                @Override
                public void onLimitSet(String category, int limitMinutes) {
                    Intent setLimit = new Intent(getContext(), CatUsageActivity.class);
                    setLimit.putExtra(CatUsageActivity.selectedCatKey, category);
                    setLimit.putExtra(CatUsageActivity.dateKey, date);
                    startActivity(setLimit);
                }

                @Override
                public void onCategoryOpened(String category) {
                }

                @Override
                public void onMoreClicked() {
                }

                @Override
                public void onOverviewClicked() {
                }
            });
            topSessionsCard = new SessionCardBuilder(date, getActivity(), database.appSettings);
            topSessionsCard.attachTo(parentLayout);
            hourlyChart = new DailyUsageCard(getActivity(), date, database.appSettings);
            hourlyChart.addCard(parentLayout);

            loadUsage(new UsageLoadCallback() {
                @Override
                public void onUsageLoaded() {
                    // Passes the top 3 sessions to the sessions card; the other cards are then
                    // bound or reloaded from the same usageSummary.
                    topSessionsCard.setSessions(usageSummary.getTopSessions(getActivity(), 3));

                    hourlyChart.bindUsage(usageSummary.getDayTotalSeconds(), usageSummary.getAppSessionHourlyList());
                    appUsageCard.reloadForDays(5);
                    categoryCards.refresh();
                    // Re-read after the usage load so that getAppsOpened and the listener below
                    // see the updated day.
                    daySummary = InstalledAppData.getReadingsForDate(getActivity(), database.getReadableDatabase(), date, database.appSettings);

                    // Because appRaterShownOnce is static and set here, the line chart refresh and
                    // onDaySummary run only for the first today-dated fragment that reaches this
                    // point while the flag is false.
                    if (getActivity() != null && !ReadingsListActivity.appRaterShownOnce && date.equals(DateFormats.dateKeyFormat.format(new Date()))) {
                        ((ReadingsListActivity) getActivity()).refreshLineChart();
                        ReadingsListActivity.appRaterShownOnce = true;

                        if (dataListener != null) {
                            dataListener.onDaySummary(daySummary, date);
                        }
                    }
                }
            });
        }

        // A second block under the same readiness check appends the work-mode and rater cards
        // after the usage cards.
        if (usageStats.isReady()) {
            getActivity();
            new WorkModeSummaryCard(getActivity(), date).addSummaryCard(parentLayout);
            new AppRaterCard(getActivity(), new AppRaterCard.InputCloser() {
                @Override
                public void hideKeyboard(EditText editText) {
                    ((ReadingsListActivity) getActivity()).hideKeyboard(editText);
                }
            }).addToLayout(parentLayout);
        }

        // Set even when the AdManager was not ready, so a later non-forced refresh will not retry.
        dataLoaded = true;
    }

    public String getDate() {
        return date;
    }

    public ReadingsListAndDaySummary getDaySummary() {
        return daySummary;
    }

    public void refreshIfCurrentFragment2(final boolean refresh) {
        Handler handler = new Handler();
        // Waits 200 ms before checking; Handler() without arguments posts to the calling thread's
        // Looper.
        handler.postDelayed(new Runnable() {
            public void run() {
                String currentFragmentDate = dateProvider.getDate();

                Logger.info("refreshIfCurrentFragment(), currentFragmentDate :" + currentFragmentDate + ", date: " + date);

                // A null current date always refreshes; otherwise the dates must match. If the
                // pager shows another day, nothing happens.
                if (currentFragmentDate == null || (date != null && date.equals(currentFragmentDate))) {
                    refresh(refresh);
                }
            }
        }, 200);
    }

    public void scrollToTop() {
        // scrollView is null if onCreateView returned early.
        scrollView.smoothScrollTo(0, 0);
    }

    public void setDataListener(DaysViewPagerFragment.DaysPagerListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setDateProvider(DaysViewPagerFragment.DateSupplier dateProvider) {
        this.dateProvider = dateProvider;
    }

    public interface FragmentCallbacks {
        void onDayChanged();

        void onEmpty();

        void onLoaded();
    }

    /**
     * Callback invoked when the required usage summary data has finished loading.
     */
    public interface UsageLoadCallback {
        void onUsageLoaded();
    }

}
