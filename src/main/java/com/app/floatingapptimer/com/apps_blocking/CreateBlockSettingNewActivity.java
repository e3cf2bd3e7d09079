/*
 * Runs the screen that creates, edits, pauses or deletes a blocking schedule: a set of weekdays,
 * one or two time ranges or the whole day, and either the whole phone or a chosen list of apps.
 * onCreate reads the intent extras and loads any stored profile by id. It then builds the range
 * bars and copies the profile into the widgets. The live selection is kept in this activity's int
 * fields and in the static AllAppsActivity.selectedApps list, which the app picker fills and
 * onResume reads back. Saving builds an AppBlockingProfile from the widgets, stores it and its app
 * rows, asks the bound NewService to refresh and leaves. Sleep schedules hide the range bars and
 * take their four times from SleepingTimeline.
 */
package com.app.floatingapptimer.com.apps_blocking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.floatingapptimer.com.AllAppsActivity;
import com.app.floatingapptimer.com.AppTimerActivity;
import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.SelectedAppsAdapter;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.appyvet.materialrangebar.RangeBar;

import app.ads.AdManager;
import ads.BannerAd;
import app.binding.CreateBlockSettingBinding;
import app.blocking.ActionButtonsPanel;
import app.blocking.AllowedBlockStore;
import app.blocking.SleepingTimeline;
import app.blocks.ui.BlockTypes;
import app.blocks.ui.PauseSettingController;
import app.cards.FeatureAvailability;
import app.charts.GoodAppsDialogFragment;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import com.appyvet.materialrangebar.IRangeBarFormatter;
import app.util.DialogHelper;
import app.util.Logger;
import app.util.ViewUtils;
import zalrobex.UnPauseBlockJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CreateBlockSettingNewActivity extends AppTimerActivity {
    /**
     * Intent extra key for the id of a stored profile; readEditIntentExtras treats only an id
     * above zero as editing.
     */
    public static String editProfileIdExtra = "edit_profile_id";
    /**
     * blockTypeExtra names a BlockTypes value for the initial type; createBlockAppExtra carries
     * one package name, which forces an apps schedule holding just that app.
     */
    public static String blockTypeExtra = "block_type", createBlockAppExtra = "create_block_app";
    /**
     * Ad-driven availability for the "blocking" feature; onCreate makes featureAvailable true when
     * its shouldShow() returns true.
     */
    FeatureAvailability blockingAdManager;
    /**
     * Created at the end of onCreate from the loaded canPause flag; buildBlockConfig reads its
     * isEnabled() as the profile's can-pause value.
     */
    PauseSettingController canPauseToggles;
    /**
     * Set in onServiceConnected and stays null until the bind completes; save, delete, pause and
     * reminder changes call its refreshWeeklyStats.
     */
    private NewService service;
    /**
     * Action put on the bind intent in bindToStartedService.
     */
    public static String serviceAction = "MyStartedService";

    /**** Time Picking Layout ****/
    RangeBar rangeBar, rangeBarB;
    /**
     * The four range texts show HH:mm for range A and range B; wholeDayTextView takes range A's
     * place while the whole-day switch is on.
     */
    TextView startTimeTextView, startTimeTextViewB, endTimeTextView, endTimeTextViewB, wholeDayTextView;
    /**
     * Read in onCreate: a stored record for the feature "block_feature_schedule" whose block id
     * equals this profile's id also makes the feature available.
     */
    AllowedBlockStore blockDao;
    /**
     * Rows that hold the range A and range B texts; timeRangeLayout is hidden by applyWholeDay.
     */
    LinearLayout timeRangeLayout, timeRangeLayoutB;
    /*****************************/
    List<String> hourLabels, hourValues;
    /**** Apps Picking Layout ****/
    LinearLayout appsPickingParentLayout;
    /**
     * Shown only while "all" is picked in the radio group; a tap opens the premium dialog.
     */
    LinearLayout allAppsDisclaimerLayout;
    /**
     * Switches between whole phone (R.id.all) and chosen apps (R.id.apps); its listener keeps
     * blockType and isAllApps in step.
     */
    RadioGroup appPhoneRadioGroup;
    RecyclerView selectedAppsRecyclerView;
    /**
     * Built lazily over the static selection list by refreshSelectedAppsAdapter and set to null
     * wherever the selection is cleared.
     */
    SelectedAppsAdapter selectedAppsAdapter;
    /*****************************/
    AdManager adHelper3;
    /**
     * Created only on API 26 and above, because VibrationEffect does not exist below that; both
     * range bars share this one-shot tick.
     */
    VibrationEffect vibrationEffect;
    Vibrator vibrator;
    /**
     * blockHelper is created in onCreate, and blockListener gets an empty callback there.
     */
    DialogHelper blockHelper;
    DialogHelper.MarkerCallback blockListener;
    /**
     * featureAvailable decides whether the expired-feature card and reminder switch appear;
     * isEditing is true only for a positive profile id; freeBlockReminderOff mirrors the stored
     * paused flag.
     */
    boolean featureAvailable, freeBlockReminderOff, isEditing;
    /**
     * Stays 0 for a new schedule, and loadBlockProfileFromDb still queries with that 0.
     */
    int editProfileId;
    /**
     * Null when creating; the pause and delete callbacks and onReminderToggled read its profile
     * id.
     */
    AppBlockingProfile blockProfile;
    /**
     * Defaults to FULL_PHONE; the extra, a stored profile or the package extra may replace it, and
     * isSelectionValid, buildBlockConfig and saveBlock all branch on it.
     */
    String blockType = BlockTypes.FULL_PHONE;
    /**
     * Package from createBlockAppExtra; looked up in InstalledAppsHelper to seed the selection.
     */
    String packageName;
    /**
     * isSettingRangeProgrammatically is true only while the code moves the range bars (applyWholeDay,
     * or a stored profile's ranges), so the bars' listeners can tell those moves apart from a user drag.
     */
    boolean isAllApps = true, isSettingRangeProgrammatically;
    /*                        FIELDS                                 */
    SwitchCompat everyDaySwitch, wholeDaySwitch;
    /**
     * Monday to Sunday boxes; at least one must be checked for save to be enabled.
     */
    CheckBox sundayCheckBox, mondayCheckBox, tuesdayCheckBox, wednesdayCheckBox, thursdayCheckBox, fridayCheckBox, saturdayCheckBox;
    EditText profileNameEditText;
    /**
     * Opens AllAppsActivity to pick apps; its label shows how many apps are selected.
     */
    Button myAppsButton;
    ScrollView scrollView;
    /**
     * Bottom panel whose start button saves; built in setupBottomBar with the state flags known at
     * that moment.
     */
    ActionButtonsPanel bottomBar;
    /**
     * These defaults matter only for a new schedule. For a new sleep schedule the timeline receives
     * 22:00, 00:00, 00:00 and 07:00. For other schedules onCreate zeroes the B fields before the
     * range bars are built.
     */
    int startHour = 22, startMinute, endHour, endMinute, startHourB, startMinuteB, endHourB = 7, endMinuteB;
    /**
     * Toggled by the add-range row; loadBlockProfile sets it when either stored B hour is above
     * zero.
     */
    boolean hasSecondRange;
    /**
     * Copied from the stored profile's getBlocks, getWins and getSnoozes and passed back unchanged
     * into every AppBlockingProfile built here; all stay 0 for a new schedule.
     */
    int reminderInterval, reminderDuration, reminderRepeat;
    TextView addRangeTextView;
    /**
     * Icon and text of the add-range row, switched between add and remove by
     * updateSecondRangeVisibility.
     */
    ImageView addRangeImageView;
    LinearLayout addRangeLayout;
    /**
     * Sleep-schedule timeline; its first to fourth hour and minute fields supply the four times
     * when isSleepSchedule is true.
     */
    SleepingTimeline timeRangeSelector;
    CreateBlockSettingBinding binding;
    /**
     * canPause starts true and is replaced by the stored flag; isSleepSchedule comes from the
     * extra, and a stored profile's flag overrides it.
     */
    boolean canPause = true, isSleepSchedule;
    /**
     * Count of stored profiles taken in onCreate; an unnamed schedule is numbered one past it, so
     * with 3 profiles the default name ends in 4.
     */
    int blockCount;
    /**
     * Makes the 500 px scroll on showing the delete options happen at most once per screen.
     */
    boolean hasScrolled = false;
    /**
     * Boolean extra marking a sleep-schedule creation.
     */
    public static String sleepSchedCreationExtra = "IS_SLEEP_SCHED_CREATION";

    /**
     * BIND_AUTO_CREATE creates NewService if it is not running; the binder arrives later,
     * asynchronously, in serviceConnection.
     */
    private void bindToStartedService() {
        Logger.info("AppTimerLog, MyActivity,  bindToStartedService");
        Intent intent = new Intent(this, NewService.class);
        intent.setAction(serviceAction);

        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Shared by all seven day boxes: restyles the box and rechecks the save button. The every-day
     * switch fires it once per box it changes.
     */
    CompoundButton.OnCheckedChangeListener checkChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            ViewUtils.updateCheckStyle(compoundButton);
            updateSaveButtonState();
        }
    };

    /**
     * Save stays dimmed to 0.3 and disabled until a day is picked and the app choice is valid; an
     * empty name does not block saving, since buildBlockConfig fills one in.
     */
    private void updateSaveButtonState() {
        if (isAnyDaySelected() && isSelectionValid()) {
            bottomBar.getStartButton().setAlpha(1.0f);
            bottomBar.getStartButton().setEnabled(true);
        } else {
            bottomBar.getStartButton().setEnabled(false);
            bottomBar.getStartButton().setAlpha(0.3f);
        }
    }

    /**
     * A full-phone schedule and an apps schedule covering all apps are always valid; a chosen-apps
     * schedule needs a non-null, non-empty shared list.
     */
    private boolean isSelectionValid() {
        if (blockType.equals(BlockTypes.FULL_PHONE))
            return true;
        return (!isAllApps ? (AllAppsActivity.selectedApps != null && AllAppsActivity.selectedApps.size() > 0) : true);
    }

    /**
     * Checks Monday first, then Tuesday to Sunday, and stops testing once any box is checked; all
     * seven unchecked gives false.
     */
    private boolean isAnyDaySelected() {
        boolean isValid = mondayCheckBox.isChecked();
        if (!isValid)
            isValid = tuesdayCheckBox.isChecked() ? true : isValid;
        if (!isValid)
            isValid = wednesdayCheckBox.isChecked() ? true : isValid;
        if (!isValid)
            isValid = thursdayCheckBox.isChecked() ? true : isValid;
        if (!isValid)
            isValid = fridayCheckBox.isChecked() ? true : isValid;
        if (!isValid)
            isValid = saturdayCheckBox.isChecked() ? true : isValid;
        if (!isValid)
            isValid = sundayCheckBox.isChecked() ? true : isValid;
        return isValid;
    }

    /**
     * Reads the whole form into a new profile. An empty trimmed name becomes the blocking label, a
     * space and the next count for normal schedules, or the sleep-schedule label for sleep
     * schedules. Full-phone forces the apps-all flag to true.
     */
    private AppBlockingProfile buildBlockConfig() {
        boolean isApps = isAllApps;
        boolean wholeDay = wholeDaySwitch.isChecked(),
                monday = mondayCheckBox.isChecked(),
                tuesday = tuesdayCheckBox.isChecked(),
                wednesday = wednesdayCheckBox.isChecked(),
                thursday = thursdayCheckBox.isChecked(),
                friday = fridayCheckBox.isChecked(),
                saturday = saturdayCheckBox.isChecked(),
                sunday = sundayCheckBox.isChecked();
        String name = profileNameEditText.getText().toString().trim();
        if (name.equals("") && !isSleepSchedule) {
            // blockCount is bumped here, so the name is one past the count read in onCreate.
            blockCount++;
            name = getString(R.string.blocking) + getString(R.string.space) + blockCount;
        } else if (name.equals(""))
            name = getString(R.string.my_sleep_schedule);
        boolean isFullPhone = blockType.equals(BlockTypes.FULL_PHONE);
        if(isFullPhone)
            isApps = true;
        // Runs for every schedule type, before the sleep branch reads the timeline's fields.
        timeRangeSelector.applyModeFields();
        boolean canP = canPauseToggles.isEnabled();
        AppBlockingProfile profile;
        // Normal schedules take the range A and range B fields set by the bars, the whole-day
        // switch and the add-range row; sleep schedules take the timeline's four times in the same
        // argument order.
        if (!isSleepSchedule)
            profile = new AppBlockingProfile(name, startHour, startMinute, endHour, endMinute, startHourB, startMinuteB, endHourB, endMinuteB, freeBlockReminderOff, wholeDay, isApps, false, reminderRepeat, reminderDuration, reminderInterval, monday, tuesday, wednesday, thursday, friday, saturday, sunday, isFullPhone,
                canP, isSleepSchedule);
        else
            profile = new AppBlockingProfile(name, timeRangeSelector.firstHour, timeRangeSelector.firstMinute,
                timeRangeSelector.secondHour, timeRangeSelector.secondMinute, timeRangeSelector.thirdHour, timeRangeSelector.thirdMinute, timeRangeSelector.fourthHour, timeRangeSelector.fourthMinute, freeBlockReminderOff, wholeDay, isApps, false, reminderRepeat, reminderDuration, reminderInterval, monday, tuesday, wednesday, thursday, friday, saturday, sunday, isFullPhone,
                canP, isSleepSchedule);
        return profile;
    }

    private void saveBlock() {
        // save receives the editing flag and id with the config and returns the block id that the
        // app rows are keyed to.
        int blockId = AppBlockingProfile.save(buildBlockConfig(), isEditing, editProfileId, this, false);
        // The profile's old app rows go first, so only the current selection is stored; full-phone
        // and all-apps schedules get no rows back.
        if (isEditing)
            AppsBlockingExtraTables.deleteProfileEntries(editProfileId, this);
        if (!blockType.equals(BlockTypes.FULL_PHONE))
            if (!isAllApps)
                AppsBlockingExtraTables.insertApps(blockId, AllAppsActivity.selectedApps, this, false);
        service.refreshWeeklyStats();
        // Leaves through onBackPressed, which also clears the static selection.
        onBackPressed();
    }

    /**
     * With a stored profile, deletes it and its app rows, refreshes the service, shows a toast and
     * finishes. For a new schedule it resets the form instead: no days, range A fields 6:00 to
     * 11:00, second range off, apps cleared, radio on all, and an empty name.
     */
    private void deleteOrResetBlock() {
        if (editProfileId > 0) {
            AppBlockingProfile.deleteSchedule(this, blockProfile);
            AppsBlockingExtraTables.deleteProfileEntries(blockProfile.getProfileId(), this);
            service.refreshWeeklyStats();
            Toast.makeText(this, getString(R.string.deleted_toast), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Turning the switch off fires its listener, which unchecks every box; the explicit
            // unchecks below matter when the switch was already off, because setChecked notifies
            // only on a change.
            everyDaySwitch.setChecked(false);
            mondayCheckBox.setChecked(false);
            tuesdayCheckBox.setChecked(false);
            wednesdayCheckBox.setChecked(false);
            thursdayCheckBox.setChecked(false);
            fridayCheckBox.setChecked(false);
            saturdayCheckBox.setChecked(false);
            sundayCheckBox.setChecked(false);
            startHour = 6;
            startMinute = 0;
            endHour = 11;
            endMinute = 0;
            hasSecondRange = false;
            startHourB = 0;
            startMinuteB = 0;
            endHourB = 0;
            endMinuteB = 0;
            // Moves the pins to their starting indices, 10 and 20 for A and 42 and 48 for B, the
            // same as setupStartRangeBar and setupEndRangeBar.
            rangeBar.setRangePinsByIndices(10, 20);
            rangeBarB.setRangePinsByIndices(42, 48);
            updateSecondRangeVisibility();
            updateTimeLabels();
            // Dropping the shared list and the adapter leaves nothing selected for the picker or
            // the save path.
            AllAppsActivity.selectedApps = null;
            selectedAppsAdapter = null;
            selectedAppsRecyclerView.setVisibility(View.GONE);
            // Checking "all" fires the radio listener if the choice changes, which sets blockType
            // to FULL_PHONE and disables the apps button.
            appPhoneRadioGroup.check(R.id.all);
            profileNameEditText.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // The selection is static and outlives this screen, so it is cleared before leaving.
        AllAppsActivity.selectedApps = null;
        super.onBackPressed();
    }

    /**
     * Shows or hides range B's row and bar, and swaps the row's label and icon between add and
     * remove.
     */
    private void updateSecondRangeVisibility() {
        if (hasSecondRange) {
            timeRangeLayoutB.setVisibility(View.VISIBLE);
            rangeBarB.setVisibility(View.VISIBLE);
            addRangeTextView.setText(getString(R.string.remove_range));
            addRangeImageView.setImageResource(R.drawable.ic_remove_circle_grey_24dp);
        } else {
            timeRangeLayoutB.setVisibility(View.GONE);
            rangeBarB.setVisibility(View.GONE);
            addRangeTextView.setText(getString(R.string.add_range));
            addRangeImageView.setImageResource(R.drawable.ic_baseline_add_circle_24_blue);
        }
    }

    /**
     * Acts only when editing a profile whose feature is unavailable: shows the expired card, sends
     * both the card and its upgrade button to the ad screen, and dims five sections to 0.4 alpha.
     */
    private void lockFeatures(boolean featureAvailable) {
        if (!featureAvailable && isEditing) {
            LinearLayout expiredFeatureCard = findViewById(R.id.featureExpiredCard);
            expiredFeatureCard.setVisibility(View.VISIBLE);
            expiredFeatureCard.setOnClickListener(view -> onFeatureCardClicked(view));
            findViewById(R.id.upgradeBtn).setOnClickListener(view -> onUpgradeClicked(view));
            findViewById(R.id.weekPickParentLL).setAlpha(0.4f);
            findViewById(R.id.timePickingParent).setAlpha(0.4f);
            findViewById(R.id.appsChooseLayout).setAlpha(0.4f);
            findViewById(R.id.namePickingParentLl).setAlpha(0.4f);
            findViewById(R.id.can_pause_toggles_parent_ll).setAlpha(0.4f);
        }
    }

    /**
     * blockType changes only when the extras exist and hold a non-null type; otherwise it stays
     * FULL_PHONE.
     */
    private void readTypeFromIntent() {
        if (getIntent().getExtras() != null)
            if (getIntent().getExtras().getString(blockTypeExtra) != null)
                blockType = getIntent().getExtras().getString(blockTypeExtra);
    }

    /**
     * Called after setupListeners, so the radio check below runs the radio listener. That listener
     * enables the apps button, which is why the button is disabled again at the end. The result is
     * an apps schedule fixed to the single app from the extra.
     */
    private void readPackageFromIntent() {
        if (getIntent().getExtras() != null)
            if (getIntent().getStringExtra(createBlockAppExtra) != null) {
                packageName = getIntent().getStringExtra(createBlockAppExtra);
                blockType = BlockTypes.APPS;
                // Always false here, because blockType was just set to APPS.
                isAllApps = blockType.equals(BlockTypes.FULL_PHONE);
                updateAppsPickingVisibility();
                appPhoneRadioGroup.check(isAllApps ? R.id.all : R.id.apps);
                addBlockedAppFromIntent();
                appPhoneRadioGroup.setVisibility(View.GONE);
                myAppsButton.setEnabled(false);
            }

    }

    /**
     * isEditing turns on only for an id above zero; the sleep flag comes from the extra, and
     * loadBlockProfileFromDb overrides it when a stored profile exists.
     */
    private void readEditIntentExtras() {
        if (getIntent().getExtras() != null) {
            int blockId = getIntent().getIntExtra(editProfileIdExtra, 0);
            if (blockId > 0) {
                editProfileId = getIntent().getIntExtra(editProfileIdExtra, 0);
                isEditing = true;
            }
            isSleepSchedule = getIntent().getBooleanExtra(sleepSchedCreationExtra, false);
        }
    }

    /**
     * Same condition as lockFeatures; the switch shows the reminder as on when
     * freeBlockReminderOff is false, and changes go to onReminderToggled.
     */
    private void setupFreeBlockReminder(boolean featureAvailable) {
        if (!featureAvailable && isEditing) {
            LinearLayout freeBlockModeSettingLl = findViewById(R.id.freeBlockModeSettingLl);
            freeBlockModeSettingLl.setVisibility(View.VISIBLE);
            SwitchCompat enableFreeBlockReminderSw = findViewById(R.id.enableFreeBlockReminderSwitch);
            enableFreeBlockReminderSw.setChecked(!freeBlockReminderOff);
            enableFreeBlockReminderSw.setOnCheckedChangeListener((button, b) -> onReminderToggled(button, b));
        }
    }

    /**
     * The app list area is hidden while the schedule covers all apps or the whole phone.
     */
    private void updateAppsPickingVisibility() {
        if (isAllApps) {
            appsPickingParentLayout.setVisibility(View.GONE);
        } else {
            appsPickingParentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the apps button from the shared list: a null or empty list drops the adapter and
     * hides the row, and a list of 3 apps gives the label with " (3)".
     */
    private void refreshMyAppsButton() {
        if (AllAppsActivity.selectedApps == null || AllAppsActivity.selectedApps.size() <= 0) {
            selectedAppsAdapter = null;
            selectedAppsRecyclerView.setVisibility(View.GONE);
            myAppsButton.setText(getResources().getString(R.string.my_apps) + getResources().getString(R.string.space)
                + getResources().getString(R.string.arrow));
        } else {
            myAppsButton.setText(getResources().getString(R.string.my_apps) + " (" + AllAppsActivity.selectedApps.size() + ")");
            selectedAppsRecyclerView.setVisibility(View.VISIBLE);
            refreshSelectedAppsAdapter();
        }
    }

    /**
     * Sleep schedules swap the range and name sections for the timeline include; other schedules
     * keep those sections and hide the include.
     */
    private void updateSleepScheduleLayout() {
        if (isSleepSchedule) {
            binding.timePickingLayout.setVisibility(View.GONE);
            binding.namePickingLayout.setVisibility(View.GONE);
            binding.includeSchedSleepSetting.getRoot().setVisibility(View.VISIBLE);
        } else
            binding.includeSchedSleepSetting.getRoot().setVisibility(View.GONE);
    }

    /**
     * The panel reads freeBlockReminderOff, canPause, isEditing and featureAvailable when it is
     * built, so it must come after the stored profile is loaded and the availability is decided.
     * The pause callbacks use blockProfile, which exists only when editing.
     */
    private void setupBottomBar() {
        bottomBar = new ActionButtonsPanel(freeBlockReminderOff, canPause, isEditing, featureAvailable, this, findViewById(R.id.root), new ActionButtonsPanel.ButtonActions() {
            @Override
            public void onDeleteOptionsShown() {
                // The first time the delete options appear, the scroll view moves down 500 px.
                if (!hasScrolled) {
                    hasScrolled = true;
                    binding.scrollView.scrollBy(0, 500);
                }
            }

            @Override
            public void onDeleteConfirmed() {
                deleteOrResetBlock();
            }

            @Override
            public void onNormalPauseRequested() {
                // Marks the profile paused in the database, refreshes the service, then leaves.
                AppBlockingProfile.updatePaused(blockProfile.getProfileId(), true, AppTimerDbHelper.getInstance(CreateBlockSettingNewActivity.this).getWritableDatabase());
                service.refreshWeeklyStats();
                onBackPressed();
            }

            @Override
            public void onTenMinutePauseRequested() {
                // Schedules UnPauseBlockJob with the feature key and this profile's id before
                // marking the profile paused, so the job can later clear the pause.
                UnPauseBlockJob.scheduleExactJob("block_feature_schedule", blockProfile.getProfileId(), getString(R.string.schedule));
                AppBlockingProfile.updatePaused(blockProfile.getProfileId(), true, AppTimerDbHelper.getInstance(CreateBlockSettingNewActivity.this).getWritableDatabase());
                service.refreshWeeklyStats();
                onBackPressed();
            }

            @Override
            public void onPauseToggled() {
                // Clears the paused flag and refreshes without leaving the screen.
                AppBlockingProfile.updatePaused(blockProfile.getProfileId(), false, AppTimerDbHelper.getInstance(CreateBlockSettingNewActivity.this).getWritableDatabase());
                service.refreshWeeklyStats();
            }
        });
        bottomBar.getStartButton().setOnClickListener(view -> onSaveClicked(view));
    }

    /**
     * Checked means the reminder is on, so the stored value is the inverse, written through
     * updatePaused for this profile.
     */
    private void onReminderToggled(CompoundButton view, boolean isChecked) {
        freeBlockReminderOff = !isChecked;
        AppBlockingProfile.updatePaused(blockProfile.getProfileId(), freeBlockReminderOff, AppTimerDbHelper.getInstance(this).getWritableDatabase());
        service.refreshWeeklyStats();
    }

    /**
     * Takes an unused View so it fits the click listener as a method reference.
     */
    private void showPremiumDialog(View v) {
        new GoodAppsDialogFragment().show(getSupportFragmentManager().beginTransaction(), "dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blockHelper = new DialogHelper(this);
        binding = CreateBlockSettingBinding.inflate(LayoutInflater.from(this));
        adHelper3 = new AdManager(this);
        setContentView(binding.getRoot());
        timeRangeSelector = new SleepingTimeline(this);
        blockingAdManager = new FeatureAvailability(adHelper3, this, "blocking");
        blockDao = new AllowedBlockStore(this, AppTimerDbHelper.getInstance(this).getReadableDatabase());
        ((TextView) findViewById(R.id.sectionTv)).setText(R.string.schedule);
        ((ImageView) findViewById(R.id.toolbarIcon)).setImageResource(R.drawable.baseline_arrow_back_white_24);
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Read before any save, so the default name's number is based on the stored count.
        blockCount = AppBlockingProfile.count(this);
        Logger.info("CreateBlockSettingNewActivity, numberOfBlocks: " + blockCount);
        // The type, the edit id and the stored profile are read first, because later steps read
        // isSleepSchedule, canPause, freeBlockReminderOff and blockProfile.
        readTypeFromIntent();
        readEditIntentExtras();
        loadBlockProfileFromDb();
        if (blockingAdManager.shouldShow())
            featureAvailable = true;
        // a stored unlock for this very schedule also makes the feature available
        else if (blockDao.getRecord().getFeature().equals("block_feature_schedule") && blockProfile != null && blockDao.getRecord().getBlockId() == blockProfile.getProfileId())
            featureAvailable = true;
        // Every later step touches these views, so they are bound here.
        bindViews();
        if (!isSleepSchedule) {
            // Undoes the sleep defaults for range B (07:00 end), so a new normal schedule starts
            // with no second range.
            startHourB = 0;
            startMinuteB = 0;
            endHourB = 0;
            endMinuteB = 0;
            setupStartRangeBar();
            setupEndRangeBar();
            // The flag stays true while the fields move the pins, so the bar listener does not
            // treat the move as a drag and uncheck whole day. A new schedule's 22:00 start looks
            // up "22:0"; its end hour 0 maps to index 48.
            isSettingRangeProgrammatically = true;
            updateStartRangeFromFields();
            isSettingRangeProgrammatically = false;
        }
        // Built before loadBlockProfile, which relabels its start button to save.
        setupBottomBar();
        loadBlockProfile();
        // The timeline gets the current fields, which are the defaults or the stored times, before
        // it binds to the included layout.
        if (isSleepSchedule) {
            timeRangeSelector.setSleepingTimes(startHour, startMinute, endHour, endMinute, startHourB, startMinuteB, endHourB, endMinuteB);
            timeRangeSelector.bind(binding.includeSchedSleepSetting);
        }
        // Attached after loading, so loading does not fire these listeners; setupListeners also
        // derives isAllApps from blockType again.
        setupListeners();
        updateTimeLabels();
        bindToStartedService();
        setupAddRangeButton();
        // Applied late so the package extra overrides the type from other extras or from a stored
        // profile.
        readPackageFromIntent();
        // Run once every field and widget has its starting value.
        updateSaveButtonState();
        lockFeatures(featureAvailable);
        setupFreeBlockReminder(featureAvailable);
        updateSleepScheduleLayout();
        // Built from the loaded canPause and started; buildBlockConfig later reads its enabled
        // state.
        canPauseToggles = new PauseSettingController(this, canPause, findViewById(R.id.can_pause_toggles_layout), isEditing);
        canPauseToggles.start();
        blockListener = new DialogHelper.MarkerCallback() {
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        unbindService(serviceConnection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picker writes its result into the static list, so returning here updates the apps
        // button, the list and the save state; this also runs right after onCreate.
        refreshMyAppsButton();
        updateSaveButtonState();
    }

    private void onFeatureCardClicked(View view) {
        showWatchAds();
    }

    private void onUpgradeClicked(View view) {
        showWatchAds();
    }

    private void onSaveClicked(View view) {
        saveBlock();
    }

    /**
     * Toggles range B. Removing it zeroes the four B fields. Adding it sets B to 22:00 to 00:00
     * and resets the bar's ticks to 0 to 48, but leaves the pins where they are; the labels then
     * show the new field values.
     */
    private void setupAddRangeButton() {
        addRangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasSecondRange = !hasSecondRange;
                if (!hasSecondRange) {
                    startHourB = 0;
                    startMinuteB = 0;
                    endHourB = 0;
                    endMinuteB = 0;
                } else {
                    startHourB = 22;
                    startMinuteB = 0;
                    endHourB = 0;
                    endMinuteB = 0;
                    rangeBarB.setTickStart(0);
                    rangeBarB.setTickEnd(48);
                }
                updateSecondRangeVisibility();
                updateTimeLabels();
            }
        });
    }

    /**
     * Does nothing for a new schedule; otherwise copies the stored profile into the type, time,
     * days, name and apps.
     */
    private void loadBlockProfile() {
        if (blockProfile == null) {
            return;
        }
        // Set block type for radio buttons
        if (blockProfile.getPhoneBlock()) {
            blockType = BlockTypes.FULL_PHONE;
        } else {
            // A non-phone profile switches to the apps radio; the radio listener is not attached
            // yet, so only the calls here update the layout.
            blockType = BlockTypes.APPS;
            isAllApps = blockType.equals(BlockTypes.FULL_PHONE);
            updateAppsPickingVisibility();
            appPhoneRadioGroup.check(isAllApps ? R.id.all : R.id.apps);
        }

        // Set isAllApps
        if (blockProfile.getAppApps()) {
            isAllApps = true;
        }

        // Set time

        if (blockProfile.getAllDay()) {
            // The whole-day switch's listener is not attached yet, so setChecked alone does
            // nothing and applyWholeDay is called directly.
            wholeDaySwitch.setChecked(true);
            applyWholeDay();
        } else {
            updateTimeLabels();
        }

        // Load all set days
        boolean allDays = true;
        if (blockProfile.getMonday()) mondayCheckBox.setChecked(true);
        else allDays = false;
        if (blockProfile.getTuesday()) tuesdayCheckBox.setChecked(true);
        else allDays = false;
        if (blockProfile.getWednesday()) wednesdayCheckBox.setChecked(true);
        else allDays = false;
        if (blockProfile.getThursday()) thursdayCheckBox.setChecked(true);
        else allDays = false;
        if (blockProfile.getFriday()) fridayCheckBox.setChecked(true);
        else allDays = false;
        if (blockProfile.getSaturday()) saturdayCheckBox.setChecked(true);
        else allDays = false;
        if (blockProfile.getSunday()) sundayCheckBox.setChecked(true);
        else allDays = false;

        if (allDays) {
            everyDaySwitch.setChecked(true);
        }

        startHour = blockProfile.getEveningStartHour();
        startMinute = blockProfile.getEveningStartMinute();

        endHour = blockProfile.getMorningEndHour();
        endMinute = blockProfile.getMorningEndMinute();

        startHourB = blockProfile.getEveningStartHourB();
        startMinuteB = blockProfile.getEveningStartMinuteB();
        endHourB = blockProfile.getMorningEndHourB();
        endMinuteB = blockProfile.getMorningEndMinuteB();

        // A second range is detected only from its hours; a stored B range of 00:30 to 00:00 has
        // both hours 0, so it stays hidden.
        if (startHourB > 0 || endHourB > 0) {
            hasSecondRange = true;
        }

        // Only normal schedules have range bars; the flag keeps the bar listeners from unchecking
        // whole day while the stored times move the pins.
        if (!isSleepSchedule) {
            updateSecondRangeVisibility();
            isSettingRangeProgrammatically = true;
            updateStartRangeFromFields();
            updateEndRangeFromFields();
            isSettingRangeProgrammatically = false;
            updateTimeLabels();
        }

        profileNameEditText.setText(blockProfile.getProfileName());

        // Load apps selected
        AllAppsActivity.selectedApps = blockProfile.getApps();
        bottomBar.getStartButton().setText(getText(R.string.save));
        refreshSelectedAppsAdapter();
    }

    /**
     * Replaces any selection with a one-item list holding the intent's app, then refreshes the
     * button, which shows a count of 1.
     */
    private void addBlockedAppFromIntent() {
        InstalledAppsHelper helper = InstalledAppsHelper.getInstance(this);
        InstalledAppData packageApp = helper.getAppData(packageName);
        AllAppsActivity.selectedApps = new ArrayList<>();
        AllAppsActivity.selectedApps.add(packageApp);
        refreshMyAppsButton();
    }

    /**
     * Queries with editProfileId, which is 0 for a new schedule; a null result leaves every
     * default in place. The stored sleep flag overrides the extra.
     */
    private void loadBlockProfileFromDb() {
        blockProfile = AppBlockingProfile.getById(this, editProfileId);
        if (blockProfile != null) {
            reminderInterval = blockProfile.getBlocks();
            reminderDuration = blockProfile.getWins();
            reminderRepeat = blockProfile.getSnoozes();
            freeBlockReminderOff = blockProfile.getPaused();
            canPause = blockProfile.getCanPause();
            isSleepSchedule = blockProfile.getSleepingSchedule();
        }
    }

    /**
     * Makes a new adapter only when none exists and the shared list is non-null; otherwise the
     * existing adapter, or null, is attached again. A new horizontal layout manager is set on
     * every call.
     */
    private void refreshSelectedAppsAdapter() {
        if (selectedAppsAdapter == null && AllAppsActivity.selectedApps != null) {
            selectedAppsAdapter = new SelectedAppsAdapter(AllAppsActivity.selectedApps, this, SelectedAppsAdapter.IconSize.LARGE.toString(),
                new SelectedAppsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });
        }
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedAppsRecyclerView.setLayoutManager(layoutManager);
        selectedAppsRecyclerView.setAdapter(selectedAppsAdapter);
    }

    private void setupStartRangeBar() {
        // Labels indexed by pin position; the pin listener and the formatter both read from them.
        hourLabels = Arrays.asList(getResources().getStringArray(R.array.range_picker_hours_labels));

        // setup the vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrationEffect = VibrationEffect.createOneShot(8, 50);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }

        rangeBar.setTickStart(0);
        // 0 to 48 gives 49 pin positions across the day's labels.
        rangeBar.setTickEnd(48);
        rangeBar.setRangePinsByIndices(10, 20);
        setupStartRangeFormatter();

        // Each move writes the labels at both pin indices into range A's texts and splits them at
        // the colon into ints; a label such as "07:30" gives hour 7 and minute 30.
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                String fullStartTime = hourLabels.get(leftPinIndex);
                String fullEndTime = hourLabels.get(rightPinIndex);

                startTimeTextView.setText(fullStartTime);
                endTimeTextView.setText(fullEndTime);

                String startHourString = fullStartTime.substring(0, fullStartTime.indexOf(":"));
                String startMinuteString = fullStartTime.substring(fullStartTime.indexOf(":") + 1);

                String endHourString = fullEndTime.substring(0, fullEndTime.indexOf(":"));
                String endMinuteString = fullEndTime.substring(fullEndTime.indexOf(":") + 1);

                startHour = Integer.parseInt(startHourString);
                startMinute = Integer.parseInt(startMinuteString);
                endHour = Integer.parseInt(endHourString);
                endMinute = Integer.parseInt(endMinuteString);

                // Vibrates only where the vibrator was set up, that is on API 26 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(vibrationEffect);
                }

                // A user drag turns whole day off, and that switch's listener brings back the
                // range row; moves made in code leave the switch alone.
                if (wholeDaySwitch.isChecked() && !isSettingRangeProgrammatically)
                    wholeDaySwitch.setChecked(false);
            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {

            }

            @Override
            public void onTouchStarted(RangeBar rangeBar) {

            }
        });
    }

    /**
     * Mirrors the start bar for range B, with starting pins at 42 and 48, and writes the B fields.
     */
    private void setupEndRangeBar() {
        hourLabels = Arrays.asList(getResources().getStringArray(R.array.range_picker_hours_labels));

        // setup the vibrator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrationEffect = VibrationEffect.createOneShot(8, 50);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        rangeBarB.setTickStart(0);
        rangeBarB.setTickEnd(48);
        rangeBarB.setRangePinsByIndices(42, 48);
        setupEndRangeFormatter();

        rangeBarB.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                String fullStartTime = hourLabels.get(leftPinIndex);
                String fullEndTime = hourLabels.get(rightPinIndex);

                startTimeTextViewB.setText(fullStartTime);
                endTimeTextViewB.setText(fullEndTime);

                String startHourString = fullStartTime.substring(0, fullStartTime.indexOf(":"));
                String startMinuteString = fullStartTime.substring(fullStartTime.indexOf(":") + 1);

                String endHourString = fullEndTime.substring(0, fullEndTime.indexOf(":"));
                String endMinuteString = fullEndTime.substring(fullEndTime.indexOf(":") + 1);

                startHourB = Integer.parseInt(startHourString);
                startMinuteB = Integer.parseInt(startMinuteString);
                endHourB = Integer.parseInt(endHourString);
                endMinuteB = Integer.parseInt(endMinuteString);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(vibrationEffect);
                }

                if (wholeDaySwitch.isChecked() && !isSettingRangeProgrammatically)
                    wholeDaySwitch.setChecked(false);
            }

            @Override
            public void onTouchEnded(RangeBar rangeBar) {

            }

            @Override
            public void onTouchStarted(RangeBar rangeBar) {

            }
        });
    }

    /**
     * Updates the texts showing the currently selected range.
     */
    private void updateTimeLabels() {
        startTimeTextView.setText(String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute));
        endTimeTextView.setText(String.format(Locale.getDefault(), "%02d:%02d", endHour, endMinute));
        startTimeTextViewB.setText(String.format(Locale.getDefault(), "%02d:%02d", startHourB, startMinuteB));
        endTimeTextViewB.setText(String.format(Locale.getDefault(), "%02d:%02d", endHourB, endMinuteB));
    }

    /**
     * Syncs the radio to blockType before its listener is attached, so this initial check does not
     * fire it. Then wires the radio, day names, every-day and whole-day switches, the picker
     * button, name scrolling and the day boxes.
     */
    private void setupListeners() {
        // Block type
        isAllApps = blockType.equals(BlockTypes.FULL_PHONE);
        updateAppsPickingVisibility();
        appPhoneRadioGroup.check(isAllApps ? R.id.all : R.id.apps);
        appPhoneRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Choosing "all" clears the shared selection, dims and disables the picker, and
                // shows the disclaimer; choosing apps does the reverse and reattaches the list.
                isAllApps = radioGroup.getCheckedRadioButtonId() == R.id.all;
                blockType = isAllApps ? BlockTypes.FULL_PHONE : BlockTypes.APPS;
                updateAppsPickingVisibility();
                if (isAllApps) {
                    AllAppsActivity.selectedApps = null;
                    myAppsButton.setText(getResources().getString(R.string.my_apps)
                        + getResources().getString(R.string.space)
                        + getResources().getString(R.string.arrow));
                    myAppsButton.setAlpha(0.3f);
                    myAppsButton.setEnabled(false);
                    selectedAppsAdapter = null;
                    selectedAppsRecyclerView.setVisibility(View.GONE);
                    allAppsDisclaimerLayout.setVisibility(View.VISIBLE);
                } else {
                    myAppsButton.setAlpha(1.0f);
                    myAppsButton.setEnabled(true);
                    selectedAppsRecyclerView.setVisibility(View.VISIBLE);
                    refreshSelectedAppsAdapter();
                    allAppsDisclaimerLayout.setVisibility(View.GONE);
                }
                updateSaveButtonState();
            }
        });
        allAppsDisclaimerLayout.setOnClickListener(this::showPremiumDialog);
        // Set the checkboxes' text
        Calendar calendar = Calendar.getInstance();
        // Starts at Monday and moves one day per box, so each label is the locale's short weekday
        // name.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        mondayCheckBox.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        tuesdayCheckBox.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        wednesdayCheckBox.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        thursdayCheckBox.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        fridayCheckBox.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        saturdayCheckBox.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        sundayCheckBox.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
        calendar.add(Calendar.DAY_OF_WEEK, 1);


        // Every day checkbox
        everyDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting each box fires checkChangedListener, which restyles the box and updates
                // save.
                if (isChecked) {
                    mondayCheckBox.setChecked(true);
                    tuesdayCheckBox.setChecked(true);
                    wednesdayCheckBox.setChecked(true);
                    thursdayCheckBox.setChecked(true);
                    fridayCheckBox.setChecked(true);
                    saturdayCheckBox.setChecked(true);
                    sundayCheckBox.setChecked(true);
                } else {
                    mondayCheckBox.setChecked(false);
                    tuesdayCheckBox.setChecked(false);
                    wednesdayCheckBox.setChecked(false);
                    thursdayCheckBox.setChecked(false);
                    fridayCheckBox.setChecked(false);
                    saturdayCheckBox.setChecked(false);
                    sundayCheckBox.setChecked(false);
                }
            }
        });

        // Whole day checkbox
        wholeDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning whole day on zeroes all eight time fields, pins range A across the full
                // bar and drops range B. Turning it off shows the range row again with the current
                // fields.
                if (isChecked) {
                    startHour = 0;
                    startMinute = 0;
                    endHour = 0;
                    endMinute = 0;
                    startHourB = 0;
                    startMinuteB = 0;
                    endHourB = 0;
                    endMinuteB = 0;
                    applyWholeDay();
                    hasSecondRange = false;
                    updateSecondRangeVisibility();
                } else {
                    wholeDayTextView.setVisibility(View.GONE);
                    timeRangeLayout.setVisibility(View.VISIBLE);
                    updateTimeLabels();
                }
            }
        });

        // Pick apps button
        myAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker in select mode; its choice returns through the static list read
                // in onResume.
                Intent intent = new Intent(CreateBlockSettingNewActivity.this, AllAppsActivity.class);
                intent.putExtra(AllAppsActivity.selectAppsExtra, true);
                startActivity(intent);
            }
        });

        // ScrollView scrolling on typing profile name
        profileNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After 500 ms, scrolls to 9999, which the ScrollView clamps to its bottom so the
                // name field is in view.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(0, 9999);
                    }
                }, 500);
            }
        });
        profileNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, 9999);
                        }
                    }, 500);
                }
            }
        });

        profileNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit rechecks the save button, although the name does not affect whether
                // saving is allowed.
                updateSaveButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Attached last, so the boxes checked while loading did not run the listener.
        sundayCheckBox.setOnCheckedChangeListener(checkChangedListener);
        mondayCheckBox.setOnCheckedChangeListener(checkChangedListener);
        tuesdayCheckBox.setOnCheckedChangeListener(checkChangedListener);
        wednesdayCheckBox.setOnCheckedChangeListener(checkChangedListener);
        thursdayCheckBox.setOnCheckedChangeListener(checkChangedListener);
        fridayCheckBox.setOnCheckedChangeListener(checkChangedListener);
        saturdayCheckBox.setOnCheckedChangeListener(checkChangedListener);
    }

    /**
     * Destroys banner ads before opening the reward screen with the same "blocking" key that
     * FeatureAvailability uses.
     */
    private void showWatchAds() {
        BannerAd.destroyAll();
        Intent intent = new Intent(CreateBlockSettingNewActivity.this, WatchAdsRewardActivity.class);
        intent.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "blocking");
        startActivity(intent);
    }

    /**
     * Shows the whole-day text in place of range A and pins the bar over all 0 to 48 ticks, with
     * the flag set so that its own move does not uncheck whole day.
     */
    private void applyWholeDay() {
        updateTimeLabels();
        wholeDayTextView.setVisibility(View.VISIBLE);
        timeRangeLayout.setVisibility(View.GONE);
        isSettingRangeProgrammatically = true;
        rangeBar.setRangePinsByIndices(0, 48);
        isSettingRangeProgrammatically = false;
        setupStartRangeFormatter();
    }

    /**
     * Must run before anything that reads these fields; onCreate calls it right after the stored
     * profile is loaded.
     */
    void bindViews() {
        addRangeImageView = findViewById(R.id.addRangeIv);
        addRangeTextView = findViewById(R.id.addRangeTv);
        rangeBar = findViewById(R.id.rangeBar);
        rangeBarB = findViewById(R.id.rangeBarB);
        appsPickingParentLayout = findViewById(R.id.appsPickingParentLl);
        allAppsDisclaimerLayout = findViewById(R.id.allAppsDisclaimerParentLl);
        selectedAppsRecyclerView = findViewById(R.id.selectedAppsRecyclerView);
        profileNameEditText = findViewById(R.id.profileNameEt);
        scrollView = findViewById(R.id.scrollView);
        everyDaySwitch = findViewById(R.id.everyDaySwitch);
        sundayCheckBox = findViewById(R.id.checkBoxSun);
        mondayCheckBox = findViewById(R.id.checkBoxMon);
        tuesdayCheckBox = findViewById(R.id.checkBoxTue);
        wednesdayCheckBox = findViewById(R.id.checkBoxWed);
        thursdayCheckBox = findViewById(R.id.checkBoxThur);
        fridayCheckBox = findViewById(R.id.checkBoxFri);
        saturdayCheckBox = findViewById(R.id.checkBoxSat);
        wholeDayTextView = findViewById(R.id.timeRangeWholeDayTv);
        startTimeTextView = findViewById(R.id.timeRangeStartTv);
        startTimeTextViewB = findViewById(R.id.timeRangeStartTvB);
        endTimeTextView = findViewById(R.id.timeRangeEndTv);
        endTimeTextViewB = findViewById(R.id.timeRangeEndTvB);
        wholeDaySwitch = findViewById(R.id.wholeDayCheckBox);
        myAppsButton = findViewById(R.id.myAppsBtn);
        timeRangeLayout = findViewById(R.id.timeRangeParentLl);
        timeRangeLayoutB = findViewById(R.id.timeRangeParentLlB);
        addRangeLayout = findViewById(R.id.addRangeLl);
        appPhoneRadioGroup = findViewById(R.id.appPhoneRg);
    }

    /**
     * The pin value string is parsed as an index into hourLabels, so pins show time labels instead
     * of raw tick numbers.
     */
    private void setupStartRangeFormatter() {
        rangeBar.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                String label;
                label = hourLabels.get(Integer.parseInt(value));

                Logger.info("RangeBar label: " + label);

                return label;
            }
        });
    }

    private void setupEndRangeFormatter() {
        rangeBarB.setFormatter(new IRangeBarFormatter() {
            @Override
            public String format(String value) {
                String label;
                label = hourLabels.get(Integer.parseInt(value));

                Logger.info("RangeBar label: " + label);

                return label;
            }
        });
    }

    /**
     * Turns range A's fields into pin indices. Hour 0 maps the start to 0 and the end to 48. Other
     * times round their minutes to 0 or 30 (at most 15 gives 0) and look up "hour:minute" in the
     * values array: 7:20 becomes "7:30" and 7:10 becomes "7:0".
     */
    void updateStartRangeFromFields() {
        hourValues = Arrays.asList(getResources().getStringArray(R.array.range_picker_hours_values));
        int startPointIndex, endPointIndex;
        // Only the hour is tested, so a 00:30 start also lands on index 0.
        if (startHour == 0) startPointIndex = 0;
        else {
            String startHourToCompare = Integer.toString(startHour);
            String startMinuteToCompare = Integer.toString(startMinute <= 15 ? 0 : 30);
            startPointIndex = hourValues.indexOf(startHourToCompare + ":" + startMinuteToCompare);
        }
        if (endHour == 0) endPointIndex = 48;
        else {
            String endHourToCompare = Integer.toString(endHour);
            String endMinuteToCompare = Integer.toString(endMinute <= 15 ? 0 : 30);
            endPointIndex = hourValues.indexOf(endHourToCompare + ":" + endMinuteToCompare);
        }
        rangeBar.setRangePinsByIndices(startPointIndex, endPointIndex);
    }

    /**
     * Same mapping as updateStartRangeFromFields, applied to the B fields and the second bar.
     */
    void updateEndRangeFromFields() {
        hourValues = Arrays.asList(getResources().getStringArray(R.array.range_picker_hours_values));
        int startPointIndex, endPointIndex;
        if (startHourB == 0) startPointIndex = 0;
        else {
            String startHourToCompare = Integer.toString(startHourB);
            String startMinuteToCompare = Integer.toString(startMinuteB <= 15 ? 0 : 30);
            startPointIndex = hourValues.indexOf(startHourToCompare + ":" + startMinuteToCompare);
        }
        if (endHourB == 0) endPointIndex = 48;
        else {
            String endHourToCompare = Integer.toString(endHourB);
            String endMinuteToCompare = Integer.toString(endMinuteB <= 15 ? 0 : 30);
            endPointIndex = hourValues.indexOf(endHourToCompare + ":" + endMinuteToCompare);
        }
        rangeBarB.setRangePinsByIndices(startPointIndex, endPointIndex);
    }

    /**
     * The binder is cast to NewService.LocalBinder to reach the service object directly; a
     * disconnect leaves the stored reference unchanged.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override

        public void onServiceConnected(ComponentName className,

                                       IBinder binder) {
            NewService.LocalBinder myBinder = (NewService.LocalBinder) binder;
            service = myBinder.getService();
        }

        @Override

        public void onServiceDisconnected(ComponentName arg0) {
        }

    };
}
