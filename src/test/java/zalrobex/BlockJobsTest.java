/*
 * Schedules PausedBlocksReminderJob and UnPauseBlockJob through their static helpers. host.runDue
 * then runs the pending request with a tag and returns the job's Result, and host.pending lists
 * the requests still queued. The unpause tests set up a paused AppLimitBlock, AppSessionBlock or
 * AppBlockingProfile with the database helpers, run the job and idle the main looper. They then
 * check the row, the reminder, the notification and the last broadcast. posted() demands exactly
 * one notification, so a test that uses it can have no other posted.
 */
package zalrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.evernote.android.job.Job;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.util.AppConstants;

/**
 * The paused-block reminder and the timed unpause. The jobs are scheduled as the blocks tab
 * and the block sheet schedule them and run as android-job runs a due request: through the
 * JobManager and the app's AppJobCreator.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockJobsTest {
    @Rule
    public final AppHost host = new AppHost();

    /** The one notification the app shows. */
    Notification posted() {
        // Fails on any count other than one, so a stray second post shows up as a count failure
        // rather than as a wrong title.
        List<Notification> all = host.notifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void pausedBlocksReminderPostsAndRearmsItself() {
        // Scheduling twice with the same hours must still leave a single pending request.
        PausedBlocksReminderJob.scheduleBlocksPausedNotification(AppConstants.pausedBlocksReminderHours);
        PausedBlocksReminderJob.scheduleBlocksPausedNotification(AppConstants.pausedBlocksReminderHours);
        assertEquals("one reminder at a time", 1, host.pending(PausedBlocksReminderJob.TITLE).size());

        // After a successful run the reminder is pending again, so each run schedules the next
        // one.
        assertEquals(Job.Result.SUCCESS, host.runDue(PausedBlocksReminderJob.TITLE));
        assertEquals("Blocks paused", posted().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("armed again", 1, host.pending(PausedBlocksReminderJob.TITLE).size());

        // cancelJob must remove the pending reminder, leaving none under its tag.
        PausedBlocksReminderJob.cancelJob();
        assertTrue(host.pending(PausedBlocksReminderJob.TITLE).isEmpty());
    }

    @Test
    public void unpauseJobResumesTheBlockAndBroadcastsTheReset() {
        AppLimitBlock.addAppLimitBlock("com.example.game", 30, false, true, host.db());
        // getLastBlock returns the row just inserted, whose id the unpause job is keyed on.
        int id = AppLimitBlock.getLastBlock(host.db()).getId();
        AppLimitBlock.updateIsPaused(id, true, host.db());
        // The reminder is armed here so that its removal by the unpause run can be checked.
        PausedBlocksReminderJob.scheduleBlocksPausedNotification(AppConstants.pausedBlocksReminderHours);
        // The first argument names the block's feature type, which decides the table the id
        // belongs to. The last is the text the notification shows afterwards.
        UnPauseBlockJob.scheduleExactJob("block_feature_timelimit", id, "Time limit");

        assertEquals(Job.Result.SUCCESS, host.runDue(UnPauseBlockJob.TITLE));
        // Idling the main looper lets work the job posted to the main thread run before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppLimitBlock.getBlockForID(host.app, host.db(), id).isPaused());
        assertTrue("the reminder is off", host.pending(PausedBlocksReminderJob.TITLE).isEmpty());
        Notification notification = posted();
        assertEquals("Block active again", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time limit", notification.extras.getString(Notification.EXTRA_TEXT));
        // Only the last broadcast is checked, so any broadcasts sent during setup do not matter.
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        assertEquals(NewService.resetBlocksAction, sent.get(sent.size() - 1).getAction());
    }

    /** A schedule deleted while paused for a while stays deleted when its unpause job runs. */
    @Test
    public void unpauseJobOfADeletedScheduleAddsNoSchedule() {
        // save returns the new schedule's id, which is used for the job, the pause and the lookup
        // below.
        int schedule = AppBlockingProfile.save(new AppBlockingProfile("Night", 22, 0, 7, 0, 0, 0, 0, 0, false, false,
                true, false, 0, 0, 0, true, true, true, true, true, true, true, true, true, false), false, 0, host.app, false);
        // The job is scheduled first, then the schedule is paused and deleted, so when the job
        // runs its id points at no row.
        UnPauseBlockJob.scheduleExactJob("block_feature_schedule", schedule, "Schedule");
        AppBlockingProfile.updatePaused(schedule, true, host.db());
        AppBlockingProfile.deleteSchedule(host.app, AppBlockingProfile.getById(host.app, schedule));

        assertEquals(Job.Result.SUCCESS, host.runDue(UnPauseBlockJob.TITLE));
        // A count of 0 after the run shows that unpausing did not save the deleted schedule again.
        assertEquals(0, AppBlockingProfile.count(host.app));
    }

    @Test
    public void unpauseJobResumesSessionBlocksAndSchedulesToo() {
        AppSessionBlock.addAppSessionBlock("com.example.game", 15, 10, true, host.db());
        int session = AppSessionBlock.getLastBlock(host.db()).getId();
        AppSessionBlock.updateIsPaused(session, true, host.db());
        int schedule = AppBlockingProfile.save(new AppBlockingProfile("Night", 22, 0, 7, 0, 0, 0, 0, 0, false, false,
                true, false, 0, 0, 0, true, true, true, true, true, true, true, true, true, false), false, 0, host.app, false);
        AppBlockingProfile.updatePaused(schedule, true, host.db());

        // The second job is scheduled only after the first has run, so each runDue finds a single
        // UnPauseBlockJob pending.
        UnPauseBlockJob.scheduleExactJob("block_feature_interval", session, "Session blocking");
        host.runDue(UnPauseBlockJob.TITLE);
        shadowOf(Looper.getMainLooper()).idle();
        UnPauseBlockJob.scheduleExactJob("block_feature_schedule", schedule, "Schedule");
        host.runDue(UnPauseBlockJob.TITLE);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppSessionBlock.getBlockForID(host.app, host.db(), session).isPaused());
        assertFalse(AppBlockingProfile.getById(host.app, schedule).getPaused());
    }
}
