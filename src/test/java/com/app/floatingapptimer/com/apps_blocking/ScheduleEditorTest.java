/*
 * Tests schedule blocking end to end through AppHost on a phone that has granted usage and overlay
 * access and has one extra app installed. Schedules are opened in the editor either fresh, through
 * an intent's create or sleep extras, or by ID through edit. The editor is then worked with
 * clicks, and the stored AppBlockingProfile is read back with getSchedules or getById. Saving
 * closes the editor, which lets several tests reopen the same ID to check how values round-trip.
 * Pausing is checked through the pending UnPauseBlockJob. The free-user lock is checked through
 * the reward-screen intent that assertOpened inspects.
 */
package com.app.floatingapptimer.com.apps_blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.appyvet.materialrangebar.RangeBar;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.blocks.ui.BlockTypes;
import zalrobex.UnPauseBlockJob;

/**
 * The schedule editor (CreateBlockSettingNewActivity) and the schedule list that the per-app
 * screen opens (AppBlockProfilesListActivityNew): create a schedule for an app, edit, pause for a
 * while and delete one, and the lock on a free user's second block.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleEditorTest {
    static final String GAME = "com.example.game";

    /**
     * Both grants and the installed game are in place before each test, so the editor and list
     * find the app and need no permission screens.
     */
    @Rule
    public final AppHost host = new AppHost().grant("usage").grant("overlay").installApp(GAME, "Game");

    @Before
    public void setUp() {
        // The editor binds the tracking service, which the home screen has started.
        host.startTracking();
    }

    /**
     * A 22:00 schedule that the editor shows with Friday checked and Saturday unchecked. The only
     * difference from the "Exams" profile below is the second boolean after the eight numbers,
     * which makes that one a whole-day schedule.
     */
    static AppBlockingProfile night() {
        return new AppBlockingProfile("Night", 22, 0, 0, 0, 0, 0, 0, 0, false, false, false, false, 0, 0, 0,
                true, true, true, true, true, false, false, false, true, false);
    }

    /**
     * Opens the editor on an existing profile; the ID is the one AppBlockingProfile.save returned.
     */
    Activity edit(int profileId) {
        Intent intent = new Intent(host.app, CreateBlockSettingNewActivity.class);
        intent.putExtra(CreateBlockSettingNewActivity.editProfileIdExtra, profileId);
        return host.start(intent);
    }

    @Test
    public void createsAScheduleForTheAppFromItsScheduleList() {
        Intent list = new Intent(host.app, AppBlockProfilesListActivityNew.class);
        // Opening the list with the game's package is what makes "Create" start the editor with
        // that app already chosen ("My apps (1)").
        list.putExtra(CreateBlockSettingNewActivity.createBlockAppExtra, GAME);
        Activity schedules = host.start(list);
        assertFalse(AppHost.texts(schedules).contains("Homework"));

        host.click(schedules, "Create");
        Activity editor = host.follow();
        assertTrue(editor instanceof CreateBlockSettingNewActivity);
        assertTrue(AppHost.texts(editor).contains("My apps (1)"));
        // Saving stays disabled until at least one weekday is checked.
        assertFalse("no day chosen yet", editor.findViewById(R.id.startBtn).isEnabled());

        ((EditText) editor.findViewById(R.id.profileNameEt)).setText("Homework");
        ((CheckBox) editor.findViewById(R.id.checkBoxMon)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.checkBoxWed)).setChecked(true);
        ((RangeBar) editor.findViewById(R.id.rangeBar)).setRangePinsByIndices(32, 36);
        // The range bar's indices map to half hours here: index 32 → 16:00, and index 36 → 18:00,
        // which is saved as the end hour below.
        assertEquals("16:00", ((TextView) editor.findViewById(R.id.timeRangeStartTv)).getText().toString());
        editor.findViewById(R.id.startBtn).performClick();
        // A successful save finishes the editor.
        assertTrue(editor.isFinishing());

        List<AppBlockingProfile> saved = AppBlockingProfile.getSchedules(host.app, false);
        assertEquals(1, saved.size());
        AppBlockingProfile homework = saved.get(0);
        assertEquals("Homework", homework.getProfileName());
        assertTrue(homework.getMonday() && homework.getWednesday() && !homework.getTuesday());
        // The schedule's start is read from the evening-start getter and its end from the
        // morning-end getter, even for an afternoon range.
        assertEquals(16, homework.getEveningStartHour());
        assertEquals(18, homework.getMorningEndHour());
        // A schedule created for one app blocks that app only, not the phone.
        assertFalse(homework.getPhoneBlock());
        assertEquals(GAME, homework.getApps().get(0).getAppPackage());

        // The list shows it.
        assertTrue(AppHost.texts(host.start(list)).contains("Homework\n"));
    }

    /** Opens the sleep-schedule editor as the blocks tab's sleep-schedule card does, for every day. */
    Activity openSleepEditor() {
        // Opens the editor as a phone-wide sleep schedule. Clicking the every-day switch turns on
        // all days, including Sunday, which the next test checks.
        Intent intent = new Intent(host.app, CreateBlockSettingNewActivity.class);
        intent.putExtra(CreateBlockSettingNewActivity.sleepSchedCreationExtra, true);
        intent.putExtra(CreateBlockSettingNewActivity.blockTypeExtra, BlockTypes.BLOCK_TYPE_PHONE);
        Activity editor = host.start(intent);
        editor.findViewById(R.id.everyDaySwitch).performClick();
        return editor;
    }

    @Test
    public void sleepScheduleRunsFromBedtimeOverMidnightToMorning() {
        Activity editor = openSleepEditor();
        editor.findViewById(R.id.startBtn).performClick();

        AppBlockingProfile sleep = AppBlockingProfile.getSchedules(host.app, false).get(0);
        assertEquals("My sleep schedule", sleep.getProfileName());
        assertTrue(sleep.getSleepingSchedule() && sleep.getPhoneBlock() && sleep.getSunday());
        // The default bedtime crosses midnight, so it is stored as two ranges: 22:00–00:00 and
        // 00:00–07:00.
        assertEquals("22:00-00:00, 00:00-07:00", sleep.getEveningStartHour() + ":" + pad(sleep.getEveningStartMinute()) + "-"
                + pad(sleep.getMorningEndHour()) + ":" + pad(sleep.getMorningEndMinute()) + ", " + pad(sleep.getEveningStartHourB()) + ":"
                + pad(sleep.getEveningStartMinuteB()) + "-" + pad(sleep.getMorningEndHourB()) + ":" + pad(sleep.getMorningEndMinuteB()));
    }

    @Test
    public void sleepScheduleFromMidnightOrWithinTheDayReopensAsPicked() {
        // The first pass creates a 00:00–08:00 sleep schedule. The second pass edits the reopened
        // editor from the first pass to 09:00–17:00, so both passes work on the same single
        // schedule.
        Activity editor = openSleepEditor();
        // Bedtime 00:00 to 08:00, then edited to nine to five.
        for (int[] hours : new int[][]{{0, 8}, {9, 17}}) {
            for (int i = 0; i < 2; i++) {
                editor.findViewById(i == 0 ? R.id.toBedTimeTv : R.id.outOfBedTimeTv).performClick();
                // The latest dialog is the time picker that the click on the preceding line
                // opened.
                Dialog picker = ShadowDialog.getLatestDialog();
                ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(hours[i]);
                picker.findViewById(R.id.doneBtnTv).performClick();
            }
            editor.findViewById(R.id.startBtn).performClick();

            // get(0) works on both passes because the second save updates the schedule instead of
            // adding one.
            AppBlockingProfile sleep = AppBlockingProfile.getSchedules(host.app, false).get(0);
            editor = edit(sleep.getProfileId());
            assertEquals(pad(hours[0]) + ":00-" + pad(hours[1]) + ":00", ((TextView) editor.findViewById(R.id.toBedTimeTv)).getText()
                    + "-" + ((TextView) editor.findViewById(R.id.outOfBedTimeTv)).getText());
            // Neither range crosses midnight, so the second range holds the same hours as the
            // first.
            assertEquals("the second range repeats the first", Arrays.asList(hours[0], hours[1], hours[0], hours[1]),
                    Arrays.asList(sleep.getEveningStartHour(), sleep.getMorningEndHour(), sleep.getEveningStartHourB(), sleep.getMorningEndHourB()));
        }
    }

    /**
     * Zero-pads to two digits: 7 → "07", 22 → "22".
     */
    static String pad(int value) {
        return String.format("%02d", value);
    }

    @Test
    public void editsPausesForAWhileAndDeletesASchedule() {
        int id = AppBlockingProfile.save(night(), false, 0, host.app, false);

        Activity editor = edit(id);
        assertEquals("Night", ((EditText) editor.findViewById(R.id.profileNameEt)).getText().toString());
        assertEquals("22:00", ((TextView) editor.findViewById(R.id.timeRangeStartTv)).getText().toString());
        assertTrue(((CheckBox) editor.findViewById(R.id.checkBoxFri)).isChecked());
        assertFalse(((CheckBox) editor.findViewById(R.id.checkBoxSat)).isChecked());
        ((EditText) editor.findViewById(R.id.profileNameEt)).setText("School nights");
        // Turns "whole day" on. The save below updates the same ID, which is why the count stays
        // at 1.
        editor.findViewById(R.id.wholeDayCheckBox).performClick();
        editor.findViewById(R.id.startBtn).performClick();
        AppBlockingProfile edited = AppBlockingProfile.getById(host.app, id);
        assertEquals("School nights", edited.getProfileName());
        assertTrue(edited.getAllDay());
        assertEquals(1, AppBlockingProfile.count(host.app));

        // Pause for ten minutes: paused now, and the unpause job resumes it when due.
        editor = edit(id);
        // Opens the pause choices before choosing ten minutes. The profile is marked paused right
        // away, and a job is queued to unpause it.
        editor.findViewById(R.id.pauseBtn).performClick();
        editor.findViewById(R.id.pauseTenBtn).performClick();
        assertTrue(AppBlockingProfile.getById(host.app, id).getPaused());
        // Takes the first pending unpause job and throws if none was scheduled. Its extras name
        // the schedule feature and this block's ID.
        JobRequest unpause = host.pending(UnPauseBlockJob.TITLE).iterator().next();
        PersistableBundleCompat extras = unpause.getExtras();
        assertEquals("block_feature_schedule", extras.getString("blockFeature", ""));
        assertEquals(id, extras.getInt("blockID", 0));

        // Delete, after confirming.
        editor = edit(id);
        // Delete only asks for confirmation; the profile is removed on "yes".
        editor.findViewById(R.id.deleteBtn).performClick();
        editor.findViewById(R.id.yesBtn).performClick();
        assertTrue(editor.isFinishing());
        assertNull(AppBlockingProfile.getById(host.app, id));
    }

    /** A whole-day schedule reopens with "Whole day" on. */
    @Test
    public void wholeDayScheduleReopensWithWholeDayOn() {
        AppBlockingProfile exams = new AppBlockingProfile("Exams", 22, 0, 0, 0, 0, 0, 0, 0, false, true, false, false, 0, 0, 0,
                true, true, true, true, true, false, false, false, true, false);
        int id = AppBlockingProfile.save(exams, false, 0, host.app, false);

        Activity editor = edit(id);
        assertTrue(((CompoundButton) editor.findViewById(R.id.wholeDayCheckBox)).isChecked());
    }

    @Test
    public void freeUsersSecondBlockIsLockedBehindTheRewardScreen() {
        // For a free user, this app limit is the one allowed block, which makes the night schedule
        // the second block.
        AppLimitBlock.addAppLimitBlock(GAME, 30, false, true, host.db());
        int id = AppBlockingProfile.save(night(), false, 0, host.app, false);

        // Another schedule than the free block opens dimmed, with the upgrade card.
        Activity editor = edit(id);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.featureExpiredCard).getVisibility());
        // The locked editor dims the week picker to 0.4 alpha.
        assertEquals(0.4f, editor.findViewById(R.id.weekPickParentLL).getAlpha(), 0.01f);
        editor.findViewById(R.id.upgradeBtn).performClick();
        assertOpened(shadowOf(host.app).getNextStartedActivity(), WatchAdsRewardActivity.class);

        // And a new one from the list goes to the reward screen, not the editor.
        Activity schedules = host.start(new Intent(host.app, AppBlockProfilesListActivityNew.class));
        host.click(schedules, "Create");
        assertOpened(shadowOf(host.app).getNextStartedActivity(), WatchAdsRewardActivity.class);
    }

    /**
     * Checks that the intent targets the given screen and carries "blocking" under the reward
     * screen's bundle key.
     */
    static void assertOpened(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("blocking", intent.getStringExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY));
    }
}
