/*
 * Schedules, cancels and runs a daily job that posts the day's usage report notification between
 * 21:00 and 21:20. saveData2 turns its flag into either scheduling or cancelling. Scheduling is
 * skipped while any request with the tag exists, so repeated calls leave a single request. On each
 * run a UsageReportNotifier for the day period notifies, and SUCCESS lets DailyJob set up the next
 * day's run.
 */
package zalrobex;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.blocking.UsageReportNotifier;
import app.util.Logger;

public class  AppTimerDailyReportJob extends     DailyJob
{
    public static void saveData2(boolean isTimerApp) {
        Logger.info("AppTimerDailyReportJob, saveData()");
        if(isTimerApp) {scheduleDailyReportJob2();}
        else {
            cancelJob3();
        }
    }

    public static void cancelJob3(){
        Logger.info("AppTimerDailyReportJob, cancelJob()");
        // Removes every request with the tag, so a later scheduleDailyReportJob2 call finds none
        // and schedules again.
        JobManager.instance().cancelAllForTag(TITLE);
    }

    public static void scheduleDailyReportJob2()
    {
        Logger.info("AppTimerDailyReportJob, scheduleDailyReportJob()");
        Set<JobRequest> jobRequests2=JobManager.instance().getAllJobRequestsForTag(TITLE);
        if(jobRequests2.isEmpty())
        {
            Logger.info("AppTimerDailyReportJob, isEmpty()");
            // Offsets are milliseconds after midnight: 21 hours give 75,600,000 ms, and adding 20
            // minutes ends the window at 76,800,000 ms, 21:20.
            long startMs2=TimeUnit.HOURS.toMillis(21) + TimeUnit.MINUTES.toMillis(0);
            long endMs=startMs2+TimeUnit.MINUTES.toMillis(20);
            DailyJob.schedule(new JobRequest.Builder(TITLE).setUpdateCurrent(true), startMs2, endMs);
        }

    }



    @Override
    protected DailyJob.DailyJobResult onRunDailyJob(Params params)
    {
        Logger.info("AppTimerDailyReportJob, onRunDailyJob()");

       UsageReportNotifier duh = new UsageReportNotifier(getContext(), UsageReportNotifier.dayPeriod);
        duh.notifyForPeriod();

        return DailyJob.DailyJobResult.SUCCESS;

    }

    /**
     * Key for scheduling, cancelling, lookup and AppJobCreator; the trailing comma and space are
     * part of the tag.
     */
    public static final String TITLE="AppTimerDailyReportJob, ";

}
