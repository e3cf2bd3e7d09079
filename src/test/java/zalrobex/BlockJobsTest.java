package zalrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Set;

import app.db.AppTimerDbHelper;
import app.util.AppConstants;

/**
 * J21: the paused-block reminder and the timed unpause. The jobs are scheduled as the blocks tab
 * and the block sheet schedule them and run as android-job runs a due request: through the
 * JobManager and the app's AppJobCreator.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockJobsTest {
    Application app;
    SQLiteDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The database helper and android-job's manager are statics that outlive one test's app:
        // make them anew for this one, as AppTimerApplication.onCreate does.
        ReflectionHelpers.setStaticField(AppTimerDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        JobManager.create(app).addJobCreator(new AppJobCreator());
        db = AppTimerDbHelper.getInstance(app).getWritableDatabase();
    }

    static Set<JobRequest> pending(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    /** Runs the pending request of the tag as the library's job service does when it is due. */
    Job.Result runDue(String tag) {
        JobRequest request = pending(tag).iterator().next();
        return new JobProxy.Common(app, new JobCat("test"), request.getJobId()).executeJobRequest(request, null);
    }

    Notification posted() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void pausedBlocksReminderPostsAndRearmsItself() {
        PausedBlocksReminderJob.scheduleBlocksPausedNotification(AppConstants.pausedBlocksReminderHours);
        PausedBlocksReminderJob.scheduleBlocksPausedNotification(AppConstants.pausedBlocksReminderHours);
        assertEquals("one reminder at a time", 1, pending(PausedBlocksReminderJob.TITLE).size());

        assertEquals(Job.Result.SUCCESS, runDue(PausedBlocksReminderJob.TITLE));
        assertEquals("Blocks paused", posted().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("armed again", 1, pending(PausedBlocksReminderJob.TITLE).size());

        PausedBlocksReminderJob.cancelJob();
        assertTrue(pending(PausedBlocksReminderJob.TITLE).isEmpty());
    }

    @Test
    public void unpauseJobResumesTheBlockAndBroadcastsTheReset() {
        AppLimitBlock.addAppLimitBlock("com.example.game", 30, false, true, db);
        int id = AppLimitBlock.getLastBlock(db).getId();
        AppLimitBlock.updateIsPaused(id, true, db);
        PausedBlocksReminderJob.scheduleBlocksPausedNotification(AppConstants.pausedBlocksReminderHours);
        UnPauseBlockJob.scheduleExactJob("block_feature_timelimit", id, "Time limit");

        assertEquals(Job.Result.SUCCESS, runDue(UnPauseBlockJob.TITLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppLimitBlock.getBlockForID(app, db, id).isPaused());
        assertTrue("the reminder is off", pending(PausedBlocksReminderJob.TITLE).isEmpty());
        Notification notification = posted();
        assertEquals("Block active again", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time limit", notification.extras.getString(Notification.EXTRA_TEXT));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(NewService.resetBlocksAction, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void unpauseJobResumesSessionBlocksAndSchedulesToo() {
        AppSessionBlock.addAppSessionBlock("com.example.game", 15, 10, true, db);
        int session = AppSessionBlock.getLastBlock(db).getId();
        AppSessionBlock.updateIsPaused(session, true, db);
        int schedule = AppBlockingProfile.save(new AppBlockingProfile("Night", 22, 0, 7, 0, 0, 0, 0, 0, false, false,
                true, false, 0, 0, 0, true, true, true, true, true, true, true, true, true, false), false, 0, app, false);
        AppBlockingProfile.updatePaused(schedule, true, db);

        UnPauseBlockJob.scheduleExactJob("block_feature_interval", session, "Session blocking");
        runDue(UnPauseBlockJob.TITLE);
        shadowOf(Looper.getMainLooper()).idle();
        UnPauseBlockJob.scheduleExactJob("block_feature_schedule", schedule, "Schedule");
        runDue(UnPauseBlockJob.TITLE);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppSessionBlock.getBlockForID(app, db, session).isPaused());
        assertFalse(AppBlockingProfile.getById(app, schedule).getPaused());
    }
}
