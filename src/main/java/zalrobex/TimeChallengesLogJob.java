/*
 * Daily job that, between 23:00 and 23:20, has TimeSavingLog run updateTimeSavingLogsReadApps with
 * the job's context. scheduleTimeChallenge requests it only if no request with the tag exists, and
 * SUCCESS lets DailyJob repeat it the next day.
 */
package zalrobex;

import com.app.floatingapptimer.com.model.TimeSavingLog;
import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.util.Logger;

public class TimeChallengesLogJob extends DailyJob
{
    public static void scheduleTimeChallenge(){
        Logger.info("TimeChallengesLogJob"+ "scheduleTimeChallengeScheduler");
        Set<JobRequest> dailyReportEveJob2 = JobManager.instance().getAllJobRequestsForTag(TITLE);
        if(dailyReportEveJob2.isEmpty())
        {
            //setting response time until 23:20
            long startMs2=TimeUnit.HOURS.toMillis(23) + TimeUnit.MINUTES.toMillis(0);
            // 23 hours are 82,800,000 ms after midnight, so the window ends at 84,000,000 ms,
            // 23:20, still before midnight.
            long endMs2=startMs2+TimeUnit.MINUTES.toMillis(20);
            DailyJob.schedule(new JobRequest.Builder(TITLE).setUpdateCurrent(true), startMs2, endMs2);
        }
    }

    @Override
    protected DailyJobResult onRunDailyJob(Params params) {

        TimeSavingLog.updateTimeSavingLogsReadApps(getContext());
        return DailyJobResult.SUCCESS;
    }


    public static final String TITLE="TimeChallengesLogJob";
}
