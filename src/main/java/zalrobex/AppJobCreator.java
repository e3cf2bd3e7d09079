/*
 * Maps a job tag to a fresh Job instance when the evernote job library asks for the job behind a
 * scheduled request; an unknown tag yields null.
 */
package zalrobex;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator
{

    @Override
    public Job create(String tag)
    {
        // Matching is by exact string, so each case label must equal the tag given to
        // JobRequest.Builder, including trailing punctuation in some TITLE values. The day and
        // evening promotion tags build the nested subclasses, which run
        // PromotionDailyNotificationJob's logic.
        switch (tag)
        {
          case ServicePingJob.TITLE:  return new ServicePingJob();
          case ServicePongJob.TITLE: return new ServicePongJob();
          case TimeSavingAwardsJob.TITLE: return new TimeSavingAwardsJob();
          case AppTimerDailyReportJob.TITLE: return new AppTimerDailyReportJob();
          case AppTimerWeekReportJob.TITLE: return new AppTimerWeekReportJob();
          case PausedBlocksReminderJob.TITLE: return new PausedBlocksReminderJob();
          case TimeChallengesLogJob.TITLE: return new TimeChallengesLogJob();
          case PromotionDailyNotificationJob.TITLE: return new PromotionDailyNotificationJob();
          case UnPauseBlockJob.TITLE: return new UnPauseBlockJob();
          case PromotionExactNotificationJob.TITLE: return new PromotionExactNotificationJob();
          case PromotionDailyNotificationJob.EveningTitle: return new PromotionDailyNotificationJob.PromotionEveningNotificationJob();
          case PromotionDailyNotificationJob.DayTitle: return new PromotionDailyNotificationJob.PromotionDayNotificationJob();
          default:
        }
        // Null tells the library this creator has no job for the tag.
        return null;
    }
}
