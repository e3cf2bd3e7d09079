/*
 * Job that returns SUCCESS as soon as it runs, with no further work.
 */
package zalrobex;

import com.evernote.android.job.Job;

public class TimeSavingAwardsJob  extends Job
{
    @Override
    protected Result onRunJob(final Params params)
    {

        return Result.SUCCESS;
    }

    public static final String TITLE="TimeSavingAwardsJob, ";
}
