/*
 * Unpauses one block after a fixed delay. scheduleExactJob stores the block's feature, id and
 * notification text as extras on an exact one-shot job that runs AppConstants.unpauseDelayMinutes
 * later, and returns the request id. On run, the job clears the paused flag in the table the
 * feature selects, cancels the paused-blocks reminder chain, shows an unpaused notification with
 * the stored text, and sends an ordered broadcast with NewService.resetBlocksAction.
 */
package zalrobex;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import app.db.AppTimerDbHelper;
import app.blocking.NotificationHelper;
import app.util.AppConstants;
import app.util.Logger;
import com.evernote.android.job.util.support.PersistableBundleCompat;

public class UnPauseBlockJob extends Job {
    public static int scheduleExactJob(String blockFeature, int blockID, String firstLine) {
        Logger.info("UnPauseBlockJobscheduleExactJob");
        PersistableBundleCompat job2Params=new PersistableBundleCompat();
        job2Params.putString("blockFeature", blockFeature);
        job2Params.putInt("blockID", blockID);
        job2Params.putString("firstLine", firstLine);
        // There is no pending-request check and no setUpdateCurrent, so each call adds its own
        // request. Several blocks can therefore wait to unpause at once, each carrying its own
        // extras.
        int request = new JobRequest.Builder(TITLE).setExact(TimeUnit.MINUTES.toMillis(AppConstants.unpauseDelayMinutes)).setExtras(job2Params).build().schedule();
        Logger.info("UnPauseBlockJobscheduleExactJob, request: "+ request);
        return request;
    }

    @Override
    protected Result onRunJob(final Params params) {
        Logger.info("UnPauseBlockJobonRunJob");
        // The defaults, "fail" and -1, stand in for missing extras. A -1 id skips all three table
        // updates, yet the reminder cancel, the notification and the broadcast still happen.
        String blockFeature=params.getExtras().getString("blockFeature","fail");
        int blockID=params.getExtras().getInt("blockID",-1);
        String firstLine=params.getExtras().getString("firstLine","fail");

        AppTimerDbHelper dbHelper = AppTimerDbHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The feature string picks the table: interval blocks go to AppSessionBlock, time-limit
        // blocks to AppLimitBlock and schedules to AppBlockingProfile. Any other value updates
        // nothing.
        if(blockID!=-1&&blockFeature.equals("block_feature_interval")){  AppSessionBlock.updateIsPaused(blockID, false, db);}
        else if(blockID!=-1&&blockFeature.equals("block_feature_timelimit")){AppLimitBlock.updateIsPaused(blockID, false, db);}
        else if(blockID!=-1&&blockFeature.equals("block_feature_schedule")){AppBlockingProfile.updatePaused(blockID, false, db);}
        // Cancels every PausedBlocksReminderJob request by tag, which ends its repeating reminder.
        PausedBlocksReminderJob.cancelJob();
        NotificationHelper.showUnpausedBlockNotification(getContext(),firstLine);

        Intent intent=new Intent();
        intent.setAction(NewService.resetBlocksAction);
        // Sent as an ordered broadcast with no required permission, so receivers of the action get
        // it one at a time in priority order.
        getContext().sendOrderedBroadcast(intent, null);


        return Result.SUCCESS;
    }

    public static final String TITLE="UnPauseBlockJob";
}
