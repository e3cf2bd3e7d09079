/*
 * Repeats a paused-blocks reminder through a chain of one-shot exact jobs. Each run shows the
 * notification and schedules the next request, so the reminders continue until cancelJob removes
 * the pending request.
 */
package zalrobex;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.blocking.NotificationHelper;
import app.util.AppConstants;
import app.util.Logger;

public class PausedBlocksReminderJob extends  Job
{
    /**
     * 3 hours give 10,800,000 ms. Nothing is scheduled while a request with this tag
     * is pending.
     */
    public static void scheduleBlocksPausedNotification(int hours){
        Logger.info("PausedBlocksReminderJobscheduleBlocksPausedNotification");
        Set<JobRequest> jobRequests=JobManager.instance().getAllJobRequestsForTag(TITLE);
        if(jobRequests.isEmpty())
        {
            // setExact takes a delay from now in milliseconds, and setUpdateCurrent replaces any
            // request already under this tag.
            new JobRequest.Builder(TITLE).setExact(TimeUnit.HOURS.toMillis(hours)).setUpdateCurrent(true).build().schedule();
        }
    }

    public static void cancelJob(){
        Logger.info("PausedBlocksReminderJob" + "cancelJob()");
        JobManager.instance().cancelAllForTag(TITLE);
    }

    @Override
    protected Result onRunJob(Params params) {
        Logger.info("PausedBlocksReminderJob" + "onRunJob");
        NotificationHelper.showPausedBlockagesNotification(getContext());
        // Rescheduling here keeps the chain going. The delay comes from
        // AppConstants.pausedBlocksReminderHours, whatever hours the first call passed.
        scheduleBlocksPausedNotification(AppConstants.pausedBlocksReminderHours);
        return Result.SUCCESS;
    }

    public static final String TITLE="PausedBlocksReminderJob";
}
