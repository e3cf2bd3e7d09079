/*
 * Job that only logs its run and reports SUCCESS.
 */
package zalrobex;

import com.evernote.android.job.Job;

import app.util.Logger;

public class ServicePingJob  extends Job
{
    @Override
    protected Result onRunJob(final Params params)
    {
        Logger.info("servicePingingTest, ServicePingJob" + ", onRunJob()");
        return Result.SUCCESS;
    }

    public static final String TITLE="ServicePingJob";
}
