/*
 * Shows one app's usage history and lets the user change how it is tracked and limited, keyed by
 * the "package" extra that launch and launchWithSuggestion put on the intent. onCreate loads the
 * app's row twice: appData is edited by the switches, the limit editor and the delete icon, and
 * initialAppData stays as the baseline that checkChanges and saveSettings compare against when
 * back is pressed. A pager of WeekFragment pages runs from the first recorded week to the current
 * one, and a day picked in any page reloads the session timeline below it. Three block kinds
 * (interval, daily time limit, blocking profiles) are reloaded by refreshBlocks and edited through
 * BlockFeatureDialog. A bound NewService is told to refresh its stats after anything is saved.
 */
package com.app.floatingapptimer.com.progress;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.floatingapptimer.com.AppTimerActivity;
import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.apps_blocking.AppBlockProfilesListActivityNew;
import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.apps_blocking.CreateBlockSettingNewActivity;
import com.app.floatingapptimer.com.model.AppAverage;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.app.floatingapptimer.com.model.TimeSavingLog;
import com.app.floatingapptimer.com.model.User;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.blocks.ui.BlockEntry;
import app.blocks.ui.BlockTypes;

import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.blocking.AllowedBlockStore;
import app.blocking.AppBottomSheets;
import app.blocking.AppPreferences;
import app.blocking.AppUsageHelper;
import app.blocking.BlockFeatureDialog;
import app.blocking.PermissionHelper;

import app.cards.FeatureAvailability;

import app.charts.SuggestionDispatcher;

import app.util.AppConstants;
import app.util.DateFormats;
import app.util.DialogHelper;
import app.util.Logger;
import app.util.TimeFormatter;
import app.util.ViewUtils;

import ads.BannerAd;
import app.ads.AdManager;
import suggestions.SuggestionProvider;

public class ProgressActivity extends AppTimerActivity {

    /**
     * The session and break fields are filled only while an interval block exists; usageText also
     * drives saveUsageLimit through usageWatcher.
     */
    TextView sessionText, breakDurationText,usageText;
    NestedScrollView nestedScrollView;
    ImageButton editSessionBlockButton,editBlockButton, editUsageBlockButton;
    LinearLayout moreSessionsLayout, usageLimitLayout,sessionBlockLayout,progressLineLayout, timelineLayout,limitAppliedLayout,blockSessionAppliedLayout,blockAppAppliedLayout,blockAppLayout;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * Set by checkChanges and read by saveSettings; when it is false, saving writes only the
     * notification flag.
     */
    boolean hasChanges = false;
    SwitchCompat ignoreSwitch,goodAppSwitch;
    /**
     * True while the timeline shows every row at wrap-content height; onWeekSelected resets it to
     * false.
     */
    boolean sessionsExpanded = false;

    List<AppCategory>categories;
    TextView categoryA, categoryB, categoryC, timeLimitText, highestTimeText, averageTimeText, averagePrevTimeText, limitText,totalWeekText, labelText,ignoredText;
    View stubView;
    InstalledAppData appData;
    SQLiteDatabase database;
    List<AppBlockingProfile>blockingProfiles;
    ImageView blockSessionIcon, addCategoryIcon;
    /**
     * Mirrors the inverse of TimeSaving's "notification on app open turned off" flag, and
     * saveSettings writes it back inverted.
     */
    boolean notifyOnOpen = false;
    TimeSaving timeSaving;
    /**
     * Keeps updateLimitBar from replaying its grow animation while the limit stays the same;
     * setLimit clears it so a new limit animates again.
     */
    boolean barsAnimated = false;
    ImageView limitIcon, appIcon, expandArrow, blockIcon;
    AppSessionBlock sessionBlock;
    AppLimitBlock limitBlock;

    /**
     * Average daily seconds over the recent range from loadAverages, passed to the limit editor as
     * whole minutes.
     */
    long averageSeconds;
    RelativeLayout viewPagerParentLayout;
    /**
     * Day whose sessions loadSessions lists; it starts as today and is replaced by a clone of each
     * date picked in a week page.
     */
    Calendar selectedDate = Calendar.getInstance();
    /**
     * Baseline copy of the app row from onCreate; it is never edited, so comparing it with appData
     * shows what the user changed.
     */
    InstalledAppData initialAppData;
    boolean isSpecialApp = false;
    private NewService service;
    private final String logTag3 = "ProgressActivity";
    ViewPager viewPager;
    /**
     * Limit being edited, in minutes; 0 means no limit. originalLimitMinutes holds the value
     * loaded at start so checkChanges can detect an edit.
     */
    int limitMinutes = 0;
    public static String SERVICE_ACTION = "NewService";
    static String SUGGESTED_CHALLENGE_EXTRA_KEY = "suggested_challenge_extra";
    /**
     * Filled from the suggestion extra, and when that extra is present the stats card pulses.
     */
    Boolean suggestedChallenge = Boolean.FALSE;
    SmartTabLayout tabLayout;
    List<WeekFragment> weekFragments;
    WeekPagerAdapter pagerAdapter;
    ImageView deleteTimeSavingIcon;
    DialogHelper categoryDialogHelper;
    int originalLimitMinutes = 0;
    /**
     * Derived by refreshBlocks from whether each block kind loaded; the click listeners choose
     * between editing an existing block and creating one from these flags.
     */
    boolean hasLimitBlock,hasSessionBlock,hasBlockProfiles;
    /**
     * Kept so refreshBlocks can detach the previous watcher before it writes usageText and then
     * attach a new one.
     */
    TextWatcher usageWatcher;

    /**
     * Keeps the binder's service in service so saveSettings, saveUsageLimit and the block dialog
     * can ask it to refresh stats.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            NewService.LocalBinder myBinder = (NewService.LocalBinder) binder;
            service = myBinder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };
    /**
     * Set only in onServiceConnected and cleared in onPause; onPause and onDestroy unbind only
     * while it is true.
     */
    boolean serviceBound = false;

    AllowedBlockStore blockStatus;

    FeatureAvailability premiumChecker;
    BlockFeatureDialog blockController;
    SuggestionDispatcher limitEditor;
    AppUsageHelper sessionRepository;
    AppBottomSheets categoryPicker;
    AppTimerDbHelper dbHelper;
    /**
     * Total number of existing interval, time-limit and profile blocks across all apps, counted
     * once in onCreate; a nonzero count routes new-block requests to the ad screen when
     * premiumChecker.shouldShow() is false.
     */
    int blockCount;

    /**
     * Used when the app already has blocking profiles, so the user manages those profiles instead
     * of creating one.
     */
    private void openBlockProfiles() {
        Intent in = new Intent(this, AppBlockProfilesListActivityNew.class);
        startActivity(in);
    }
    /**
     * Passes this app's package so the new block setting starts with this app.
     */
    private void openBlockSetting() {
        Intent in = new Intent(this, CreateBlockSettingNewActivity.class);
        in.putExtra(CreateBlockSettingNewActivity.createBlockAppExtra,appData.getAppPackage());
        startActivity(in);
    }

    /**
     * Opens the interval block editor, or the create flow if no interval block exists; nothing
     * happens until overlay permission is granted.
     */
    View.OnClickListener sessionBlockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ensureOverlayPermission(ProgressActivity.this)) {
                return;
            }
            // showActive starts false and becomes true only when shouldShow() is false and the
            // store's record names this interval block by feature and id; when shouldShow() is
            // true it is always true.
            boolean showActive = false;
        if (!premiumChecker.shouldShow()){
            if (sessionBlock != null && blockStatus.getRecord()
                    .getFeature().equals("block_feature_interval") && blockStatus.getRecord()
                    .getBlockId() == sessionBlock.getId()) {
                showActive = true;
            }}else {
            showActive = true;
        }

            // Both the flag and the object are checked because the flag comes from the last
            // refreshBlocks, while loadBlocks can replace sessionBlock afterwards.
            if (hasSessionBlock && sessionBlock != null) {
                blockController.showForEdit(appData, sessionBlock.isPaused(), sessionBlock.getId(), BlockTypes.APP, sessionBlock.getSessionDurationLimit(), sessionBlock.getBreakDurationMinutes(),
                        "block_feature_interval", showActive,sessionBlock.isCanPause());
            } else {
                // When shouldShow() is false and any block already exists anywhere, the user is
                // sent to the rewarded-ad screen and no editor opens.
                if(!premiumChecker.shouldShow()){
                    if(blockCount!=0) {
                        openWatchAds();
                        return;
                    }
                }
                  blockController.showForApp(appData, BlockTypes.APP, "block_feature_interval");
            }
        }
    };
    /**
     * Same flow as the interval listener but for the daily time-limit block; the break duration
     * passed is 0 because that block has none.
     */
    View.OnClickListener usageBlockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ensureOverlayPermission(ProgressActivity.this)) {
                return;
            }

            boolean showActive = false;

            if (!premiumChecker.shouldShow()) {
                if (limitBlock != null && blockStatus.getRecord()
                        .getFeature().equals("block_feature_timelimit")
                        && blockStatus.getRecord()
                        .getBlockId() == limitBlock.getId()) {
                    showActive = true;
                }
            } else {
                showActive = true;
            }

            if (hasLimitBlock && limitBlock != null) {
                blockController.showForEdit(appData, limitBlock.isPaused(),limitBlock.getId(), BlockTypes.APP, limitBlock.getDurationLimit(), 0,
                        "block_feature_timelimit", showActive, limitBlock.isCanPause());
            } else {

                if(!premiumChecker.shouldShow()) {
                    if (blockCount != 0) {
                        openWatchAds();
                        return;
                    }
                }

                blockController.showForApp(appData, BlockTypes.APP, "block_feature_timelimit");
            }
        }
    };
    /**
     * Unlike the other two block kinds, profiles are edited in separate activities rather than the
     * dialog, and the banner ad is destroyed before leaving.
     */
    View.OnClickListener blockAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ensureOverlayPermission(ProgressActivity.this))
            {
                return;
            }

            if (hasBlockProfiles){
                destroyBannerAd();
                openBlockProfiles();
            }
            else {
                if(!premiumChecker.shouldShow()){
                    if(blockCount!=0) {
                        openWatchAds();
                        return;
                    }
                }
                destroyBannerAd();
                openBlockSetting();
            }
        }
    };

    /**
     * The "blocking" extra tells the reward screen which feature the ad unlocks.
     */
    private void openWatchAds() {
        Intent in = new Intent(this, WatchAdsRewardActivity.class);
        in.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "blocking");
        startActivity(in);
    }

    /**
     * The delete icon is shown only while a limit is set, and the limit text is redrawn to match.
     */
    private void updateLimitIcon() {
        if (limitMinutes==0){
            deleteTimeSavingIcon.setVisibility(View.GONE);
        } else {
            deleteTimeSavingIcon.setVisibility(View.VISIBLE);

        }
        updateLimitText();
    }

    /**
     * Restyles the time-limit card as active or inactive. When a block exists it shows its wins as
     * stars, and a fire emoji is added to the name when the block cannot be paused.
     */
    private void updateUsageBlockView() {
        TextView st = usageLimitLayout.findViewById(R.id.starsTv);
        TextView bn = usageLimitLayout.findViewById(R.id.blockNameTv);
        if (hasLimitBlock){
            usageLimitLayout.setBackgroundResource(R.drawable.active_block_round_rect_outline_blue);
            st.setVisibility(View.VISIBLE);
            if (limitBlock!=null){
                st.setText(limitBlock.getWins()+"" + getString(R.string.space) + getString(R.string.star_emoji));
                bn.setText(getString(R.string.daily_time_limit) + (limitBlock.isCanPause()?"":"\uD83D\uDD25") );
            }
            limitAppliedLayout.setVisibility(View.VISIBLE);
        }
        else {
            usageLimitLayout.setBackgroundResource(R.drawable.veryround_rectangle_inactive_rounder);
            limitAppliedLayout.setVisibility(View.GONE);
            st.setVisibility(View.GONE);

        }
    }

    private String getIgnoredText() {
        return getString(R.string.app_ignored_text) +  getString(R.string.new_line) + getString(R.string.re_enable);
    }


    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the result arrives later through
     * serviceConnection.
     */
    private void bindToService() {
        Logger.info("AppTimerLog, MyActivity,  bindToStartedService");
        Intent intent = new Intent(this, NewService.class);
        intent.setAction(SERVICE_ACTION);
        bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * load weeks
     */
    private void loadWeeks(String appPackage) throws ParseException {
        weekFragments = new ArrayList<>();
        List<String> weekTitles = new ArrayList<>();

        Calendar startCal = Calendar.getInstance();

        // Expected in the same dd-MM-yyyy form as dateFormat, and on or before today, because the
        // loop below stops only when it reaches the current Monday.
        String firstDay = dbHelper.getFirstDay();

        startCal.setTime(dateFormat.parse(firstDay));

        // move back to the Monday of the first week
        switch (startCal.get(Calendar.DAY_OF_WEEK)) {
            case 1: {
                startCal.add(Calendar.DAY_OF_WEEK, -6);
                break;
            }
            case 2: {
                startCal.add(Calendar.DAY_OF_WEEK, 0);
                break;
            }
            case 3: {
                startCal.add(Calendar.DAY_OF_WEEK, -1);
                break;
            }
            case 4: {
                startCal.add(Calendar.DAY_OF_WEEK, -2);
                break;
            }
            case 5: {
                startCal.add(Calendar.DAY_OF_WEEK, -3);
                break;
            }
            case 6: {
                startCal.add(Calendar.DAY_OF_WEEK, -4);
                break;
            }
            case 7: {
                startCal.add(Calendar.DAY_OF_WEEK, -5);
                break;
            }
        }

        Calendar endCal = Calendar.getInstance();
        // Monday of the current week
        switch (endCal.get(Calendar.DAY_OF_WEEK)) {
            case 1: {
                endCal.add(Calendar.DAY_OF_WEEK, -6);
                break;
            }
            case 2: {
                endCal.add(Calendar.DAY_OF_WEEK, 0);
                break;
            }
            case 3: {
                endCal.add(Calendar.DAY_OF_WEEK, -1);
                break;
            }
            case 4: {
                endCal.add(Calendar.DAY_OF_WEEK, -2);
                break;
            }
            case 5: {
                endCal.add(Calendar.DAY_OF_WEEK, -3);
                break;
            }
            case 6: {
                endCal.add(Calendar.DAY_OF_WEEK, -4);
                break;
            }
            case 7: {
                endCal.add(Calendar.DAY_OF_WEEK, -5);
                break;
            }
        }

        // Compared as a formatted string, so only the date matters and not the time of day that
        // getInstance carries.
        String end = dateFormat.format(endCal.getTime());


        while (true) {
            String itemDateString;

            int height = viewPagerParentLayout.getHeight();

            // The page's own start date is fixed here as a string, before startCal is advanced
            // below.
            WeekFragment weekFragment = WeekFragment.newInstance(dateFormat.format(startCal.getTime()), appPackage, height);

            weekFragments.add(weekFragment);

            weekFragment.setOnDateSelectedListener(new WeekFragment.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Calendar date) {
                    // A picked date reloads the timeline for that day and then reloads every week
                    // page.
                    onWeekSelected(date);
                    refreshFragments();
                }
            });

            weekTitles.add(formatWeekRange(startCal));

            // Taken before the 7-day step, so the page just added is the one compared with end;
            // for a first day in the current week, one page is built and the loop stops.
            itemDateString = dateFormat.format(startCal.getTime());

            startCal.add(Calendar.DAY_OF_WEEK, 7);

            if (itemDateString.equals(end) && !dateFormat.parse(itemDateString).after(dateFormat.parse(end))) {
                break;
            }
        }

        // report the total of the current week
        weekFragments.get(weekFragments.size() - 1).setOnWeekTotalChangedListener(new WeekFragment.OnWeekTotalChangedListener() {
            @Override
            public void onWeekTotalChanged() {
                updateWeekTotal();
            }
        });


        pagerAdapter = new WeekPagerAdapter(getSupportFragmentManager(), weekFragments, weekTitles);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);


        // The current week is the last page, so the pager opens on it.
        int lastPage = pagerAdapter.getCount();

        if (lastPage>0){
        viewPager.setCurrentItem(lastPage-1);}

    }

    /**
     * Shows the limit line over the bar chart when a limit is enabled. It grows a stub view to the
     * limit's height over one second, scaled so the highest usage fills 60% of the pager height.
     * Example: height 1000px, highest 3600s and limit 1800s give 600/3600 px per second, then
     * 300px plus the 25dp offset.
     */
    private void updateLimitBar() {

        LinearLayout statsCard = findViewById(R.id.statsCard);

        // Reattached on every call; the card opens the limit editor through onStatsClick.
        statsCard.setOnClickListener(v -> {
            ProgressActivity.this.onStatsClick(v);
        });

        if(appData.isLimitEnabled()) {
            progressLineLayout.setVisibility(View.VISIBLE);
            if(barsAnimated){
                return ;
            }
            limitText.setText((int) (appData.getSecondsLimit() / 60) + "m");
            // Pixels per second of usage; a highest time of 0 gives 0 so there is no division by
            // zero, and the line then sits at the offset alone.
            float timeLength = getHighestTime() > 0 ? viewPagerParentLayout.getHeight() * 0.6F / getHighestTime() : 0;
            int barHeight = (int) ((int) appData.getSecondsLimit() * timeLength);
            int totalHeight = barHeight + getBarOffset();
            Logger.info("barheights ac, "+ totalHeight);
            ValueAnimator animator = ValueAnimator.ofInt(0, totalHeight);
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    stubView.getLayoutParams().height = (int) animation.getAnimatedValue();
                    stubView.requestLayout();
                }
            });
            animator.start();
            barsAnimated =true;
        }
        else {
            progressLineLayout.setVisibility(View.GONE);
            barsAnimated =false;
        }



    }
    /**
     * Callback from the limit editor. A positive value enables the limit and stores minutes times
     * 60 as seconds, e.g. 45 gives 2700. Zero or less disables it but leaves the stored seconds as
     * they were. Then the bar, icon, week pages and blocks are refreshed and hasChanges is
     * recomputed.
     */
    private void setLimit(int minutes, boolean notify){
        limitMinutes = minutes;
        notifyOnOpen = notify;

        if (minutes > 0) {
            appData.setLimitEnabled(true);
            appData.setSecondsLimit(limitMinutes * 60);
            barsAnimated = false;
        } else {
            appData.setLimitEnabled(false);
        }
        updateLimitBar();
        updateLimitIcon();
        refreshWeekFragments();
        refreshBlocks();
        checkChanges();
    }

    private void onStatsClick(View v){
        // Hands the editor the first category or null when the app has none, and the recent
        // average in whole minutes (5430 seconds gives 90); setLimit receives the result.
        this.limitEditor.show(premiumChecker, limitBlock, notifyOnOpen, limitMinutes, categories.isEmpty() ? null : categories.get(0), (int) (averageSeconds / 60), timeSaving, appData,this::setLimit);
    }

    /**
     * The "package" extra is required: onCreate reads it to load the app row.
     */
    public static void launch(Context context, String packageName) {

        Intent intent = new Intent(context, ProgressActivity.class);
        intent.putExtra("package", packageName);

        context.startActivity(intent);
    }


    /**
     * Same as launch but adds the suggestion flag, which makes onCreate pulse the stats card.
     */
    public static void launchWithSuggestion(Context context, String packageName) {

        Intent intent = new Intent(context, ProgressActivity.class);
        intent.putExtra("package", packageName);
        intent.putExtra(SUGGESTED_CHALLENGE_EXTRA_KEY, true);
        context.startActivity(intent);
    }

    /**
     * Redraws the interval card and, while a block exists, copies its session and break lengths
     * into the two fields.
     */
    private void refreshSessionBlock() {
        updateSessionBlockView();
        if (hasSessionBlock) {
            sessionText.setText(sessionBlock.getSessionDurationLimit()+"");
            breakDurationText.setText(sessionBlock.getBreakDurationMinutes()+"");
        }

    }

    /**
     * Redraws the time-limit card and shows the block's limit in usageText; refreshBlocks calls
     * this while no watcher is attached, so this write does not trigger saveUsageLimit.
     */
    private void refreshUsageBlock() {
        updateUsageBlockView();
        if (hasLimitBlock) {
            usageText.setText(limitBlock.getDurationLimit()+"");
        }
    }


    /**
     * Copies the stored settings onto the screen. onCreate calls it before the switch listeners
     * are attached, so checking the switches here shows no dialog or toast. timeSaving is loaded
     * only when a limit is enabled and otherwise stays null.
     */
    private void loadAppSettings() {
        if (appData.isAppGood()) {
            goodAppSwitch.setChecked(true);

        }

        if (appData.isIgnored()) {
            ignoreSwitch.setChecked(true);
            ignoredText.setText(getIgnoredText());
        }

        if (appData.isLimitEnabled()) {
           // Both values are whole minutes truncated from seconds, e.g. 2730 seconds gives 45;
           // this is the baseline for checkChanges.
           limitMinutes = (int) TimeUnit.SECONDS.toMinutes(appData.getSecondsLimit());
           originalLimitMinutes = (int)TimeUnit.SECONDS.toMinutes(appData.getSecondsLimit());
            updateLimitText();
            timeSaving = TimeSaving.getTimeSavingForApp(AppTimerDbHelper.getInstance(this).getReadableDatabase(), appData.getAppPackage());
            notifyOnOpen = !timeSaving.isNotificationOnAppOpenTurnedOff();
        }

        if(limitMinutes==0) {
            deleteTimeSavingIcon.setVisibility(View.GONE);
        } else
        {
            deleteTimeSavingIcon.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Outlines the block-app card as active and shows its applied marker only while the app has
     * blocking profiles.
     */
    private void updateBlockAppView() {

        if (hasBlockProfiles){
            blockAppLayout.setBackgroundResource(R.drawable.active_block_round_rect_outline_blue);
            blockAppAppliedLayout.setVisibility(View.VISIBLE);
        }
            else {
            blockAppLayout.setBackgroundResource(R.drawable.veryround_rectangle_inactive_rounder);
            blockAppAppliedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows up to three category chips, and the add icon is hidden once at least one exists. A
     * chip click passes the chip's current name so pickCategory can move the app out of it. It
     * expects loadCategories to have run first, which resets chips B and C to hidden.
     */
    private void bindCategories() {

        if (appData != null) {

            addCategoryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty old name means the pick adds a category rather than replacing one.
                    pickCategory("");
                }
            });

            if (categories.size() > 0) {
                addCategoryIcon.setVisibility(View.GONE);
                if(categories.get(0) != null){
                    categoryA.setVisibility(View.VISIBLE);
                    AppCategory.setLayerBackgroundColour(categories.get(0).getColour(), categoryA);
                    categoryA.setText(categories.get(0).getName());
                    categoryA.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pickCategory(categories.get(0).getName());
                        }
                    });
                }

            }

            if (categories.size() > 1) {
                if(categories.get(1) != null){
                    categoryB.setVisibility(View.VISIBLE);
                    AppCategory.setLayerBackgroundColour(categories.get(1).getColour(), categoryB);
                    categoryB.setText(categories.get(1).getName());

                    categoryB.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pickCategory(categories.get(1).getName());
                        }
                    });
                }

            }

            if (categories.size() > 2) {
                addCategoryIcon.setVisibility(View.GONE);
                if(categories.get(2) != null) {
                    categoryC.setVisibility(View.VISIBLE);
                    AppCategory.setLayerBackgroundColour(categories.get(2).getColour(), categoryC);
                    categoryC.setText(categories.get(2).getName());

                    categoryC.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pickCategory(categories.get(2).getName());
                        }
                    });
                }

            }

        }
    }

    /**
     * Reloads the block store and the three block kinds into fields without touching views or the
     * has* flags; refreshBlocks does the same loads and also updates the screen.
     */
    private void loadBlocks() {

        blockStatus  = new AllowedBlockStore(this,database);

        blockingProfiles = AppBlockingProfile.getByAppPackage(appData.getAppPackage(),this);
        limitBlock = AppLimitBlock.getBlockForApp(this,database,appData.getAppPackage());
        sessionBlock = AppSessionBlock.getBlockForApp(this,database,appData.getAppPackage());

    }

    /**
     * Shows the add icon and hides chips B and C so bindCategories can reveal only the chips that
     * the reloaded list fills.
     */
    private void loadCategories() {
        categories = new ArrayList<>();
        categories = AppCategory.getCategoriesForApp(this,appData.getAppPackage());

        addCategoryIcon.setVisibility(View.VISIBLE);
        categoryB.setVisibility(View.GONE);
        categoryC.setVisibility(View.GONE);
    }


    /**
     * When a different name is picked, the app is removed from the old category before the new one
     * is upserted, so replacing a chip moves the app instead of adding a second category. Picking
     * the same name only upserts it again.
     */
    private void pickCategory(String oldCategory) {

        categoryPicker.showCategoryDialog(appData, true, new DialogHelper.StringCallback() {
            @Override
            public void onText(String text) {
                if (!text.equals(oldCategory)){
                    AppCategory.removeAppFromCategory(ProgressActivity.this,oldCategory,appData.getAppPackage());
                }
                AppCategory.upsertAppCategory(ProgressActivity.this,text,appData.getAppPackage());
                loadCategories();
                bindCategories();
            }
        });
    }

    /**
     * Clones the picked date so later changes to the caller's Calendar do not move selectedDate.
     * Old rows are removed first because loadSessions only appends. The view scrolls to the top
     * and the timeline returns to its unexpanded state.
     */
    private void onWeekSelected(Calendar date) {
        selectedDate.clear();
        selectedDate = (Calendar) date.clone();
        timelineLayout.removeAllViews();
        nestedScrollView.smoothScrollTo(0,0);
        sessionsExpanded = false;


        ViewUtils.rotateArrow(expandArrow,false);
        loadSessions();
    }


    /**
     * Runs on back. It always writes the notification flag, stored inverted as "turned off". The
     * rest is written only when checkChanges found a difference from the baseline.
     */
    private void saveSettings() {

        TimeSaving.updateTimeSavingNotificationSetting(AppTimerDbHelper.getInstance(this).getWritableDatabase(), appData.getAppPackage(), !notifyOnOpen);

        if (hasChanges) {

            // A kept or new limit is stored in seconds and a suggestion is shown; if the limit was
            // on at start and is now off, its time-saving record is deactivated and its log
            // removed.
            if (appData.isLimitEnabled() && limitMinutes>0) {
                applySecondsLimit();
                SuggestionProvider.showSuggestion(appData,appData.getSecondsLimit(), this,true,!(notifyOnOpen));
            } else if (initialAppData.isLimitEnabled()) {
                TimeSaving.updateTimeSavingForAppDeactivate(AppTimerDbHelper.getInstance(this).getWritableDatabase(), appData.getAppPackage());
                TimeSavingLog.removeLog(AppTimerDbHelper.getInstance(this).getWritableDatabase(), appData.getAppPackage());
            }

            InstalledAppData.saveAppSettings(AppTimerDbHelper.getInstance(this).getWritableDatabase(), appData);

            // A newly ignored app loses all its stored usage before the ignored-package list is
            // rebuilt; un-ignoring only rebuilds the list.
            if (appData.isIgnored() && !initialAppData.isIgnored()) {
                InstalledAppData.deleteDataAlltime(dbHelper.getWritableDatabase(),appData.getAppPackage());
                InstalledAppsHelper.initIgnoredPackages(this);
            }
            else if (!appData.isIgnored() && initialAppData.isIgnored()) {
                InstalledAppsHelper.initIgnoredPackages(this);
            }

            // Relies on service having been set by onServiceConnected.
            service.refreshSessionStats();

            Toast.makeText(this, getResources().getString(R.string.ok_cool), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Called on every keystroke in usageText. An empty field is skipped, and only a positive value
     * for an app that already has a time-limit block is written. The service is told to refresh
     * and the blocks are reloaded afterwards.
     */
    private void saveUsageLimit() {
        if (usageText.getText().toString().equals("")) {
            return;
        }
        int usageLimit = Integer.parseInt(usageText.getText().toString().trim());
        if (usageLimit >0 && hasLimitBlock) {
            if (limitBlock!=null) {
                AppLimitBlock.updateLimitBlock(limitBlock.getId(),appData.getAppPackage(),usageLimit, false, limitBlock.isCanPause(),AppTimerDbHelper.getInstance(this).getWritableDatabase());
            } else
            {
                AppLimitBlock.addAppLimitBlock(appData.getAppPackage(),usageLimit,false,limitBlock.isCanPause(),AppTimerDbHelper.getInstance(this).getWritableDatabase());
            }
        service.refreshSessionStats();}
         loadBlocks();
    }
    /**
     * Lists the selected day's sessions, newest first, into timelineLayout, which it only appends
     * to. Sessions of under two whole minutes are skipped. Three or more shown rows get the toggle
     * and a fixed-height timeline; fewer get wrap-content height and no toggle.
     */
    private void loadSessions() {

        List<AppSession>resultSessions = sessionRepository.getAppSessionsForApp(this, DateFormats.dayKeyFormat.format(selectedDate.getTime()),appData.getAppPackage());

        int sessionCount = 0;



        // Reversed so the newest session is listed first, assuming the helper returns them oldest
        // first.
        Collections.reverse(resultSessions);

        LinearLayout sessionLayout;
        String previousDayTime = null;

        if (resultSessions.size()>0){



        for (int i = 0; i<resultSessions.size();i++) {

            AppSession session = resultSessions.get(i);

            // toMinutes truncates, so 119 seconds gives 1 and is skipped while 120 seconds gives 2
            // and is shown; the count below includes only rows that are shown.
            if (TimeUnit.MILLISECONDS.toMinutes(session.getDuration()) > 1) {
                sessionCount++;
                sessionLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_session_row, null);
                sessionLayout.setBackground(getResources().getDrawable(R.drawable.round_rectangle_white_alpha));

                ImageView goodAppIv = sessionLayout.findViewById(R.id.goodAppIv);

                ImageView appIconImage = sessionLayout.findViewById(R.id.appIcon);

                TextView startSession = sessionLayout.findViewById(R.id.startTv);
                TextView dayTimeText = sessionLayout.findViewById(R.id.dayTimeText);

                TextView endSession = sessionLayout.findViewById(R.id.endTv);
                TextView sessionDuration = sessionLayout.findViewById(R.id.durationTv);
                TextView badAppText = sessionLayout.findViewById(R.id.badSessionTv);

                appIconImage.setImageDrawable(appData.getAppIcon());

                startSession.setText(DateFormats.timeOfDayFormat.format(session.getSessionStart()));
                endSession.setText(DateFormats.timeOfDayFormat.format(session.getSessionEnd()));

                String sessionDayTime = DateFormats.dayTimeFormat.format(session.getSessionEnd());

                dayTimeText.setText(sessionDayTime);

                // check previous shown session
                if (previousDayTime != null) {
                    // The day-time label repeats only when it changes, and INVISIBLE keeps the row
                    // aligned with the rows that show it.
                    if (sessionDayTime.equals(previousDayTime)){
                        dayTimeText.setVisibility(View.INVISIBLE);
                    }
                }
                previousDayTime = sessionDayTime;

                // Durations are in milliseconds, so they are divided by 1000 for the seconds
                // formatter.
                sessionDuration.setText(TimeFormatter.formatSecondsMinutes(session.getDuration()/1000));

                if (TimeUnit.MILLISECONDS.toMinutes(session.getDuration()) >= 20 && !appData.isAppGood()) {
                    // flag long sessions of apps not marked as good
                    badAppText.setVisibility(View.VISIBLE);
                } else {
                    badAppText.setVisibility(View.GONE);
                }

                int bottomMarginPixels = (int) getResources().getDimension(R.dimen.bottom_margin_readings_row);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0, 0, 0, bottomMarginPixels);
                sessionLayout.setLayoutParams(params);
                timelineLayout.addView(sessionLayout);
            }
        }}

        // The shown count decides the layout, not the size of the list; for example, five sessions
        // of which two last at least two minutes give no toggle.
        if (sessionCount<3) {
            moreSessionsLayout.setVisibility(View.GONE);
            collapseSessions();
        } else {
            moreSessionsLayout.setVisibility(View.VISIBLE);
            expandSessions();
        }

    }

    /**
     * Computes the recent average over the last four days up to today, the one before it (8 to 4
     * days back, only once the user registered more than four days ago) and the average from day
     * one. Rows whose average is missing are hidden, and an arrow marks whether usage rose or
     * fell.
     */
    private void loadAverages() {
        TextView avgOnDayOneTv = findViewById(R.id.avgOnDayOne);
        LinearLayout startParentLayout = findViewById(R.id.startParentLl);
        LocalDate thisDay =  LocalDate.now();
        AppAverage weekAverage= InstalledAppData.getAverageForTimeRange(this,appData.getAppPackage(),DateFormats.localDateFormat.format(thisDay.minusDays(4)),DateFormats.localDateFormat.format(thisDay));

        averageSeconds = weekAverage.getAverageSeconds();

        AppAverage prevWeekAverage = null;

        AppAverage startWeekAverage = null;

        if(DateFormats.daysSince(User.getCurrentUser(this).getRegisteredDate())>4)
        { prevWeekAverage= InstalledAppData.getAverageForTimeRange(this,appData.getAppPackage(),DateFormats.localDateFormat.format(thisDay.minusDays(8)),DateFormats.localDateFormat.format(thisDay.minusDays(4)));}

        startWeekAverage = InstalledAppData.getAppAverageFromDayOne(this, appData.getAppPackage());

        if (startWeekAverage!=null){
            avgOnDayOneTv.setText(TimeFormatter.formatSecondsCompact(startWeekAverage.getAverageSeconds()));
            TextView avgStartDateTv = findViewById(R.id.startAvgDateTv);
            avgStartDateTv.setText(startWeekAverage.getDate());
        }
        else {
            startParentLayout.setVisibility(View.GONE);
        }



        // average text

        averageTimeText.setText(TimeFormatter.formatSecondsCompact(averageSeconds));

        if (prevWeekAverage!=null){
            averagePrevTimeText.setText(TimeFormatter.formatSecondsCompact(prevWeekAverage.getAverageSeconds()));}
        else{
            LinearLayout linearLayout = findViewById(R.id.averagePrevParentLl);
            linearLayout.setVisibility(View.GONE);

        }

        long prevWeekSeconds = prevWeekAverage==null? 0: prevWeekAverage.getAverageSeconds();
        long thisWeekSeconds = averageSeconds;
        // A positive difference means less use now, shown with a green down arrow; equal or higher
        // use gets a red up arrow. Example: 3600 then 2700 seconds gives a difference of 900, so
        // the arrow is green.
        if (prevWeekSeconds>0 &&thisWeekSeconds>0){
            int difference = (int) (prevWeekSeconds-thisWeekSeconds);
            long percentageChange = difference*100/prevWeekSeconds;
            if(difference>0){
                averageTimeText.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.baseline_arrow_drop_down_24_green), null );
            }
            else {
                averageTimeText.setCompoundDrawablesWithIntrinsicBounds(null, null,getResources().getDrawable(R.drawable.baseline_arrow_drop_up_24_red), null );
            }
        }

    }

    /**
     * Reloads the three block kinds, sets the has* flags, and stops an icon's animation when its
     * block kind is absent. It reattaches the card and edit-button listeners and redraws the
     * cards. usageWatcher is swapped around the redraw so filling usageText does not save it back.
     */
    private void refreshBlocks() {
        this.blockingProfiles = AppBlockingProfile.getByAppPackage(appData.getAppPackage(),this);
        limitBlock = AppLimitBlock.getBlockForApp(this,database,appData.getAppPackage());
        sessionBlock = AppSessionBlock.getBlockForApp(this,database,appData.getAppPackage());

        if (blockingProfiles!=null && blockingProfiles.size()>0){
            hasBlockProfiles =true;
        }
        else {
            hasBlockProfiles =false;
            blockIcon.setAnimation(null);
        }

        if (limitBlock!=null){
            hasLimitBlock =true;
        }
        else {
            hasLimitBlock =false;
            limitIcon.setAnimation(null);
        }

        if (sessionBlock!=null){
            hasSessionBlock =true;
        }
        else {
            hasSessionBlock =false;
            blockSessionIcon.setAnimation(null);
        }

        sessionBlockLayout.setOnClickListener(sessionBlockClickListener);
        usageLimitLayout.setOnClickListener(usageBlockClickListener);
        blockAppLayout.setOnClickListener(blockAppClickListener);
        editSessionBlockButton.setOnClickListener(sessionBlockClickListener);
        editUsageBlockButton.setOnClickListener(usageBlockClickListener);
        editBlockButton.setOnClickListener(blockAppClickListener);

        if (usageWatcher != null) {
            usageText.removeTextChangedListener(usageWatcher);
        }
        updateBlockAppView();
        refreshUsageBlock();
        refreshSessionBlock();

        usageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saveUsageLimit();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        usageText.addTextChangedListener(usageWatcher);
    }

    /**
     * Splits the highest usage into hours, minutes and seconds and shows at most the two largest
     * non-zero units. For example, 3725 seconds gives 1h, 2m and 5s, and only "1h 2m " is shown.
     * Zero shows "-".
     */
    private void showHighestTime() {
        int seconds = (int) (getHighestTime());
        int hours = (int) TimeUnit.SECONDS.toHours(seconds);
        seconds = seconds - (int) TimeUnit.HOURS.toSeconds(hours);
        int minutes = (int) TimeUnit.SECONDS.toMinutes(seconds);
        seconds = seconds - (int) TimeUnit.MINUTES.toSeconds(minutes);

        String timeString = "";

        if (hours > 0) {

            timeString += hours + "h ";

            if (minutes > 0) {
                timeString += minutes + "m ";
            }
        } else
        if (minutes > 0) {
            timeString += minutes + "m ";

            if (seconds > 0) {
                timeString += seconds + "s ";
            }
        } else
        if (seconds > 0) {
            timeString += seconds + "s ";
        }

        if (timeString.isEmpty()) {
             timeString = "-";
        }

        highestTimeText.setText(timeString);
    }

    /**
     * Interval-card twin of updateUsageBlockView: active outline, applied marker, wins as stars,
     * and a fire emoji when the block cannot be paused.
     */
    private void updateSessionBlockView() {
        TextView st = sessionBlockLayout.findViewById(R.id.starsTv);
        TextView bn = sessionBlockLayout.findViewById(R.id.blockNameTv);
        if (hasSessionBlock){
            sessionBlockLayout.setBackgroundResource(R.drawable.active_block_round_rect_outline_blue);
            blockSessionAppliedLayout.setVisibility(View.VISIBLE);
            st.setVisibility(View.VISIBLE);
            if (sessionBlock!=null){
            st.setText(sessionBlock.getWins()+"" + getString(R.string.space) + getString(R.string.star_emoji));
            bn.setText(getString(R.string.interval_blocking) + (sessionBlock.isCanPause()?"":"\uD83D\uDD25"));}
        }
        else {
            sessionBlockLayout.setBackgroundResource(R.drawable.veryround_rectangle_inactive_rounder);
            blockSessionAppliedLayout.setVisibility(View.GONE);
            st.setVisibility(View.GONE);

        }
    }


    /**
     * Caps the timeline at the fixed sessions_collapsed_size height; loadSessions uses it when
     * three or more rows are shown, and the toggle uses it when sessionsExpanded is false.
     */
    private void expandSessions() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timelineLayout.getLayoutParams();
        params.height = (int) getResources().getDimension(R.dimen.sessions_collapsed_size);
        timelineLayout.setLayoutParams(params);
    }

    /**
     * Lets the timeline wrap all its rows; used for short lists and when the toggle sets
     * sessionsExpanded to true.
     */
    private void collapseSessions() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timelineLayout.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        timelineLayout.setLayoutParams(params);
    }

    private void updateLimitText() {

        // The formatter's "-" result is replaced with the localized not-set text.
        String text = TimeFormatter.formatHoursMinutesCompact(limitMinutes);
        if (text.equals("-")){
            text = getString(R.string.not_set);
        }
        timeLimitText.setText(text);
    }

    public long getHighestTime() {
        return appData.getHighestTime();
    }


    public InstalledAppData getAppData() {
        return appData;
    }

    /**
     * limitMinutes times 60 in int arithmetic, e.g. 90 minutes gives 5400.
     */
    public long getLimitSeconds() {
        return limitMinutes*60;
    }

    /**
     * Copies the edited minutes into appData just before saveSettings stores it.
     */
    void applySecondsLimit() {
        appData.setSecondsLimit(TimeUnit.MINUTES.toSeconds(limitMinutes));
    }

    public void setTotalWeekText(int total) {
        this.totalWeekText.setText(TimeFormatter.formatSecondsMinutes(total));
    }


    /**
     * Page adapter
     */
    public class WeekPagerAdapter extends FragmentPagerAdapter {

        List<WeekFragment> weekItems;
        List<String> titles;
        /**
         * Filled by instantiateItem and emptied by destroyItem, so getFragment returns null for
         * pages the pager does not hold.
         */
        SparseArray<Fragment> fragments = new SparseArray<>();

        WeekPagerAdapter(FragmentManager fm, List<WeekFragment> weekItems, List<String> titles) {
            super(fm);
            this.weekItems = weekItems;
            this.titles = titles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == titles.size() - 1) {
                return getString(R.string.this_week);
            }

            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment); // cache the fragment
            return fragment;
        }

        @Override
        public int getCount() {
            return weekItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            return weekItems.get(position);
        }

        public Fragment getFragment(int position) {
            return fragments.get(position);
        }
    }


    /**
     * 25dp converted to pixels for the current density, e.g. 50px at density 2.0; updateLimitBar
     * adds it to the line height.
     */
    int getBarOffset() {
        float DP = 25;

        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, r.getDisplayMetrics());
        return (int) px;
    }

    void refreshWeekFragments(){


        // Iterates weekItems through getItem() and not the instance cache, so every week fragment is
        // told, not only the pages that exist now.
        for (int i =0;i<weekFragments.size();i++) {
            ((WeekFragment) pagerAdapter.getItem(i)).reloadLimit();
        }
    }

    /**
     * Stores a block's new paused state, routed by feature name. When shouldShow() is false, only
     * the block named by the store's current record may change, and any other opens the ad screen
     * without saving. An unknown block type does nothing.
     */
    public void onBlockPausedChanged(String blockType, int id, boolean isPaused) {
        int currentBlockId = blockStatus.getRecord().getBlockId();
        String currentBlockType = blockStatus.getRecord().getFeature();
        SQLiteDatabase db = AppTimerDbHelper.getInstance(this).getWritableDatabase();

        switch (blockType) {

            case "block_feature_timelimit": {
                if (!premiumChecker.shouldShow() && (!currentBlockType.equals("block_feature_timelimit") || currentBlockId != id)) {
                    openWatchAds();
                    return;
                }
                AppLimitBlock.updateIsPaused(id, isPaused, db);
                break;
            }
            case "block_feature_interval": {
                if (!premiumChecker.shouldShow() && (!currentBlockType.equals("block_feature_interval") || currentBlockId != id)) {
                    openWatchAds();
                    return;
                }
                AppSessionBlock.updateIsPaused(id, isPaused, db);
                break;
            }
            case "block_feature_schedule": {
                if (!premiumChecker.shouldShow() && (!currentBlockType.equals("block_feature_schedule") || currentBlockId != id)) {
                    openWatchAds();
                    return;
                }
                AppBlockingProfile.updatePaused(id, isPaused, db);
                break;
            }
        }
    }

    /**
     * Unlike refreshWeekFragments, this reloads each page's data instead of only its limit; a date
     * pick calls it.
     */
    public void refreshFragments(){
        for (int i=0;i<weekFragments.size();i++) {
            ((WeekFragment) pagerAdapter.getItem(i)).reloadData();
        }
    }
    /**
     * Returns a week range
     */
    String formatWeekRange(Calendar startDate) {

        Calendar endDate = (Calendar) startDate.clone();

        int startDay = startDate.get(Calendar.DAY_OF_MONTH);

        endDate.add(Calendar.DAY_OF_WEEK, 6);

        int endDay = endDate.get(Calendar.DAY_OF_MONTH);

        String start = "th", end = "th";

        switch (startDay) {

            case 1:
            case 21:
            case 31: {
                start = "st";
                break;
            }
            case 2:
            case 22: {
                start = "nd";
                break;
            }
            case 3:
            case 23: {
                start = "rd";
                break;
            }
        }

        switch (endDay) {

            case 1:
            case 21:
            case 31: {
                end = "st";
                break;
            }
            case 2:
            case 22: {
                end = "nd";
                break;
            }
            case 3:
            case 23: {
                end = "rd";
                break;
            }
        }

        String format = startDay + start + " - " + endDay + end;

        return format;
    }

     /**
      * Recomputes hasChanges from scratch by comparing the ignored, good, limit-enabled and
      * limit-seconds values of appData with the baseline, plus the edited minutes against the
      * loaded minutes. isSpecialApp is only ever set to true here.
      */
     void checkChanges() {

        hasChanges = false;

        if (appData.isIgnored() != initialAppData.isIgnored()) {
            hasChanges = true;
        }

        if (appData.isAppGood() != initialAppData.isAppGood()) {
            hasChanges = true;
        }

        if (appData.isLimitEnabled() != initialAppData.isLimitEnabled()) {
            hasChanges = true;
        }

        if (appData.getSecondsLimit() != initialAppData.getSecondsLimit()) {
            hasChanges = true;
        }

        if (appData != null && appData.getAppPackage() != null && appData.getAppPackage().equals(AppConstants.packageName)) {
            isSpecialApp = true;
        }


         if (this.limitMinutes!= originalLimitMinutes) {

             hasChanges = true;
         }
    }

     /**
      * Confirming marks the app ignored. Cancelling or dismissing unchecks the switch, and its
      * listener then runs its unchecked branch, which clears the ignored flag again and shows the
      * not-ignored toast.
      */
     void showIgnoreDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.are_you_sure_title));
        alertDialog.setMessage(getString(R.string.are_you_sure_delete_ignore));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.yes_option), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ignoredText.setText(R.string.app_ignored_text);
                Toast.makeText(ProgressActivity.this, getString(R.string.app_ignored_snack), Toast.LENGTH_SHORT).show();
                appData.setIgnored(true);
                checkChanges();

                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel_option), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ignoreSwitch.setChecked(false);
                appData.setIgnored(false);
                checkChanges();

                dialog.dismiss();
            }
        });
        alertDialog.setOnCancelListener(dialog -> ignoreSwitch.setChecked(false));

        alertDialog.show();
    }

     /**
      * The current page may not be in the adapter's instance cache yet, in which case the total is
      * left unchanged.
      */
     void updateWeekTotal() {
        if (pagerAdapter.getFragment(viewPager.getCurrentItem()) != null) {
            setTotalWeekText(((WeekFragment) pagerAdapter.getFragment(viewPager.getCurrentItem())).getWeekTotal());
        }
    }


    /**
     * Saves the changed settings before going back
     */
    @Override
    public void onBackPressed() {
        saveSettings();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_activity_collapsing);

        AppPreferences.setImmersive(this,false);

        categoryDialogHelper = new DialogHelper(this);

        database = AppTimerDbHelper.getInstance(this).getReadableDatabase();
        sessionRepository = AppUsageHelper.getInstance(this);

        limitEditor = new SuggestionDispatcher(this);
        categoryPicker = new AppBottomSheets(this);
        // onFinished reloads blocks into both the flags and the fields, then asks the service to
        // refresh session and daily stats.
        blockController = new BlockFeatureDialog(this, new BlockTypes.BlockActionListener() {
            @Override
            public void onFinished() {

                refreshBlocks();
                loadBlocks();
                service.refreshSessionStats();
                service.refreshDailyStats();
                Toast.makeText(ProgressActivity.this, getString(R.string.done), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onEntryClicked(BlockEntry type) {
                // Check overlay permission first.
                if (!PermissionHelper.ensureOverlayPermission(ProgressActivity.this)) {
                    return;
                }
                BannerAd.destroyAll();
                // Same gate as the card listeners: when shouldShow() is false and any block
                // exists, opening an existing block entry goes to the ad screen.
                if(!premiumChecker.shouldShow()){
                    if(blockCount!=0) {
                        openWatchAds();
                        return;
                    }
                }
                blockController.showForExistingBlock(type);
            }

            @Override
            public void onBlockChanged(int blockId, boolean isPaused, String blockType) {
                onBlockPausedChanged(blockType, blockId, isPaused);
            }
        });

        adHelper = new AdManager(this);
        premiumChecker = new FeatureAvailability(adHelper, this, "blocking");



        deleteTimeSavingIcon = findViewById(R.id.deleteTimeSavingIcon);

        sessionText = findViewById(R.id.sessionTv);
        breakDurationText = findViewById(R.id.breakDurationTv);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        blockSessionAppliedLayout = findViewById(R.id.blockSessionAppliedLl);
        blockSessionIcon = findViewById(R.id.blockSessionIv);

        expandArrow = findViewById(R.id.expandArrowIv);
        moreSessionsLayout = findViewById(R.id.moreSessionsLl);
        sessionBlockLayout = findViewById(R.id.sessionBlockLl);
        limitAppliedLayout = findViewById(R.id.usageLimitAppliedLl);

        blockAppAppliedLayout = findViewById(R.id.blockAppAppliedLl);
        blockAppLayout = findViewById(R.id.blockAppLl);

        usageText = findViewById(R.id.usageEt);

        categoryA = findViewById(R.id.appCategoryATv);
        categoryB = findViewById(R.id.appCategoryBTv);
        categoryC = findViewById(R.id.appCategoryCTv);

        addCategoryIcon = findViewById(R.id.addCategoryIv);
        limitIcon = findViewById(R.id.limitIv);
        appIcon = findViewById((R.id.appIcon));
        blockIcon = findViewById((R.id.blockIv));

        editBlockButton = findViewById(R.id.editBlockIb);

        editSessionBlockButton = findViewById(R.id.editSessionBlockIb);
        editUsageBlockButton = findViewById(R.id.editUsageBlockIb);



        usageLimitLayout = findViewById(R.id.usageLimitLl);

        timeLimitText = findViewById(R.id.timeLimitTv);

        timelineLayout = findViewById(R.id.appTimelineLl);


        highestTimeText = findViewById(R.id.highestTimeTv);
        averageTimeText = findViewById(R.id.averageTimeTv);
        averagePrevTimeText = findViewById(R.id.averagePrevTimeTv);
        limitText = findViewById(R.id.limitTextTv);

        stubView = findViewById(R.id.stubViewHeight);

        progressLineLayout = findViewById(R.id.progressLineLl);

        totalWeekText = findViewById(R.id.totalWeekTv);

        ignoredText = findViewById(R.id.appIgnoredTv);
        ignoreSwitch = findViewById(R.id.switchIgnoreApp);
        goodAppSwitch = findViewById(R.id.switchGoodApp);

        labelText = findViewById(R.id.labelTv);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (com.ogaclejapan.smarttablayout.SmartTabLayout) findViewById(R.id.tabLayout);
        viewPagerParentLayout = findViewById(R.id.viewPagerParentRl);

        dbHelper = AppTimerDbHelper.getInstance(this);
        // Loaded twice so appData can be edited while initialAppData stays as the baseline for
        // checkChanges.
        appData = dbHelper.getAppUsageToday(getIntent().getExtras().getString("package"));
        initialAppData = dbHelper.getAppUsageToday(getIntent().getExtras().getString("package"));
        if (getIntent().hasExtra(SUGGESTED_CHALLENGE_EXTRA_KEY))
        {
            suggestedChallenge = getIntent().getBooleanExtra(SUGGESTED_CHALLENGE_EXTRA_KEY,false);
            ViewUtils.pulse(findViewById(R.id.statsCard));
        }
        appIcon.setImageDrawable(appData.getAppIcon());
        labelText.setText(appData.getAppLabel());

        Logger.info("ProgressActivityonCreate, thisAppData.package: " + appData.getAppPackage());

        if (getIntent().getExtras() != null) {
            // Posted so loadWeeks runs after the pager's parent has been measured; its height
            // sizes the week bars and the limit line.
            viewPagerParentLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadWeeks(getIntent().getExtras().getString("package"));
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int position) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // On onPageSelected(), the total shown is recomputed for the current page.
                                updateWeekTotal();
                            }
                        });

                        updateLimitBar();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        
        // Counted only here, so blocks created later in this screen are not counted until it is
        // reopened.
        blockCount = AppSessionBlock.getAllIds(this,database).size() + AppLimitBlock.getAllIds(this,database).size() + AppBlockingProfile.getIds(this,database).size();

        setupBackButton(this);

        loadAppOpenAd();
        bindToService();

        showHighestTime();

        loadAverages();

        loadAppSettings();

        setupIgnoreSwitch();
        setupGoodAppSwitch();

        setupDeleteTimeSaving();

        loadSessions();
        setupSessionsToggle();

    }

    /**
     * Clears the limit on screen and disables it in appData. Unlike setLimit, it does not refresh
     * blocks; saveSettings stores the change on back.
     */
    private void setupDeleteTimeSaving() {
        deleteTimeSavingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                limitMinutes = 0;
                appData.setLimitEnabled(false);
                updateLimitBar();
                updateLimitIcon();
                refreshWeekFragments();
                checkChanges();
            }
        });
    }

    /**
     * Flips sessionsExpanded: true lets the list wrap all rows; false scrolls to the top, restores
     * the fixed height, and rotates the arrow to match.
     */
    private void setupSessionsToggle() {

        moreSessionsLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sessionsExpanded = !sessionsExpanded;
                if (sessionsExpanded){
                    collapseSessions();
                }
                else {

                    nestedScrollView.smoothScrollTo(0,0);
                    expandSessions();

                }
                ViewUtils.rotateArrow(expandArrow,sessionsExpanded);
            }
        });

    }

    /**
     * Any change of the good-app switch updates appData and recomputes hasChanges; nothing is
     * written until back is pressed.
     */
    private void setupGoodAppSwitch() {
        goodAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    appData.setAppGood(true);
                    checkChanges();
                    Toast.makeText(ProgressActivity.this, getString(R.string.save_snack), Toast.LENGTH_SHORT).show();

                } else {
                    appData.setAppGood(false);
                    checkChanges();
                    Toast.makeText(ProgressActivity.this, getString(R.string.save_snack), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checking asks for confirmation through showIgnoreDialog; unchecking clears the flag directly
     * and restores the instruction text.
     */
    private void setupIgnoreSwitch() {
        ignoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    showIgnoreDialog();
                } else {
                    Toast.makeText(ProgressActivity.this, getString(R.string.not_ignored_snack), Toast.LENGTH_SHORT).show();
                    ignoredText.setText(R.string.ignore_app_instruction);
                    appData.setIgnored(false);
                    checkChanges();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (serviceBound) {
            if (null != this.service) {
                service.resetUsageRepository();
            }
            serviceBound = false;

            unbindService(serviceConnection);
        }

        AppConstants.screenActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A binding that connected only after onPause was not released there.
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        blockStatus  = new AllowedBlockStore(this,database);
        adHelper = new AdManager(this);
        premiumChecker = new FeatureAvailability(adHelper, this, "blocking");
        refreshBlocks();
        loadCategories();
        bindCategories();
    }
}
