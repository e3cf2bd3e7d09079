/*
 * Shows a promotion notification twice a day through two DailyJob subclasses, one tagged for 13:00
 * to 13:20 and one for 20:00 to 20:20, both using the base onRunDailyJob. scheduleJobs requests
 * both, each only if its own tag has no request. Each run asks PromotionTimeoutHelper whether the
 * promotion is active or available. If it is, the run notifies and returns SUCCESS so the window
 * repeats the next day. If not, the run cancels all three tags and returns CANCEL.
 */
package zalrobex;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.blocking.NotificationHelper;
import app.blocking.PromotionTimeoutHelper;
import app.util.Logger;

public class PromotionDailyNotificationJob extends DailyJob
{
    public static void cancelJob(){
        Logger.info("PromotionDailyNotificationJob" + "cancelJob()");
        // Covers the base TITLE and both subclass tags, so no request under any of the three
        // survives.
        JobManager.instance().cancelAllForTag(TITLE);
        JobManager.instance().cancelAllForTag(PromotionDailyNotificationJob.DayTitle);
        JobManager.instance().cancelAllForTag(PromotionDailyNotificationJob.EveningTitle);
    }

    public static void scheduleJobs(){
        // Each scheduler checks only its own tag, so calling this again adds nothing for a window
        // that is already scheduled.
        PromotionDailyNotificationJob.PromotionDayNotificationJob.scheduleDayJob();
        PromotionDailyNotificationJob.PromotionEveningNotificationJob.scheduleEveningJob();
    }

    @Override
    protected DailyJobResult onRunDailyJob(Params params) {

     PromotionTimeoutHelper promotionTimeoutHelper=new PromotionTimeoutHelper(getContext());

     // Once the promotion is neither active nor available, the run cancels all three tags instead
     // of notifying, and CANCEL keeps DailyJob from scheduling this one again, which ends the
     // daily cycle.
     if(promotionTimeoutHelper.isActiveOrAvailable()){
         NotificationHelper.showPromotionNotification(getContext());
     }else{
         cancelJob();
         return DailyJobResult.CANCEL;
     }

        // SUCCESS lets DailyJob schedule the same window on the next day.
        return DailyJobResult.SUCCESS;
    }

    /**
     * Differs from its parent only in its tag and its 13:00 window; AppJobCreator builds it for
     * DayTitle.
     */
    public static class PromotionDayNotificationJob extends PromotionDailyNotificationJob
    {
        public static void scheduleDayJob()
        {
            Set<JobRequest> dailyReportEveJob = JobManager.instance().getAllJobRequestsForTag(DayTitle);
            if (dailyReportEveJob.isEmpty())
            {
                //setting response time until 13:20
                long startMs = TimeUnit.HOURS.toMillis(13) + TimeUnit.MINUTES.toMillis(0);
                // 13 hours give 46,800,000 ms after midnight, and adding 1,200,000 ms ends the
                // window at 48,000,000 ms.
                long endMs = startMs + TimeUnit.MINUTES.toMillis(20);
                DailyJob.schedule(new JobRequest.Builder(DayTitle).setUpdateCurrent(true), startMs, endMs);
            }
        }


        @Override
        protected DailyJobResult onRunDailyJob(Params params) {
            // Delegates to the shared logic and returns its result.
            return super.onRunDailyJob(params);
        }
    }

    public static class PromotionEveningNotificationJob extends PromotionDailyNotificationJob
    {
        public static void scheduleEveningJob()
        {
            Set<JobRequest> dailyReportEveJob = JobManager.instance().getAllJobRequestsForTag(EveningTitle);
            if (dailyReportEveJob.isEmpty())
            {
                //setting response time until 20:20
                long startMs = TimeUnit.HOURS.toMillis(20) + TimeUnit.MINUTES.toMillis(0);
                // 20 hours give 72,000,000 ms, so the window ends at 73,200,000 ms.
                long endMs = startMs + TimeUnit.MINUTES.toMillis(20);
                DailyJob.schedule(new JobRequest.Builder(EveningTitle).setUpdateCurrent(true), startMs, endMs);
            }
        }


        @Override
        protected DailyJobResult onRunDailyJob(Params params) {
            // Uses the shared check-and-notify logic; on CANCEL this evening request is among
            // those removed.
            return super.onRunDailyJob(params);
        }
    }


    /**
     * Nothing in this class schedules a request under TITLE; it is cancelled here and mapped in
     * AppJobCreator.
     */
    public static final String TITLE="PromotionDailyNotificationJob";
    public static final String EveningTitle="PromotionDailyNotificationJobEvening";
    public static final String DayTitle="PromotionDailyNotificationJobDay";
}
