/*
 * Shows one ReadingsListFragment page per date from AppTimerDbHelper.getDateRange in a ViewPager
 * and opens on the last date. setupPager builds the adapter and the page listener. On each page
 * change the selected page is refreshed, and its day summary, date and distance from the end are
 * reported to the DaysPagerListener. Every page reads the shared currentDate field through its
 * DateSupplier, so all pages see the date of the page most recently prepared. onResume schedules a
 * check that rebuilds the pages once the calendar day differs from the adapter's last date.
 */
package app.charts;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdManager;
import analytics.AnalyticsEvents;
import app.cards.MessageBadge;
import app.db.AppTimerDbHelper;
import app.readings.ReadingsListFragment;
import app.readings.ReadingsPagerAdapter;
import app.util.DateFormats;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.ReadingsListAndDaySummary;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DaysViewPagerFragment extends Fragment {
    ReadingsPagerAdapter adapter;
    ViewPager pager;

    /**
     * Starts as today in DateFormats.dateFormat form and is overwritten with a page's date each
     * time a page is prepared or selected.
     */
    String currentDate = DateFormats.dateFormat.format(new Date());
    /**
     * Set when attachTracker runs before the pager exists; onCreateView then attaches a new
     * AdManager once setupPager has run.
     */
    boolean attachPending = false;


    AdManager tracker;
    DaysPagerListener listener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    int requestCode=666;


    /**
     * Requires the host activity to be a ReadingsListActivity, since the cast throws
     * ClassCastException otherwise.
     */
    private void refreshWidget(){
        MessageBadge usageStatsBadge = new MessageBadge(getActivity());
        usageStatsBadge.bindTo(((ReadingsListActivity)getActivity()).getNativeAdParent());
    }


    public interface DateSupplier {
        String getDate();
    }

    public static DaysViewPagerFragment newInstance() {
        Bundle args = new Bundle();
        DaysViewPagerFragment fragment = new DaysViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new adapter and page list on every call, which is what reloadPages relies on.
     * Returns early when getActivity() is null, leaving adapter untouched.
     */
    private void setupPager() {
        if (getActivity() == null)
            return;

        List<String> dates = AppTimerDbHelper.getInstance(getActivity()).getDateRange();
        List<ReadingsListFragment> readingsFragments = new ArrayList<>();

        for (int i = 0; i < dates.size(); i++) {
            ReadingsListFragment readingsListFragment = ReadingsListFragment.newInstance(dates.get(i));
            readingsListFragment.setDataListener(listener);
            // Each supplier returns this fragment's currentDate field at the moment it is called,
            // not the date its page was built with.
            readingsListFragment.setDateProvider(new DateSupplier() {
                @Override
                public String getDate() {
                    return currentDate;
                }
            });
            readingsFragments.add(readingsListFragment);
        }

        adapter = new ReadingsPagerAdapter(getActivity().getSupportFragmentManager(), getActivity(), readingsFragments, dates);
        pager.setAdapter(adapter);
        if (listener != null) {
            listener.onPagerReady(pager);
        }

        // Opening on the last index shows the latest date; with 5 dates the pager starts at index
        // 4.
        if (adapter.getCount() > 0) {
            int currentItem = adapter.getCount() - 1;
            pager.setCurrentItem(currentItem);
        }
        pager.setOffscreenPageLimit(4);

        // Removing the previous listener first keeps a rebuild from leaving two listeners attached
        // to the same pager.
        if (pageChangeListener != null)
            pager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                if (listener != null) {
                    // Reads the page at pager.getCurrentItem() rather than position. currentDate
                    // is updated before the refresh runs.
                    ReadingsListFragment fragment = (ReadingsListFragment) adapter.getItem(pager.getCurrentItem());

                    currentDate = fragment.getDate();
                    fragment.refreshIfCurrentFragment2(false);
                    listener.onDaySummary(fragment.getDaySummary(),fragment.getDate());
                    listener.onDateSelected(fragment.getDate());

                    // The last three pages count as near the end. With 10 pages, positions 0 to 6
                    // report onPageFarFromEnd and positions 7 to 9 report onPageNearEnd.
                    if(position < adapter.getCount() -3)
                        listener.onPageFarFromEnd();
                    else
                        listener.onPageNearEnd();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);

        // Also prepare the page before the current one
        if(readingsFragments.size()>1){
            // The current item is the last index at this point, so this prepares the
            // second-to-last page; with 3 pages that is index 1.
            ReadingsListFragment fragment = (ReadingsListFragment) adapter.getItem(pager.getCurrentItem()-1);
            currentDate = fragment.getDate();
            fragment.refreshIfCurrentFragment2(false);
        }

        if (readingsFragments.isEmpty())
            return;

        // The current page is prepared last, so currentDate ends as its date and overwrites the
        // date set for the previous page.
        ReadingsListFragment fragment2 = (ReadingsListFragment) adapter.getItem(pager.getCurrentItem());
        currentDate = fragment2.getDate();
        fragment2.refreshIfCurrentFragment2(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.days_view_pager_fragment, container, false);

        pager = (ViewPager) v.findViewById(R.id.viewpager);

        tracker = new AdManager(getActivity());

        setupPager();

        if(attachPending)
            attachTracker(new AdManager(getActivity()));

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleDateCheck();
        refreshWidget();
    }

    /**
     * Before onCreateView has built the adapter, only the pending flag is recorded. The tracker
     * passed in is not stored, and onCreateView later attaches a fresh AdManager.
     */
    public void attachTracker(AdManager tracker) {
        if(adapter == null || pager == null) {
            attachPending = true;
            return;
        }

        this.tracker = tracker;
        ReadingsListFragment fragment = (ReadingsListFragment) adapter.getItem(pager.getCurrentItem());
        fragment.setUsageStats(tracker);
    }

    void scheduleDateCheck() {
        if (adapter == null)
            return;

        // The Handler uses the calling thread's looper, so when called from onResume the check
        // runs on the main thread 400 ms later.
        Handler handler = new Handler();

        // Rebuild the pages once the day has changed
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                String simpleDate = sdf.format(new Date());

                // Compares today in dd-MM-yyyy form with the adapter's last date; any difference
                // rebuilds every page.
                if (!simpleDate.equals(adapter.getLastDate())) {
                    reloadPages();
                }
            }
        }, 400);
    }

    /**
     * Replaces tracker with a new AdManager and refreshes the current page with false rather than
     * the true that activateCurrentPage passes. It then logs that page's opened-apps count as an
     * analytics event. Only the tracker is replaced when the adapter is not built yet.
     */
    public void saveRecordedApps() {
        tracker = new AdManager(getActivity());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            ReadingsListFragment fragment = (ReadingsListFragment) adapter.getItem(pager.getCurrentItem());
            currentDate = fragment.getDate();
            fragment.refresh(false);
            AnalyticsEvents.logIntEvent(AnalyticsEvents.recordedApps, "recorded_apps_number", ((ReadingsListFragment) adapter.getItem(pager.getCurrentItem())).getAppsOpened(), getActivity());
        }
    }

    public void activateCurrentPage() {
        if(adapter!=null)
            ((ReadingsListFragment) adapter.getItem(pager.getCurrentItem())).refresh(true);
    }

    /**
     * Unlike activateCurrentPage, this reads adapter without a null check, so setupPager must
     * already have built it; an empty adapter returns without scrolling.
     */
    public void resetCurrentPage(){
        if (adapter.getCount() == 0)
            return;
        ((ReadingsListFragment) adapter.getItem(pager.getCurrentItem())).scrollToTop();
    }

    /**
     * Reads adapter without a null check, so setupPager must already have built it.
     */
    public void showLatestPage() {
        int currentItem = adapter.getCount() - 1;
        pager.setCurrentItem(currentItem);
    }

    /**
     * Builds a new adapter, a new set of page fragments and a new page-change listener from the
     * current date range.
     */
    private void reloadPages() {
        setupPager();
    }

    public void setListener(final DaysPagerListener listener) {
        this.listener = listener;
    }

    /**
     * onPagerReady fires after each adapter is set, and the other four fire on each page
     * selection; none is called while the listener is null.
     */
    public interface DaysPagerListener {
        void onDaySummary(ReadingsListAndDaySummary daySummary,String dateRead);

        void onPagerReady(ViewPager readingsPager);

        void onPageFarFromEnd();

        void onPageNearEnd();
        void onDateSelected(String date);
    }
}
