/*
 * Job that logs the current value of ReceiverHolder.registered, opens the app timer database for
 * writing through AppTimerDbHelper, and reports SUCCESS.
 */
package zalrobex;

import android.database.sqlite.SQLiteDatabase;

import com.evernote.android.job.Job;

import app.blocking.ReceiverHolder;
import app.db.AppTimerDbHelper;
import app.util.Logger;

public class ServicePongJob  extends Job
{
    @Override
    protected Result onRunJob(final Params params)
    {
       Logger.info("servicePingingTest, ServicePongJob" + ", onRunJob, isRunning: " + ReceiverHolder.registered);
        AppTimerDbHelper dbHelper = AppTimerDbHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(ReceiverHolder.registered==false) {
            ReceiverHolder.registered = false;
        }
        return Result.SUCCESS;
    }

    public static final String TITLE="ServicePongJob";
}
