/*
 * Starts the promotion notification chain. A single exact job fires
 * AppConstants.promotionDelayMinutes after scheduling, shows the promotion notification, and then
 * sets up the twice-daily PromotionDailyNotificationJob windows.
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

public class PromotionExactNotificationJob extends Job
{
    public static void scheduleExactJob(){
        Logger.info("PromotionExactNotificationJob"+ "canScheduleReminderExactJob");
        Set<JobRequest> jobRequests=JobManager.instance().getAllJobRequestsForTag(TITLE);
        // Skipped while a request with the tag is pending, so repeated calls add no duplicates. A
        // delay of 30 minutes, for example, becomes 1,800,000 ms.
        if(jobRequests.isEmpty())
        {
         new JobRequest.Builder(TITLE).setExact(TimeUnit.MINUTES.toMillis(AppConstants.promotionDelayMinutes)).setUpdateCurrent(true).build().schedule();
        }
    }

    public static void cancelJob(){
        Logger.info("PromotionExactNotificationJob" + "cancelJob()");
        JobManager.instance().cancelAllForTag(TITLE);
    }

    @Override
    protected Result onRunJob(Params params) {
        Logger.info("PromotionExactNotificationJob" + "onRunJob");
        NotificationHelper.showPromotionNotification(getContext());
        // The daily windows are requested after notifying; their own tag checks make a repeat run
        // add nothing.
        PromotionDailyNotificationJob.scheduleJobs();

        return Result.SUCCESS;
    }

    public static final String TITLE="PromotionExactNotificationJob";
}
