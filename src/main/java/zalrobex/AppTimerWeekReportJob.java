/*
 * Runs a daily job between 18:00 and 18:20 that posts the weekly usage report only on Sundays.
 * saveData3 either schedules or cancels it. Scheduling happens only while no request with the tag
 * exists. On other days the run notifies nothing but still returns SUCCESS, so the daily cycle
 * goes on.
 */
package zalrobex;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Calendar;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.blocking.UsageReportNotifier;
import app.util.Logger;

public class AppTimerWeekReportJob extends DailyJob
{

    public static void saveData3(boolean isTimerApp)
    {
      Logger.info("AppTimerWeekReportJob, saveData()");
      if(isTimerApp){scheduleWeeklyJob2();} else {cancelJob3();}
    }

    public static void cancelJob3(){
        Logger.info("AppTimerWeekReportJob, cancelJob()");
        JobManager.instance().cancelAllForTag(TITLE);
    }

    public static void scheduleWeeklyJob2() {

        Logger.info("AppTimerWeekReportJob, scheduleWeeklyJob()");
        Set<JobRequest> jobRequests2= JobManager.instance().getAllJobRequestsForTag(TITLE);
        if(jobRequests2.isEmpty()){
            Logger.info("AppTimerWeekReportJob, isEmpty()");
            // 18 hours after midnight is 64,800,000 ms; the window closes 1,200,000 ms later at
            // 66,000,000 ms, 18:20.
            long startMs2=TimeUnit.HOURS.toMillis(18) + TimeUnit.MINUTES.toMillis(0);
            long endMs=startMs2+TimeUnit.MINUTES.toMillis(20);
            DailyJob.schedule(new JobRequest.Builder(TITLE).setUpdateCurrent(true), startMs2, endMs);
        }

    }

    @Override
    protected DailyJob.DailyJobResult onRunDailyJob(Params params)
    {
        Logger.info("AppTimerWeekReportJob, onRunDailyJob()");

        // Calendar.getInstance uses the default time zone, so the Sunday test follows the device's
        // local date at run time.
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);

        // runs daily, but only reports on Sundays
        if (day == Calendar.SUNDAY) {
              UsageReportNotifier duh2 = new UsageReportNotifier(getContext(), UsageReportNotifier.weekPeriod);
              duh2.notifyForPeriod();
        }

        // Returning SUCCESS on every day, whether or not a report was sent, keeps DailyJob
        // scheduling the next run.
        return DailyJob.DailyJobResult.SUCCESS;

    }


    public static final String TITLE="AppTimerWeekReportJob, ";

}
