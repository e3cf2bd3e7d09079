/*
 * Builds and runs the bottom sheet that creates, edits, pauses, deletes or resets a time-limit or
 * interval block. Every public entry point funnels into show2, which inflates the layout, opens a
 * writable database, and wires the action panel, pause toggles, app picker and radio group. It
 * then shows the sheet expanded and not hideable. The one-element choice and isAll arrays are
 * shared by the radio listener and the save listener, so a save sees the current target. Database
 * writes go through the block models and are reported back via the BlockListener, with dismissal
 * reporting only when hasChanges is set.
 */
package app.blocking;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;

import com.app.floatingapptimer.com.AppPickerView;
import com.app.floatingapptimer.com.AppTimerActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputLayout;

import app.binding.CreateBlockBottomSheetBinding;
import app.blocks.ui.BlockEntry;
import app.blocks.ui.BlockTypes;
import app.blocks.ui.PauseSettingController;
import app.charts.GoodAppsDialogFragment;
import app.db.AppTimerDbHelper;
import zalrobex.UnPauseBlockJob;
import app.util.ViewUtils;
import analytics.AnalyticsEvents;
import ads.BannerAd;

import java.util.concurrent.TimeUnit;

public class BlockFeatureDialog extends AppBottomSheets {

    /**
     * Receives onBlockChanged for pause actions and onFinished after saves, deletes, resets, or a
     * dismissal with changes; some paths check it for null, while the pause callbacks call it
     * directly.
     */
    BlockTypes.BlockListener listener;
    /**
     * Set the first time delete options appear, so the scroll view is nudged down only once per
     * dialog instance.
     */
    boolean scrolled = false;
    /**
     * Writable database opened in show2; delete, save and pause handlers write through it, so they
     * depend on show2 having run first.
     */
    SQLiteDatabase database;
    /**
     * Built in setupActions; hideIfNotAllowed, the save-button wiring and bindSelectedApp all read
     * its buttons, so it must exist before they run.
     */
    ActionButtonsPanel bottomActions;
    /**
     * View binding inflated in show2; the free-block reset card and its button are reached through
     * it rather than through findViewById.
     */
    CreateBlockBottomSheetBinding binding;
    /**
     * Marks that a pause action or toggle changed stored data; onDialogDismissed reports only when
     * it is true, and saveBlock clears it before validating.
     */
    boolean hasChanges = false;
    /**
     * Created in show2; its isEnabled value is stored as the block's pause setting on every save.
     */
    PauseSettingController pauseToggles;
    NestedScrollView scrollView;



    public BlockFeatureDialog(Context context, BlockTypes.BlockListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Only for blocks the user isn't allowed as paid: shows the free-block card and routes clicks
     * to resetBlock with a per-dialog confirmation flag, so the first click asks and a later click
     * performs the reset.
     */
    private void setupResetButton(BottomSheetDialog dialog, String finalTarget, int finalDbValId,
                                  boolean userAllowedIsPaid) {
        boolean[] sure = new boolean[]{false};
        if (!userAllowedIsPaid) {
            View root = binding.freeBlockSelectAsFreeBlock.getRoot();
            root.setVisibility(View.VISIBLE);
            binding.freeBlockSelectAsFreeBlock.button
                    .setOnClickListener(view -> {
                        resetBlock(sure, finalDbValId, finalTarget, dialog, view);
                    });
        }
    }

    /**
     * Fills the suggestion panel with the suggestion's title and description; with a null
     * suggestion the panel keeps its inflated visibility.
     */
    private void bindSuggestion(BottomSheetDialog dialog, BlockEntry suggestion) {
        if (suggestion != null) {
            View suggestionParent = dialog.findViewById(R.id.suggestionParentLl);
            suggestionParent.setVisibility(View.VISIBLE);

            TextView reasonTv = dialog.findViewById(R.id.reasonTv);
            TextView reasonTv2 = dialog.findViewById(R.id.reasonBTv);

            reasonTv.setText(suggestion.getTitle());
            reasonTv2.setText(suggestion.getDescription());
        }
    }

    /**
     * Creates the action panel with callbacks bound to this block's id and target. Normal and
     * ten-minute pauses set hasChanges and dismiss, so onDialogDismissed reports them. Delete
     * removes the row and calls onFinished itself.
     */
    private void setupActions(boolean isPause, boolean canShowPause, boolean isEditMode,
                              boolean userIsPaid, BottomSheetDialog dialog, int finalWhich, String finalTarget) {
        bottomActions = new ActionButtonsPanel(isPause, canShowPause, isEditMode, userIsPaid, context,
                dialog.findViewById(R.id.nestedScrollView),
                new ActionButtonsPanel.ButtonActions() {
                    @Override
                    public void onNormalPauseRequested() {
                        listener.onBlockChanged(finalWhich, true, finalTarget);
                        hasChanges = true;
                        dialog.dismiss();
                    }

                    @Override
                    public void onDeleteOptionsShown() {
                        if (!scrolled) {
                            scrolled = true;
                            dialog.findViewById(R.id.nestedScrollView).scrollBy(0, 500);
                        }
                    }

                    @Override
                    public void onDeleteConfirmed() {
                        // Chooses the table by target string; any other target deletes nothing but
                        // still dismisses and reports.
                        if (finalTarget.equals("block_feature_timelimit")) {
                            AppLimitBlock.removeAppLimitBlock(finalWhich, database);
                        } else if (finalTarget.equals("block_feature_interval")) {
                            AppSessionBlock.removeAppLimitBlock(finalWhich, database);
                        }
                        dialog.dismiss();
                        if (listener != null)
                            listener.onFinished();
                    }

                    @Override
                    public void onTenMinutePauseRequested() {
                        // Schedules the job that lifts the pause, labelled with the session string
                        // for interval blocks and the time limit string otherwise.
                        UnPauseBlockJob.scheduleExactJob(finalTarget, finalWhich, context.getString(finalTarget.equals("block_feature_interval") ? R.string.session_blocking : R.string.time_limit));
                        listener.onBlockChanged(finalWhich, true, finalTarget);
                        hasChanges = true;
                        dialog.dismiss();
                    }

                    @Override
                    public void onPauseToggled() {
                        // Toggling doesn't dismiss the sheet, so hasChanges makes the eventual
                        // dismissal report onFinished.
                        listener.onBlockChanged(finalWhich, false, finalTarget);
                        hasChanges = true;
                    }
                });
    }

    // switches between blocking all apps and a single app
    private void onAppPhoneChanged(boolean[] isAll, String[] choice, BottomSheetDialog dialog,
                                   boolean appPairPresetSelected, AppPickerView appSelectionParent,
                                   RadioGroup radioGroup, int checkedId) {
        // Reads the checked id from the group rather than checkedId; writing into the shared
        // arrays lets the save listener see the new target.
        isAll[0] = radioGroup.getCheckedRadioButtonId() == R.id.all;
        choice[0] = isAll[0] ? BlockTypes.TARGET_ALL : BlockTypes.TARGET_APPS;
        // Re-lays out the picker or the all-apps disclaimer for the new target.
        setupAppSelection(dialog, appPairPresetSelected, choice[0], appSelectionParent);
    }

    /**
     * Validates the form and writes a new or updated block. An apps target with no selected app
     * shows a toast and stops. Hours and minutes are summed into one minute count, and a zero
     * total flags both fields and stops. Interval blocks also need a nonzero session length. On
     * success the sheet is dismissed and onFinished called.
     */
    private void saveBlock(BlockEntry suggestion, String[] choice, AppPickerView appSelectionParent,
                           EditText hourET, EditText minuteET, String finalTarget, boolean isEditMode,
                           int finalDbId, EditText sessionMinUET, BottomSheetDialog dialog, View it) {

        if (suggestion != null) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.acceptedSuggestedBlock, context);
        }

        // Cleared first so the dismissal on success doesn't call onFinished a second time; the
        // success path calls it directly.
        hasChanges = false;

        if (choice[0].equals(BlockTypes.TARGET_APPS) && appSelectionParent.getSelectedApp() == null) {

            Toast.makeText(context, context.getText(R.string.select_an_app), Toast.LENGTH_SHORT).show();
            return;

        }

        int hour = 0;
        int minute = 0;

        try {
            // Empty or non-numeric input leaves the value at zero instead of throwing.
            hour = Integer.parseInt(hourET.getText().toString());
        } catch (NumberFormatException ignored) {
        }

        try {
            minute = Integer.parseInt(minuteET.getText().toString());
        } catch (NumberFormatException ignored) {
        }

        // Example: 1 hour and 30 minutes gives 60 + 30 = 90 minutes stored as the block length.
        hour = (int) TimeUnit.HOURS.toMinutes(hour);
        minute += hour;


        // no time was entered by the user
        if (minute == 0) {
            ViewUtils.highlightError(hourET);
            ViewUtils.highlightError(minuteET);
            hourET.setText("");
            minuteET.setText("");
            return;
        }

        int blockMinutes = minute;


        if (finalTarget.equals("block_feature_timelimit")) {

            if (isEditMode) {


                // An apps target stores the selected package; the all target stores an empty
                // package with the all flag set. This point is reached only after the selected-app
                // check above.
                AppLimitBlock.updateLimitBlock(finalDbId, choice[0].equals(BlockTypes.TARGET_APPS) ? appSelectionParent.getSelectedApp().getAppPackage() : "",
                        blockMinutes, choice[0].equals(BlockTypes.TARGET_ALL), pauseToggles.isEnabled(), database);

            } else {

                AppLimitBlock.addAppLimitBlock(choice[0].equals(BlockTypes.TARGET_APPS) ? appSelectionParent.getSelectedApp().getAppPackage() : "",
                        blockMinutes, choice[0].equals(BlockTypes.TARGET_ALL), pauseToggles.isEnabled(), database);
            }

        } else if (finalTarget.equals("block_feature_interval")) {

            // get the session length
            int sessionLength = 0;
            try {
                // Same parse rule as the time fields: unparsable text counts as zero and is
                // rejected below.
                sessionLength = Integer.parseInt(sessionMinUET.getText().toString());
            } catch (NumberFormatException ignored) {
            }

            // the user didn't enter the session min
            if (sessionLength == 0) {

                // Only the session field is flagged, since the time fields already passed their
                // check.
                ViewUtils.highlightError(sessionMinUET);
                sessionMinUET.setText("");
                return;
            }

            if (isEditMode) {
                // Interval blocks always store the selected app's package and have no all-apps
                // flag.
                AppSessionBlock.updateLimitBlock(finalDbId, appSelectionParent.getSelectedApp().getAppPackage(),
                        blockMinutes, sessionLength, pauseToggles.isEnabled(), database);
            } else {
                AppSessionBlock.addAppSessionBlock(appSelectionParent.getSelectedApp().getAppPackage(), blockMinutes,
                        sessionLength, pauseToggles.isEnabled(), database);
            }

        }
        // Reached only after every check passed; failed validation returns early and leaves the
        // sheet open for correction.
        dialog.dismiss();

        if (listener != null)
            listener.onFinished();

    }

    /**
     * Calls onFinished on close only when a pause action or toggle set hasChanges.
     */
    private void onDialogDismissed(DialogInterface dialog) {

        if (hasChanges) {
            if (listener != null)
                listener.onFinished();
        }
    }

    /**
     * Writes the inverse of the switch into the table chosen by target; any other target only sets
     * hasChanges.
     */
    private void onPauseToggled(String finalTarget, int finalDbId, CompoundButton button, boolean isChecked) {

        hasChanges = true;

        // a checked switch means the block is not paused
        switch (finalTarget) {
            case "block_feature_interval":
                AppSessionBlock.updateIsPaused(finalDbId, !isChecked, database);
                break;
            case "block_feature_timelimit":
                AppLimitBlock.updateIsPaused(finalDbId, !isChecked, database);
                break;
        }

    }

    /**
     * Opens the good apps dialog; the cast requires the sheet's context to be an AppTimerActivity.
     */
    private void showAppPicker(View it) {
        GoodAppsDialogFragment fragment = new GoodAppsDialogFragment();
        fragment.show(((AppTimerActivity) context).getSupportFragmentManager().beginTransaction(), "dialog");
    }

    /**
     * Two-step confirmation through the shared flag. The first click only relabels the button and
     * sets the flag. A later click marks this block as the free block in AllowedBlockStore, hides
     * the card, toasts, dismisses and calls onFinished.
     */
    private void resetBlock(boolean[] sure, int finalDbId, String finalTarget, BottomSheetDialog dialog,
                            View v) {
        if (sure[0]) {
            // user has confirmed
            AllowedBlockStore.updateFirstFeature(finalDbId, finalTarget,
                    AppTimerDbHelper.getInstance(context).getReadableDatabase());

            View parent = binding.freeBlockSelectAsFreeBlock.getRoot();
            parent.setVisibility(View.GONE);
            Toast.makeText(context, context.getString(R.string.done), Toast.LENGTH_SHORT).show();
            dialog.dismiss();

            if (listener != null) {
                listener.onFinished();
            }
        }
        binding.freeBlockSelectAsFreeBlock.button.setText(context.getString(R.string.are_you_sure));
        sure[0] = true;
    }

    private void openWatchAds() {

        // Destroys banner ads before starting the reward activity, passing "blocking" under that
        // activity's bundle key.
        BannerAd.destroyAll();
        Intent intent = new Intent(context, WatchAdsRewardActivity.class);
        intent.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "blocking");
        context.startActivity(intent);
    }

    /**
     * Adapts the shared layout to the target. Interval blocks hide the all/apps group and the hour
     * field and default the session length to 30. Time-limit blocks hide the break row and
     * subtitle. Any other target keeps the layout as inflated.
     */
    private void setupDialogViews(Dialog dialog, String finalTarget) {
        ImageView icon = dialog.findViewById(R.id.blockFeatureIv);
        TextView description = dialog.findViewById(R.id.descTv);
        TextView subtitle = dialog.findViewById(R.id.sessionSubtitleTv);
        TextView title = dialog.findViewById(R.id.blockFeatureTv);
        EditText hourET = dialog.findViewById(R.id.hourEt);
        TextInputLayout hourParent = dialog.findViewById(R.id.hourParent);
        EditText minuteET = dialog.findViewById(R.id.minuteEt);
        EditText sessionMinUET = dialog.findViewById(R.id.breakMinuteEt);
        LinearLayout breakDurationLl = dialog.findViewById(R.id.breakDurationLl);
        switch (finalTarget) {
            case "block_feature_interval":

                sessionMinUET.setText("30");

                RadioGroup rg1 = dialog.findViewById(R.id.appPhoneRg);
                rg1.setVisibility(View.GONE);
                icon
                        .setImageResource(R.drawable.interval_blocking_icon_png);
                title.setText(R.string.interval_blocking);
                hourET.setVisibility(View.GONE);
                hourParent.setVisibility(View.GONE);
                break;
            case "block_feature_timelimit":
                icon.setImageResource(R.drawable.time_limit_blocking_icon_png);
                title.setText(R.string.daily_time_limit);
                breakDurationLl.setVisibility(View.GONE);
                subtitle.setVisibility(View.GONE);
        }

        // set description
        if (finalTarget.equals("block_feature_interval")) {
            description.setText(R.string.choose_interval_duration);
        } else if (finalTarget.equals("block_feature_timelimit")) {
            description.setText(R.string.choose_daily_time_limit);
        }
    }

    /**
     * Used in edit mode or with a preset app: shows that app's icon, hides the picker list and
     * prefills values. Prefill is skipped only for a preset app with no limit, so a new block for
     * a chosen app starts empty.
     */
    private void bindSelectedApp(boolean appPairPresetSelected, Drawable selectedAppIcon, int finalMinuteLimit, int finalMinuteInterval,
                                 String finalTarget, BottomSheetDialog dialog) {
        LinearLayout appSelectionParent = dialog.findViewById(R.id.appSelectionLl);
        ImageView appIcon = dialog.findViewById(R.id.selectedAppIcon);


        appIcon.setImageDrawable(selectedAppIcon);
        appSelectionParent.setVisibility(View.GONE);

        if (!appPairPresetSelected) {
            // Here a false preset flag means edit mode, so only edits relabel the start button to
            // save.
            bottomActions.getStartButton().setText(R.string.save);
        }

        EditText sessionMinUET = dialog.findViewById(R.id.breakMinuteEt);
        EditText hoursET = dialog.findViewById(R.id.hourEt);
        EditText minutesET = dialog.findViewById(R.id.minuteEt);


        if (!appPairPresetSelected || finalMinuteLimit > 0) {

            if (finalTarget.equals("block_feature_interval")) {

                // Interval blocks have no hour field, so the whole limit goes into minutes.
                minutesET.setText("" + finalMinuteLimit);
                sessionMinUET.setText("" + finalMinuteInterval);

            } else {

                // Example: 135 minutes splits into 2 hours and 135 - 120 = 15 minutes.
                int hours = (int) TimeUnit.MINUTES.toHours(finalMinuteLimit);
                int remainingMinutes = finalMinuteLimit - (int) TimeUnit.HOURS.toMinutes(hours);

                hoursET.setText("" + hours);
                minutesET.setText("" + remainingMinutes);
            }
        }
    }

    private void disableIfExpired(Dialog dialog, boolean userAllowedIsPaid) {
        // if the selected block is a paid block, and user is not paid -> disable all the views.
        if (!userAllowedIsPaid) {
            LinearLayout featureExpiredCard = dialog.findViewById(R.id.featureExpiredCard);
            // Both the card and the upgrade button open the reward ads screen; the form sections
            // below are dimmed to 0.4 alpha.
            featureExpiredCard.setVisibility(View.VISIBLE);
            featureExpiredCard.setOnClickListener(this::onExpiredCardClick);

            dialog.findViewById(R.id.upgradeBtn).setOnClickListener(this::onUpgradeClick);

            dialog.findViewById(R.id.appPhoneRg).setAlpha(0.4f);
            dialog.findViewById(R.id.appSelectionLl).setAlpha(0.4f);
            dialog.findViewById(R.id.timeSelectionParentLL).setAlpha(0.4f);
            dialog.findViewById(R.id.breakDurationLl).setAlpha(0.4f);
            dialog.findViewById(R.id.can_pause_toggles_layout).setAlpha(0.4f);
            dialog.findViewById(R.id.blockTitleParentLl).setAlpha(0.4f);

        }
    }

    /**
     * For non-paid blocks, shows the reminder switch and writes its changes straight to the
     * database through onPauseToggled.
     */
    private void setupFreeBlockReminder(Dialog dialog, String finalTarget, int finalWhich,
                                        boolean userAllowedIsPaid, boolean isPause) {
        if (!userAllowedIsPaid) {
            dialog.findViewById(R.id.freeBlockModeSettingLl).setVisibility(View.VISIBLE);
            SwitchCompat switch1 = dialog.findViewById(R.id.enableFreeBlockReminderSwitch);
            // Set before the listener is attached, so loading the initial state doesn't write to
            // the database.
            switch1.setChecked(!isPause);
            switch1.setOnCheckedChangeListener((button, isChecked) ->
            {
                onPauseToggled(finalTarget, finalWhich, button, isChecked);

            });
        }
    }

    /**
     * Swaps between the app picker with the selected-app icon and the all-apps disclaimer,
     * animating the change inside the bottom sheet.
     */
    private void setupAppSelection(Dialog dialog, boolean appPairPresetSelected, String target,
                                   AppPickerView selector) {
        // parent layout
        LinearLayout appSelectionParent = dialog.findViewById(R.id.appSelectionLl);
        // icon of the selected app
        ImageView appIcon = dialog.findViewById(R.id.selectedAppIcon);

        LinearLayout allAppsDisclaimerParent = dialog.findViewById(R.id.allAppsDisclaimerParentLl);

        if (target.equals(BlockTypes.TARGET_APPS)) {

            TransitionManager.beginDelayedTransition((ViewGroup) dialog.findViewById(R.id.design_bottom_sheet));

            appSelectionParent.setVisibility(View.VISIBLE);

            appIcon.setVisibility(View.VISIBLE);

            // Passes the preset flag on so the picker can adjust its recent-apps list for a preset
            // app.
            selector.setupRecentApps(appPairPresetSelected);

            allAppsDisclaimerParent.setVisibility(View.GONE);

        } else {

            TransitionManager.beginDelayedTransition((ViewGroup) dialog.findViewById(R.id.design_bottom_sheet));
            appSelectionParent.setVisibility(View.GONE);
            appIcon.setVisibility(View.GONE);

            allAppsDisclaimerParent.setVisibility(View.VISIBLE);
        }

        // Attached in both branches, so the disclaimer opens the good apps dialog whenever it is
        // visible.
        allAppsDisclaimerParent.setOnClickListener(this::showAppPicker);
    }

    /**
     * Central builder used by every entry point. setupActions must create bottomActions before
     * hideIfNotAllowed, the save wiring and bindSelectedApp read it. The binding and database must
     * be set before any handler can fire.
     */
    public void show2(BlockEntry suggestion, boolean isEditMode, boolean isPause,
                      int finalDbId, InstalledAppData appNamePair,
                      int finalMinuteLimit, int finalMinuteInterval, String finalCategory,
                      String finalTarget, boolean userAllowedIsPaid, boolean canShowPause) {

        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = CreateBlockBottomSheetBinding.inflate(inflater);

        dialog.setContentView(binding.getRoot());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        database = AppTimerDbHelper.getInstance(context).getWritableDatabase();
        ImageButton closeIc = dialog.findViewById(R.id.closeIc);

        closeIc.setOnClickListener(view -> dismissDialog(dialog, view));

        // True only for a new block opened with an app; edit mode also passes an app but is
        // handled through isEditMode.
        boolean appPairPresetSelected = appNamePair != null && !isEditMode;

        final RadioGroup appPhoneRg = dialog.findViewById(R.id.appPhoneRg);
        scrollView = dialog.findViewById(R.id.nestedScrollView);


        EditText hourET = dialog.findViewById(R.id.hourEt);
        EditText minuteET = dialog.findViewById(R.id.minuteEt);
        EditText sessionMinUET = dialog.findViewById(R.id.breakMinuteEt);


        setupActions(isPause, canShowPause, isEditMode, userAllowedIsPaid, dialog, finalDbId, finalTarget);

        disableIfExpired(dialog, userAllowedIsPaid);

        setupFreeBlockReminder(dialog, finalTarget, finalDbId, userAllowedIsPaid, isPause);

        setupResetButton(dialog, finalTarget, finalDbId, userAllowedIsPaid);

        // One-element arrays let the radio listener replace the target and the save listener,
        // built later, read the update.
        String[] choice = {finalCategory};
        boolean[] isAll = {choice[0].equals(BlockTypes.TARGET_ALL)};

        final AppPickerView appSelectionParent = new AppPickerView(context,
                dialog.findViewById(R.id.nestedScrollView));

        setupAppSelection(dialog, appPairPresetSelected, choice[0], appSelectionParent);

        setupDialogViews(dialog, finalTarget);

        bindSuggestion(dialog, suggestion);

        // Created after the action panel; save reads its isEnabled value as the pause setting.
        pauseToggles = new PauseSettingController(context, canShowPause,
                dialog.findViewById(R.id.can_pause_toggles_layout), isEditMode);
        pauseToggles.start();

        // the radio group is only shown when no app is preset and no suggestion is shown
        if (!appPairPresetSelected && suggestion == null) {
            // Checks the button before attaching the listener, so the initial state doesn't run
            // setupAppSelection a second time.
            appPhoneRg.check(isAll[0] ? R.id.all : R.id.apps);
            RadioGroup.OnCheckedChangeListener listener1 = new AppChoiceListener(this, isAll, choice, dialog, appPairPresetSelected, appSelectionParent);
            appPhoneRg.setOnCheckedChangeListener(listener1);
        } else {
            appPhoneRg.setVisibility(View.GONE);
        }

        // New blocks without a preset app have nothing to delete, so the delete button is hidden.
        hideIfNotAllowed(isEditMode, appPairPresetSelected);

        View.OnClickListener saveListener = new DialogActionClickListener(this,
                suggestion, choice, appSelectionParent, hourET, minuteET, finalTarget, isEditMode, finalDbId, sessionMinUET,
                dialog);

        bottomActions.getStartButton()
                .setOnClickListener(saveListener);

        // Both branches need appNamePair to be non-null; edit callers pass the stored block's app.
        if (isEditMode || appPairPresetSelected) {
            // hide the app selection and fill in the given values
            bindSelectedApp(appPairPresetSelected, appNamePair.getAppIcon(), finalMinuteLimit, finalMinuteInterval, finalTarget, dialog);
            appSelectionParent.setSelectedApp(appNamePair);
        }

        // Dismissal by any route (close icon, actions or back) ends in onDialogDismissed.
        DialogInterface.OnDismissListener listener2 = this::onDialogDismissed;
        dialog.setOnDismissListener(listener2);

        // Opens fully expanded and can't be dragged hidden, so the sheet is closed only through
        // dismissal.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(
                dialog.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setHideable(false);

        dialog.show();
    }

    private static void dismissDialog(BottomSheetDialog dialog, View it) {

        dialog.dismiss();
    }

    private void onExpiredCardClick(View it) {
        openWatchAds();
    }

    private void onUpgradeClick(View it) {
        openWatchAds();
    }

      /**
       * Static entry to the private saveBlock for listener classes that hold a dialog instance,
       * such as the save listener built in show2.
       */
      public static void handleSave(BlockFeatureDialog dialog, BlockEntry suggestion,

                                    String[] choice, AppPickerView appSelectionParent, EditText hourET,
                                    EditText minuteET, String finalTarget, boolean isEditMode, int finalDbId,
                                    EditText sessionMinUET, BottomSheetDialog bottomSheetDialog, View it) {

          dialog.saveBlock(suggestion, choice, appSelectionParent, hourET, minuteET, finalTarget,
                  isEditMode, finalDbId, sessionMinUET, bottomSheetDialog, it);

      }

      /**
       * Static entry used by AppChoiceListener to reach the private radio-group handler.
       */
      public static void handleAppPhoneChanged(BlockFeatureDialog blockDialog, boolean[] isAll, String[] choice, BottomSheetDialog dialog,
                                               boolean appPairPresetSelected, AppPickerView appSelectionParent,
                                               RadioGroup radioGroup, int checkedId) {

          blockDialog.onAppPhoneChanged(isAll, choice, dialog, appPairPresetSelected, appSelectionParent,
                  radioGroup, checkedId);

      }

      /**
       * Shows the sheet without a suggestion, so the suggestion panel stays in its inflated state.
       */
      private void showNewBlockWithDefaults(boolean isEditMode, boolean isPause, int finalDbId,

                                            InstalledAppData finalAppName, int finalMinuteLimit,

                                            int finalMinuteInterval, String finalCategory, String finalTarget, boolean userAllowedIsPaid,
                                            boolean canShowPause) {
        show2(null, isEditMode, isPause, finalDbId, finalAppName, finalMinuteLimit, finalMinuteInterval, finalCategory, finalTarget, userAllowedIsPaid, canShowPause);
    }

      private void hideIfNotAllowed(boolean isEditMode, boolean appPairPresetSelected) {
        if (!isEditMode & !appPairPresetSelected) {
            this.bottomActions.getDeleteButton().setVisibility(View.GONE);
        }
    }

    /**
     * Opens a new block prefilled from a suggestion, allowed as paid with pause shown. The
     * suggestion's app counts as a preset, so the radio group is hidden.
     */
    public void showForExistingBlock(BlockEntry suggestion) {
        show2(suggestion, false, false, 0, suggestion.getInstalledAppData(), suggestion.getLimitMinutes(), suggestion.getBreakMinutes(), suggestion.getCategory(), suggestion.getBlockType(), true, true);
    }

    /**
     * New block with no app and no values; the category sets the initial all/apps radio state.
     */
    public void showNewBlockForFeature(String choice, String target) {
        showNewBlockWithDefaults(false, false, 0, null, 0, 0, choice, target, true, true);
    }

    /**
     * New block for a chosen app; the sheet hides the radio group and shows that app's icon.
     */
    public void showForApp(InstalledAppData pkgAndName, String finalCategory, String finalTarget) {
        showNewBlockWithDefaults(false, false, 0, pkgAndName, 0, 0, finalCategory, finalTarget, true, true);
    }

    /**
     * Edits an existing row by id; the caller supplies its stored limits, pause state and paid
     * permissions.
     */
    public void showForEdit(InstalledAppData name, boolean isPause, int finalDbId, String finalCategory, int finalMinuteLimit,
                            int finalMinuteInterval, String finalTarget, boolean userAllowedIsPaid, boolean canShowPause) {
        showNewBlockWithDefaults(true, isPause, finalDbId, name, finalMinuteLimit, finalMinuteInterval, finalCategory, finalTarget, userAllowedIsPaid, canShowPause);
    }


}
