/*
 * Shows how long installed apps were used, filtered by category, for one day or for a 7- or 30-day
 * window, with controls to step back and forward through dates. Starting values come from intent
 * extras. Each load fills appReadings and totalSeconds, refreshes the date label and passes the
 * data to the UsageCard category panel; updateAppList then filters appReadings into the list
 * adapter for selectedCategory. rangeMode, dayDate and the range dates are shared state that every
 * click handler sets before it reloads. The panel is built in onCreate, before onResume's first
 * refreshSelection and before any load that touches it.
 */
package com.app.floatingapptimer.com;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.AdManager;
import app.cards.UsageCard;
import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;
import app.util.Logger;
import app.util.TimeFormatter;

import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.ReadingsListAndDaySummary;
import com.app.floatingapptimer.com.model.WeekMonthTotal;
import com.app.floatingapptimer.com.progress.ProgressActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CatUsageActivity extends AppTimerActivity {
    /**
     * Keys under which the caller passes the category, day date, toggle mode and range dates;
     * getExtras reads them.
     */
    public static String selectedCatKey = "bundle_selected_cat";
    public static String dateKey = "bundle_date";
    public static String toggleKey = "bundle_toggle";
    public static String startDateKey = "bundle_start_date";
    public static String endDateKey = "bundle_end_date";

    TextView prevLabel, nextLabel;
    Button todayRangeButton, weekRangeButton, monthRangeButton;


    RecyclerView recyclerView;
    InstalledAppAdapter appAdapter;

    ImageView backIcon;
    TextView totalTimeText;
    TextView dateText;
    CardView changeDateCard;
    LinearLayout prevDayLayout, nextDayLayout;
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefresh;
    LinearLayout progressLayout, sessionSettingA, sessionSettingB,  bigNativeAdParent;
    LinearLayout timeRangeLayout,  usageCardParent;
    TextView todayButton;
    androidx.core.widget.NestedScrollView nestedScrollView;
    UsageCard categoryPanel;

    /**
     * dayDate is in dayFormat and the range dates are in rangeFormat. rangeMode is toggle_day,
     * toggle_weeks or toggle_month, and it picks which pair is loaded, labelled and shifted.
     */
    String dayDate = "", rangeStartDate = "", rangeEndDate="", rangeMode = "toggle_day";
    /**
     * Sum of usage seconds for the loaded day or range, shown by showTotalTime.
     */
    long totalSeconds;

    /**
     * Unfiltered readings of the current day or range; updateAppList builds a new filtered list
     * and does not change this one.
     */
    List<InstalledAppData> appReadings;
    String selectedCategory;
    List<String> categoryPackages;
    InstalledAppsHelper appSettings;
    SQLiteDatabase readableDb;
    /**
     * Packages that have any category, taken once from the package-category map in onCreate; a
     * reading whose package is absent counts as the undefined category.
     */
    List<String> knownPackages;

    /**
     * The range calendars start at the passed range dates, or at the current time without them, so
     * the first week or month shift moves the window shown.
     */
    Calendar dayCalendar = Calendar.getInstance();
    Calendar rangeStartCalendar = Calendar.getInstance();
    Calendar rangeEndCalendar = Calendar.getInstance();
    boolean listLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.cat_usage_activity);
        adHelper = new AdManager(this);

        // Extras must be read first, so that dayDate and the calendars are set before the first
        // load and before the panel is built with dayDate.
        getExtras();

        HashMap dataMap = AppCategory.getPackageCategories(AppTimerDbHelper.getInstance(this).getReadableDatabase());
        knownPackages = new ArrayList<>(dataMap.keySet());

        backIcon = findViewById(R.id.backIv);
        adContainer =  findViewById(R.id.nativeAdParent);
        bigNativeAdParent =  findViewById(R.id.bigNativeAdParent);
        nextLabel = (TextView)findViewById(R.id.nextTv);
        prevLabel = (TextView)findViewById(R.id.prevTv);
        todayRangeButton = (Button)findViewById(R.id.todayRangeBtn);
        weekRangeButton= (Button)findViewById(R.id.weekRangeBtn);
        monthRangeButton= (Button)findViewById(R.id.monthRangeBtn);
        timeRangeLayout= findViewById(R.id.timeRangeLl);
        usageCardParent= findViewById(R.id.usageCardParentLl);

        totalTimeText = findViewById(R.id.totalTimeTv);
        dateText = findViewById(R.id.dateTv);
        changeDateCard =  findViewById(R.id.changeDateLl);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        todayButton = findViewById(R.id.todayBtn);
        prevDayLayout = findViewById(R.id.prevDayLl);
        nextDayLayout = findViewById(R.id.nextDayLl);

        sessionSettingA = findViewById(R.id.sessionSettingLlA);
        sessionSettingB = findViewById(R.id.sessionSettingLlB);

        sessionSettingA.setVisibility(View.GONE);
        sessionSettingB.setVisibility(View.GONE);

        swipeRefresh =  findViewById(R.id.swipeRefresh);
        progressLayout =  findViewById(R.id.progressLayout);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        // The database and the settings helper must be set before loadDayUsage, which reads
        // through both.
        readableDb  = AppTimerDbHelper.getInstance(this).getReadableDatabase();
        appSettings = InstalledAppsHelper.getInstance(this);

        // Fills appReadings before setupCategoryPanel, whose callbacks run updateAppList over
        // appReadings.
        loadDayUsage();
        setupCategoryPanel();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads the day data, then refreshSelection loads again by rangeMode, so in week
                // or month mode the range data is what ends up shown.
                loadDayUsage();
                refreshSelection();
                swipeRefresh.setRefreshing(false);
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onBackPressed(); }
        });
        showAd();
        setNavigationListeners();
        updateDateLabel();

        // Marks the button and labels that match the mode from the extras; an unrecognised mode
        // leaves all three buttons unselected.
        selectRangeToggle();
        setRangeButtonListeners();
    }

    private void getExtras(){
        // Without extras every field keeps its default: day mode, empty dates and calendars at the
        // current time.
        if(getIntent().getExtras() != null) {
            rangeStartDate = getIntent().getExtras().getString(startDateKey);
            rangeEndDate = getIntent().getExtras().getString(endDateKey);
            selectedCategory = getIntent().getStringExtra(selectedCatKey);
            dayDate = getIntent().getStringExtra(dateKey);

            String tempToggle =  getIntent().getStringExtra(toggleKey);
            // Only a non-empty toggle extra replaces the default day mode.
            if(tempToggle != null && !tempToggle.equals( "")){
                rangeMode = getIntent().getStringExtra(toggleKey);
            }

            // A date that fails to parse is logged and leaves dayCalendar at the current time,
            // while dayDate keeps the string as passed.
            try {
                dayCalendar.setTime(DateFormats.dayFormat.parse(dayDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The range calendars are parsed only when both range dates were passed.
            if (rangeStartDate != null && rangeEndDate != null) {
                try {
                    rangeStartCalendar.setTime(DateFormats.rangeFormat.parse(rangeStartDate));
                    rangeEndCalendar.setTime(DateFormats.rangeFormat.parse(rangeEndDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads by mode and then restores the category highlight. When the category is the all-apps
     * string, it is replaced with the adapter's all-apps label instead of being preselected;
     * updateAppList matches all apps with contains rather than equals.
     */
    private void refreshSelection(){
        loadUsage();

        if(selectedCategory.equals(getString(R.string.all_apps) )){
            recyclerView.setVisibility(View.VISIBLE);
            selectedCategory = categoryPanel.getCategoryAdapter().getAllAppsLabel();
        } else{
            categoryPanel.getCategoryAdapter().preselectTag(selectedCategory);
        }
    }

    /**
     * Only updates button state and labels; loading is done separately.
     */
    private void selectRangeToggle(){
        if(rangeMode.equals( "toggle_day") ){
            selectDayToggle();
        } else if(rangeMode.equals( "toggle_weeks")){
            selectWeekToggle();
        } else if(rangeMode.equals( "toggle_month")){
            selectMonthToggle();
        }
    }

    /**
     * Reads the readings and total for dayDate through the database and shows the total; the list
     * and the panel are not touched here.
     */
    private void loadDayUsage(){
        ReadingsListAndDaySummary ret = InstalledAppData.getReadingsForDate(this, readableDb, dayDate, appSettings);
        totalSeconds = ret.getTotalAppsTodaySeconds();
        appReadings = ret.getTodaysReadings();
        showTotalTime();
    }

    /**
     * Same for the window from rangeStartDate to rangeEndDate; this lookup is given no database
     * handle.
     */
    private void loadRangeUsage(){
        WeekMonthTotal dataForRange = InstalledAppData.getAppsInTimeRange(this, rangeStartDate, rangeEndDate, appSettings);
        totalSeconds = dataForRange.getTotal();
        appReadings = dataForRange.getAppsList();
        showTotalTime();
    }

    /**
     * Any mode other than toggle_day loads range data.
     */
    private void loadUsage(){
        if(rangeMode.equals( "toggle_day")){
           loadDayData();
        } else{
            loadRangeData();
        }
    }

    /**
     * Clears the panel's tag animations, resets the panel for dayDate and shows the progress
     * overlay, then loads, relabels the date and rebuilds the list before the panel reloads.
     */
    private void loadDayData(){
        categoryPanel.getCategoryAdapter().clearTagAnimations();
        categoryPanel.resetForDate(dayDate);
        showProgressBriefly();
        loadDayUsage();
        updateDateLabel();
        updateAppList();
        categoryPanel.reloadForDays(99);
    }

    /**
     * Same sequence for a range, but the panel receives the range's readings through updateApps
     * instead of reloading by days.
     */
    private void loadRangeData(){
        categoryPanel.getCategoryAdapter().clearTagAnimations();
        categoryPanel.resetForDate(dayDate);
        showProgressBriefly();
        loadRangeUsage();
        updateDateLabel();
        updateAppList();
        categoryPanel.updateApps(appReadings);
    }

    private void setNavigationListeners(){
        prevDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day mode moves dayCalendar back one day. Week and month modes move both range
                // ends back 7 or 30 days, so a 7-day window ending today moves to one ending seven
                // days ago.
                if(rangeMode.equals( "toggle_day")){
                    dayCalendar.add(Calendar.DATE, -1);
                    dayDate = DateFormats.dayFormat.format(dayCalendar.getTime());
                    loadDayData();
                } else if(rangeMode.equals( "toggle_weeks")){
                    shiftRange(-7);
                } else if(rangeMode.equals( "toggle_month")){
                    shiftRange(-30);
                }

                // Loading resets the panel, so the selected category is highlighted again after
                // each move.
                categoryPanel.getCategoryAdapter().preselectTag(selectedCategory);
            }
        });


        nextDayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day mode moves forward only when dayDate differs from today's date in dayFormat.
                if(!dayDate.equals( DateFormats.dayFormat.format(new Date()))) {
                    if(rangeMode.equals( "toggle_day")){
                        dayCalendar.add(Calendar.DATE, 1);
                        dayDate = DateFormats.dayFormat.format(dayCalendar.getTime());
                        loadDayData();
                    }
                }

                // Range modes move forward by 7 or 30 days unless rangeEndDate equals today's date
                // in rangeFormat, compared as exact strings.
                if(rangeEndDate != null && !rangeEndDate.equals( DateFormats.rangeFormat.format(new Date()))){
                    if(rangeMode.equals( "toggle_weeks")){
                        shiftRange(7);
                    } else if(rangeMode.equals( "toggle_month")){
                        shiftRange(30);
                    }
                }

                categoryPanel.getCategoryAdapter().preselectTag(selectedCategory);
            }
        });

        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts dayCalendar on today in every mode, so a later switch to day mode starts
                // from today. Week and month build a window ending now that starts 7 or 30 days
                // earlier, and shiftRange(0) only formats and loads it.
                dayCalendar.setTimeInMillis(Calendar.getInstance().getTimeInMillis());
                dayDate = DateFormats.dayFormat.format(dayCalendar.getTime());

                if(rangeMode.equals( "toggle_day")){
                    loadDayData();
                } else if(rangeMode.equals( "toggle_weeks")){
                    rangeStartCalendar.setTime(new Date());
                    rangeStartCalendar.add(Calendar.DAY_OF_YEAR, -7);
                    rangeEndCalendar.setTime(new Date());
                    shiftRange(0);
                } else if(rangeMode.equals( "toggle_month")){
                    rangeStartCalendar.setTime(new Date());
                    rangeStartCalendar.add(Calendar.DAY_OF_YEAR, -30);
                    rangeEndCalendar.setTime(new Date());
                    shiftRange(0);
                }

                categoryPanel.getCategoryAdapter().preselectTag(selectedCategory);
            }
        });
    }

    /**
     * Day mode shows dayCalendar in displayFormat and appends a comma, a space and the today
     * string when it falls on today. Range modes re-parse both range strings and join them with an
     * arrow; a parse failure is logged and leaves the previous text.
     */
    private void updateDateLabel(){
        if(rangeMode.equals( "toggle_day")) {
            dateText.setText(DateFormats.displayFormat.format(dayCalendar.getTime()));
            String date = DateFormats.dayFormat.format(new Date());
            String target = DateFormats.dayFormat.format(dayCalendar.getTime());

            if(date.equals(target)){
                dateText.setText(dateText.getText().toString()+getResources().getString(R.string.comma)+getResources().getString(R.string.space)+getResources().getString(R.string.today));
            }

        } else{
            try {
                dateText.setText(DateFormats.displayFormat.format(DateFormats.rangeFormat.parse(rangeStartDate)) + " ➜ " + DateFormats.displayFormat.format(DateFormats.rangeFormat.parse(rangeEndDate)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves both ends by the same number of days, so the window length is kept. It then writes the
     * formatted dates back to the strings that the loaders and the date label read, and reloads; 0
     * only formats and loads.
     */
    private void shiftRange(int days){
        rangeStartCalendar.add(Calendar.DAY_OF_YEAR, days);
        rangeEndCalendar.add(Calendar.DAY_OF_YEAR, days);

        rangeStartDate= DateFormats.rangeFormat.format(rangeStartCalendar.getTime());
        rangeEndDate= DateFormats.rangeFormat.format(rangeEndCalendar.getTime());

        Logger.info("READING_DATES, startDate: "+rangeStartDate+", endDate: "+rangeEndDate);

        loadRangeData();
    }

    private void setRangeButtonListeners(){
        timeRangeLayout.setVisibility(View.VISIBLE);

        // Each range button sets its toggle state, switches rangeMode and resets to a window
        // ending now before loading, so a new mode never opens on a previously shifted date.
        todayRangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDayToggle();
                rangeMode = "toggle_day";
                dayCalendar.setTime(new Date());
                dayDate = DateFormats.dayFormat.format(dayCalendar.getTime());
                loadDayData();
                categoryPanel.getCategoryAdapter().preselectTag(selectedCategory);
            }
        });

        weekRangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectWeekToggle();
                rangeMode = "toggle_weeks";
                rangeStartCalendar.setTime(new Date());
                rangeStartCalendar.add(Calendar.DAY_OF_YEAR, -7);
                rangeEndCalendar.setTime(new Date());
                shiftRange(0);
                categoryPanel.getCategoryAdapter().preselectTag(selectedCategory);
            }
        });

        monthRangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMonthToggle();
                rangeMode = "toggle_month";
                rangeStartCalendar.setTime(new Date());
                rangeStartCalendar.add(Calendar.DAY_OF_YEAR, -30);
                rangeEndCalendar.setTime(new Date());
                shiftRange(0);
                categoryPanel.getCategoryAdapter().preselectTag(selectedCategory);
            }
        });
    }

    /**
     * Shows the progress overlay and hides it after 1000 ms through a Handler, a fixed time that
     * does not depend on when loading ends.
     */
    private void showProgressBriefly() {
        progressLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() { progressLayout.setVisibility(View.GONE); }
        }, 1000);
    }

    /**
     * Highlights only the day button and sets the navigation labels to day wording; the week and
     * month versions do the same for their own buttons.
     */
    private void selectDayToggle(){
        todayRangeButton.setSelected(true);
        weekRangeButton.setSelected(false);
        monthRangeButton.setSelected(false);
        prevLabel.setText(getString(R.string.previous_day));
        nextLabel.setText(getString(R.string.next_day));
    }

    private void selectMonthToggle(){
        todayRangeButton.setSelected(false);
        weekRangeButton.setSelected(false);
        monthRangeButton.setSelected(true);
        prevLabel.setText(R.string.previous_month);
        nextLabel.setText(R.string.next_month);
    }

    private void selectWeekToggle(){
        todayRangeButton.setSelected(false);
        weekRangeButton.setSelected(true);
        monthRangeButton.setSelected(false);
        prevLabel.setText(getString(R.string.prev_week));
        nextLabel.setText(getString(R.string.next_week));
    }

    /**
     * Builds the category panel for dayDate in compact form with readings hidden, places it in
     * usageCardParent and routes its callbacks into selectedCategory.
     */
    private void setupCategoryPanel() {
        categoryPanel = new UsageCard(this, dayDate);
        categoryPanel.setCompact(true);
        categoryPanel.setHideReadings(true);

        categoryPanel.attachTo(usageCardParent);
        categoryPanel.setListener(new UsageCard.UsageCardListener() {
            // Each callback sets selectedCategory and rebuilds the list. The more and overview
            // callbacks map to the good-apps and undefined categories.
            @Override public void onCategoryOpened(String categoryKey) {
                selectedCategory = categoryKey;
                recyclerView.setVisibility(View.VISIBLE);
                updateAppList();

            }
            @Override public void onMoreClicked() {
                selectedCategory = AppCategory.goodAppsValue;
                recyclerView.setVisibility(View.VISIBLE);
                updateAppList();

            }

            @Override public void onOverviewClicked() {
                selectedCategory = AppCategory.undefinedValue;
                recyclerView.setVisibility(View.VISIBLE);
                updateAppList();
            }

            // Setting a limit reselects the category but leaves the list's visibility as it is.
            @Override
            public void onLimitSet(String categoryKey, int newLimitMins) {
                selectedCategory = categoryKey;
                updateAppList();
            }
        });

        categoryPanel.setHost(new UsageCard.CardHost() {
        });
    }

    private void updateAppList() {
        // The category's packages are looked up again on each call. The checks then run in the
        // order good apps, undefined, all apps, category membership, so the special values never
        // reach the package lookup.
        categoryPackages = AppCategory.getPackagesInCategory(readableDb, selectedCategory);
        List<InstalledAppData> readAppData = new ArrayList<>();

        // Keep only the readings that belong to the selected category
        for(InstalledAppData data : appReadings){
            Logger.info("readCategories(), package: "+data.getAppPackage());
            if(selectedCategory.equals( AppCategory.goodAppsValue)){
                if(data.isAppGood()){
                    readAppData.add(data);
                }

            } else if(selectedCategory.equals(AppCategory.undefinedValue)){
                // Undefined means the package has no entry in knownPackages.
                if(!knownPackages.contains(data.getAppPackage())){
                    readAppData.add(data);
                }

            }  else  if(selectedCategory.contains(getString(R.string.all_apps) )){
                readAppData.add(data);
            } else  if(categoryPackages.contains(data.getAppPackage())){
                readAppData.add(data);
            }
        }

        // The adapter is created once, with its click handler; later calls swap its list and
        // redraw all rows.
        if (appAdapter == null) {
            appAdapter = new InstalledAppAdapter(this, readAppData,
                    new InstalledAppAdapter.OnAppClickListener() {

                        @Override
                        public void onAppClicked(int position) {
                            // Opens the progress screen for the tapped app, passing its package
                            // under the extra key "package".
                            Intent intent = new Intent(CatUsageActivity.this, ProgressActivity.class);
                            intent.putExtra("package", appAdapter.getAppData(position).getAppPackage());
                            startActivity(intent);
                        }
                    });
            recyclerView.setAdapter(appAdapter);
        } else {
            appAdapter.setAppDataList(readAppData);
            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        destroyBannerAd();
        // Stops the panel's tag animations while the screen is not in the foreground.
        categoryPanel.getCategoryAdapter().clearTagAnimations();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so returning from
        // another screen shows current data.
        refreshSelection();
    }

    private void showTotalTime() {
        totalTimeText.setText(TimeFormatter.formatSecondsFull(totalSeconds));
    }

    /**
     * Has an empty body, so a click sent here has no effect.
     */
    public void preventClicks(View view){

    }
}
