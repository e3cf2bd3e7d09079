/*
 * Builds a card where the user picks when blocking applies (morning, evening, both, or the whole
 * day) and saves or stops it, for one app when a package name is given and for the whole phone
 * otherwise. attachToLayout must run first: it inflates the card, assigns every view field, wires
 * the listeners and loads any active saved record into the check boxes. Each box change runs
 * updateSegments, which derives the segment string, shows or hides the time buttons and
 * indicators, and sets blockActive through syncActiveState. Save and stop both write a record
 * built from these fields, then notify the listener.
 */
package com.app.floatingapptimer.com.apps_blocking;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.blocking.PermissionHelper;
import app.db.AppTimerDbHelper;
import app.util.DateFormats;
import app.util.DialogHelper;
import app.util.ViewUtils;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppBlocking;
import com.app.floatingapptimer.com.model.PhoneBlocking;

/*
    Card for choosing the blocking day segments of an app or of the whole phone,
    and saving them to the database.
 */
public class BlockHistoryView {

    String creditsHtml = "<div>Icons made by <a href=\"https://www.flaticon.com/authors/freepik\" title=\"Freepik\">Freepik</a> from <a href=\"https://www.flaticon.com/\"             title=\"Flaticon\">www.flaticon.com</a></div>";
    String creditsHtmlAlt = "<div>Icons made by <a href=\"https://www.flaticon.com/authors/freepik\" title=\"Freepik\">Freepik</a> from <a href=\"https://www.flaticon.com/\"             title=\"Flaticon\">www.flaticon.com</a></div>";
    TextView copyrightText;
    Context context;

    Button morningTimeButton;
    Button eveningTimeButton;
    Button saveButton;
    Button stopButton;
    CheckBox morningCheckBox, eveningCheckBox, wholeDayCheckBox;
    LinearLayout morningButtonLayout, eveningButtonLayout;

    View morningIndicator, eveningIndicator;
    RelativeLayout indicatorParent;

    BlockHistoryListener listener;
    DialogHelper dialogHelper;


    AppBlocking appBlocking;
    PhoneBlocking phoneBlocking;

    /**
     * Start at hour 9 minute 0 and hour 21 minute 0, the same values setDefaultTimes shows; a
     * loaded record or the time dialog overwrites them.
     */
    int morningHour = 9;
    int morningMinute = 0;
    int eveningHour = 21;
    int eveningMinute = 0;
    /**
     * An empty or null packageName selects phone mode (see isAppBlocking); segment keeps the last
     * value derived by updateSegments and is empty until a box is checked.
     */
    String packageName = "", segment = "", appLabel;
    /**
     * True only after an active record was loaded; it picks the save button text and whether the
     * stored counters are carried into the next write.
     */
    boolean isSaved = false;

    /**
     * Mirrors whether any box is checked, as set by syncActiveState, and is written as the
     * record's active flag.
     */
    boolean blockActive = false;

    /**
     * Keeps whole day exclusive: checking morning or evening unchecks whole day, and checking
     * whole day unchecks both; each of those setChecked calls that changes a box fires this
     * listener again for that box.
     */
    CheckBox.OnCheckedChangeListener segmentCheckedListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();

            if(isChecked) {
                if(id == R.id.morningCheckBox) {
                    wholeDayCheckBox.setChecked(false);

                }
                else if(id == R.id.eveningCheckBox) {
                    wholeDayCheckBox.setChecked(false);

                }
                else if(id == R.id.wholeDayCheckBox) {
                    morningCheckBox.setChecked(false);
                    eveningCheckBox.setChecked(false);
                }
            }

            // Runs on unchecking too, so segment, time buttons and save button always follow the
            // current boxes.
            updateSegments();
        }
    };


    public BlockHistoryView(Context c, String packageName, String appLabel, BlockHistoryListener listener) {
        context = c;
        this.appLabel = appLabel;
        this.packageName = packageName;
        dialogHelper = new DialogHelper(c);
        this.listener = listener;
    }

    private void showStopButton() {
        stopButton.setVisibility(View.VISIBLE);

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStopClicked();
            }
        });
    }

    /**
     * A target of 1 edits the morning time and any other value edits the evening one
     * (attachToLayout passes 1 and 2); the picked time only updates the fields and button text,
     * and nothing is written until save.
     */
    private void showTimeDialog(int t) {
        final Dialog dialog = dialogHelper.createDialog();
        dialog.setContentView(R.layout.time_block_dialog_layout);
        Button doneButton = (Button) dialog.findViewById(R.id.doneBtnTv);

        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);

        final int target = t;

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(target == 1) {
                    morningHour = timePicker.getCurrentHour();
                    morningMinute = timePicker.getCurrentMinute();
                    morningTimeButton.setText(DateFormats.formatTime(morningHour, morningMinute));
                }
                else {
                    eveningHour = timePicker.getCurrentHour();
                    eveningMinute = timePicker.getCurrentMinute();
                    eveningTimeButton.setText(DateFormats.formatTime(eveningHour, eveningMinute));
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Writes the current choice: syncActiveState first refreshes blockActive from the boxes, then
     * the record is built from the stored times, segment and label. Blocks, wins and snoozes come
     * from the loaded record only when isSaved is true, otherwise they are 0, so a first save
     * starts every counter at zero.
     */
    private void resetAfterSave(boolean stop) {
        syncActiveState();
        String label = appLabel;
        int blocks = isSaved ? getBlocks() : 0;
        int wins = isSaved ? getWins() : 0;
        int snoozes = isSaved ? getSnoozes() : 0;

        String segment = this.segment;

        // getId gives 0 when no record was loaded for this mode.
        int id = getId();
        boolean active = blockActive;

        SQLiteDatabase db = AppTimerDbHelper.getInstance(context).getWritableDatabase();


        // App mode builds an AppBlocking carrying the package name; phone mode builds a
        // PhoneBlocking without one, and isSaved is passed on to each update call.
        if(isAppBlocking()) {
            AppBlocking update = new AppBlocking(id, packageName, morningHour, morningMinute, eveningHour, eveningMinute, segment, label, active, snoozes, wins, blocks);
            AppBlocking.updateAppBlocking(db, update, isSaved);
        }
        else {
            PhoneBlocking update = new PhoneBlocking(id, morningHour, morningMinute, eveningHour, eveningMinute, segment, label, active, snoozes, wins, blocks);
            PhoneBlocking.updatePhoneBlocking(db, update, isSaved);
        }

       // The listener hears about both saves and stops, since onStopClicked also goes through this
       // method.
       if(listener != null)
           listener.onBlockingChanged();

        Toast.makeText(context, context.getString(R.string.save_snack), Toast.LENGTH_SHORT).show();
    }

    /**
     * If the overlay permission is missing nothing is written and the check opens the permission
     * request; after a write the record is reloaded so isSaved, the stop button and the boxes
     * match the database.
     */
    private void onSaveClicked() {
        if (checkOverlayPermission()) {
            resetAfterSave(false);
            loadSavedBlocking();
        }
    }

    /*
    Block active follows the check boxes; the save button is shown
    only while at least one segment is checked.
     */

    private void syncActiveState() {

        if(morningCheckBox.isChecked() || eveningCheckBox.isChecked() || wholeDayCheckBox.isChecked()) {
            showSaveButton();
            blockActive = true;
        }
        else {
            hideSaveButton();
            blockActive = false;
        }
    }

    /**
     * Rules are applied in order (morning, evening, whole day, then the morning-and-evening pair),
     * so the last match wins: with morning and evening checked, segment goes MORNING, then
     * EVENING, then MORNING_AND_EVENING. With no box checked, segment keeps its old value but
     * blockActive becomes false.
     */
    private void updateSegments() {
        if(morningCheckBox.isChecked()) {
            segment = PhoneBlocking.BLOCKING_SEGMENT_MORNING;
            enableMorningTime();

            morningIndicator.setVisibility(View.VISIBLE);

            // Pins the morning indicator to the left at the fixed indicator size, which also
            // undoes the full-width layout the whole-day branch gives it.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) morningIndicator.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            params.width = (int) context.getResources().getDimension(R.dimen.blocking_indicator_width);
            params.height = (int) context.getResources().getDimension(R.dimen.blocking_indicator_height);

            // The transition must begin before setLayoutParams so that the change in size and
            // position is animated.
            TransitionManager.beginDelayedTransition(indicatorParent);
            morningIndicator.setLayoutParams(params);
        }
        else {
            disableMorningTime();
            morningIndicator.setVisibility(View.GONE);
        }

        if(eveningCheckBox.isChecked()) {
            segment = PhoneBlocking.BLOCKING_SEGMENT_EVENING;
            enableEveningTime();

            eveningIndicator.setVisibility(View.VISIBLE);

            // The evening indicator is pinned to the right, so with both segments checked the two
            // indicators sit at opposite ends.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) eveningIndicator.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            params.width = (int) context.getResources().getDimension(R.dimen.blocking_indicator_width);
            params.height = (int) context.getResources().getDimension(R.dimen.blocking_indicator_height);

            TransitionManager.beginDelayedTransition(indicatorParent);
            eveningIndicator.setLayoutParams(params);
        }
        else {
            disableEveningTime();
            eveningIndicator.setVisibility(View.GONE);
        }

        // Whole day hides both time buttons and the evening indicator, and stretches the morning
        // indicator to the full width to stand for the whole day.
        if(wholeDayCheckBox.isChecked()) {
            segment = PhoneBlocking.BLOCKING_SEGMENT_WHOLE_DAY;

            disableEveningTime();
            disableMorningTime();

            eveningIndicator.setVisibility(View.GONE);
            morningIndicator.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) morningIndicator.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) context.getResources().getDimension(R.dimen.blocking_indicator_height);

            TransitionManager.beginDelayedTransition(indicatorParent);
            morningIndicator.setLayoutParams(params);
        }

        // Checked last so the combined value replaces the EVENING value set above.
        if(morningCheckBox.isChecked() && eveningCheckBox.isChecked()) {
            segment = PhoneBlocking.BLOCKING_SEGMENT_MORNING_AND_EVENING;
        }

        syncActiveState();

    }

    /**
     * Unchecking a box that was checked fires segmentCheckedListener, which hides its indicator
     * and time button through updateSegments; the direct calls below also cover boxes that were
     * already unchecked.
     */
    private void resetAll() {
        morningCheckBox.setChecked(false);
        eveningCheckBox.setChecked(false);
        wholeDayCheckBox.setChecked(false);

        stopButton.setVisibility(View.GONE);
        disableMorningTime();
        disableEveningTime();

        hideSaveButton();
    }


    private void disableEveningTime() {
        ViewUtils.hide(eveningButtonLayout);
        eveningTimeButton.setEnabled(false);
    }

    private void enableEveningTime() {
        ViewUtils.show(eveningButtonLayout);
        eveningTimeButton.setEnabled(true);
    }

    /**
     * This getter and the three that follow read the record loaded for the current mode, falling
     * back to 0 when none was loaded.
     */
    private int getBlocks() {
        if(isAppBlocking()) {
            return appBlocking != null ? appBlocking.getBlocks() : 0;
        }
        else {
            return phoneBlocking != null ? phoneBlocking.getBlocks() : 0;
        }
    }

    private int getId() {

        if(isAppBlocking())
            return appBlocking != null ? appBlocking.getId() : 0;
        else
            return phoneBlocking != null ? phoneBlocking.getId() : 0;

    }
    private int getSnoozes() {
        if(isAppBlocking()) {
            return appBlocking != null ? appBlocking.getSnoozes() : 0;
        }
        else {
            return phoneBlocking != null ? phoneBlocking.getSnoozes() : 0;
        }
    }

    private int getWins() {
        if(isAppBlocking()) {
            return appBlocking != null ? appBlocking.getWins() : 0;
        }
        else {
            return phoneBlocking != null ? phoneBlocking.getWins() : 0;
        }
    }

    /**
     * Reads this mode's record and acts only if it exists and is active; a missing or inactive
     * record leaves the card and isSaved as they are.
     */
    private void loadSavedBlocking() {

        if(isAppBlocking()) {
            this.appBlocking = AppBlocking.getAppBlockingForApp(AppTimerDbHelper.getInstance(context).getReadableDatabase(), packageName);

            if(appBlocking != null && appBlocking.isActive()) {
                // Set before showSaveButton so the button shows the save text rather than the
                // first-time text.
                isSaved = true;
                showSaveButton();
                showStopButton();
                // Checking the boxes here fires segmentCheckedListener, so segment, indicators and
                // time buttons are rebuilt from the restored values.
                applySavedSegment(appBlocking.getBlockingDaySegment(), appBlocking.getMorningEndHour(), appBlocking.getMorningEndMinute(), appBlocking.getEveningStartHour(), appBlocking.getEveningStartMinute());
            }
        }
        else {
            phoneBlocking = PhoneBlocking.getPhoneBlocking(AppTimerDbHelper.getInstance(context).getReadableDatabase());

            if(phoneBlocking != null && phoneBlocking.isActive()) {
                isSaved = true;
                showSaveButton();
                showStopButton();
                applySavedSegment(phoneBlocking.getBlockingDaySegment(), phoneBlocking.getMorningEndHour(), phoneBlocking.getMorningEndMinute(), phoneBlocking.getEveningStartHour(), phoneBlocking.getEveningStartMinute());
            }
        }
    }

    /**
     * When the permission is missing, context is cast to FragmentActivity to request it, so the
     * card must be built with such an activity.
     */
    private boolean checkOverlayPermission() {
        if(!PermissionHelper.canDrawOverlays(context)) {
            PermissionHelper.requestOverlayPermission((FragmentActivity) context);
            return false;
        }
        return true;
    }

    private void disableMorningTime() {
        ViewUtils.hide(morningButtonLayout);
        morningTimeButton.setEnabled(false);
    }

    private void enableMorningTime() {
        ViewUtils.show(morningButtonLayout);
        morningTimeButton.setEnabled(true);
    }


    /**
     * The times are set before the boxes so the buttons that updateSegments reveals already show
     * the restored times; a segment matching no constant restores only the times, and a null
     * segment throws on equals.
     */
    private void applySavedSegment(String savedSegment, int morningHour, int morningMinute, int eveningHour, int eveningMinute) {
        this.morningHour = morningHour;
        this.morningMinute = morningMinute;
        this.eveningHour = eveningHour;
        this.eveningMinute = eveningMinute;
        morningTimeButton.setText(DateFormats.formatTime(morningHour, morningMinute));
        eveningTimeButton.setText(DateFormats.formatTime(eveningHour, eveningMinute));
        if(savedSegment.equals(PhoneBlocking.BLOCKING_SEGMENT_WHOLE_DAY)) {
            wholeDayCheckBox.setChecked(true);
        }
        else if(savedSegment.equals(PhoneBlocking.BLOCKING_SEGMENT_MORNING)) {
            morningCheckBox.setChecked(true);
        }
        else if(savedSegment.equals(PhoneBlocking.BLOCKING_SEGMENT_EVENING)) {
            eveningCheckBox.setChecked(true);
        }
        else if(savedSegment.equals(PhoneBlocking.BLOCKING_SEGMENT_MORNING_AND_EVENING)) {
            eveningCheckBox.setChecked(true);
            morningCheckBox.setChecked(true);
        }
    }

    /**
     * Only the button texts are set here; the fields already hold hour 9 minute 0 and hour 21
     * minute 0 from their initializers.
     */
    private void setDefaultTimes() {
        morningTimeButton.setText(DateFormats.formatTime(9, 0));
        eveningTimeButton.setText(DateFormats.formatTime(21, 0));
    }

    /**
     * resetAll unchecks every box, so the write in resetAfterSave stores an inactive record.
     * isSaved is still true during that write, which keeps the counters, and it is cleared only
     * afterwards so the next save starts as a new one.
     */
    private void onStopClicked() {
        blockActive = false;
        resetAll();
        resetAfterSave(true);
        isSaved = false;
    }

    private void hideSaveButton() {
        ViewUtils.hide(saveButton);
        saveButton.setEnabled(false);
    }

    /**
     * Text depends on isSaved: the save text for an already saved block, the lets-go text for a
     * first one.
     */
    private void showSaveButton() {
        ViewUtils.show(saveButton);
        saveButton.setEnabled(true);

        if(isSaved) {
            setSaveText(context.getString(R.string.save));
        }
        else {
            setSaveText(context.getString(R.string.lets_go));
        }
    }

    /**
     * The root is inflated without a parent and then added to ll. Listeners are wired before
     * loadSavedBlocking, so the restored boxes update the card. Default times are shown before
     * loading, so a saved record overrides them.
     */
    public void attachToLayout(LinearLayout ll) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout blockingCardLayout = (LinearLayout) inflater.inflate(R.layout.blocking_card_layout, null);

        copyrightText = (TextView) blockingCardLayout.findViewById(R.id.copyrightTvA);
        morningTimeButton = blockingCardLayout.findViewById(R.id.morningTimeBtn);
        eveningTimeButton = blockingCardLayout.findViewById(R.id.eveningTimeBtn);
        saveButton = blockingCardLayout.findViewById(R.id.saveBtn);
        stopButton = blockingCardLayout.findViewById(R.id.stopBtn);

        indicatorParent = blockingCardLayout.findViewById(R.id.indicatorParentRl);

        morningButtonLayout = blockingCardLayout.findViewById(R.id.morningButtonLl);
        eveningButtonLayout = blockingCardLayout.findViewById(R.id.eveningButtonLL);

        morningCheckBox = blockingCardLayout.findViewById(R.id.morningCheckBox);
        eveningCheckBox = blockingCardLayout.findViewById(R.id.eveningCheckBox);
        wholeDayCheckBox = blockingCardLayout.findViewById(R.id.wholeDayCheckBox);

        morningIndicator = blockingCardLayout.findViewById(R.id.blockingIndicatorMorning);
        eveningIndicator = blockingCardLayout.findViewById(R.id.blockingIndicatorEvening);

        morningCheckBox.setOnCheckedChangeListener(segmentCheckedListener);
        eveningCheckBox.setOnCheckedChangeListener(segmentCheckedListener);
        wholeDayCheckBox.setOnCheckedChangeListener(segmentCheckedListener);

        eveningTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog(2);
            }
        });

        morningTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialog(1);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    onSaveClicked();
            }
        });

        ll.addView(blockingCardLayout);
        setDefaultTimes();
        loadSavedBlocking();
        setupCopyright();

        // new Handler() binds to the calling thread's looper, so this method must be called on a
        // thread that has one. After 400 ms the permission check runs and opens the request if the
        // permission is missing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkOverlayPermission();
            }
        }, 400);
    }

    private void setSaveText(String string) {
        saveButton.setText(string);
    }

    /**
     * Called after each save or stop has written its record.
     */
    interface BlockHistoryListener {
        void onBlockingChanged();
    }


    /**
     * A non-empty package selects app blocking; null or empty selects phone blocking.
     */
    private boolean isAppBlocking() {
        return packageName != null && !packageName.equals("");
    }

    private void setupCopyright() {
        dialogHelper.setHtmlClickPopup(copyrightText, creditsHtml, creditsHtmlAlt);
    }
}
