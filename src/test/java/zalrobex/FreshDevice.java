package zalrobex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.NewService;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.blocking.AppUsageHelper;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;

/**
 * A fresh device for one test of the jobs J16-J20 and J23: about noon local time, so that a day's
 * usage never crosses midnight; usage access and the overlay permission granted; background tasks
 * run on the main looper. The app keeps its database, usage reader and android-job's manager in
 * statics that outlive one test's application: they are made anew, the job manager as
 * AppTimerApplication.onCreate makes it. After the test the tracking service's timer is stopped.
 */
public class FreshDevice extends ExternalResource {
    public AppHost host;
    public Application app;
    private TimeZone zone;

    @Override
    protected void before() {
        zone = TimeZone.getDefault();
        long minutes = TimeUnit.HOURS.toMinutes(12)
                - TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() % TimeUnit.DAYS.toMillis(1));
        useZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        ReflectionHelpers.setStaticField(AppTimerDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AppUsageHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(InstalledAppsHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(InstalledAppsHelper.class, "ignoredPackages", null);
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        AsyncTask.setDefaultExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
        app = RuntimeEnvironment.getApplication();
        JobManager.create(app).addJobCreator(new AppJobCreator());
        host = new AppHost().grant("usage").grant("overlay");
    }

    @Override
    protected void after() {
        for (Service service : host.services) {
            if (service instanceof NewService) {
                ((NewService) service).stopChecking2();
            }
        }
        AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        useZone(zone);
    }

    /** The time zone, also for the app's shared date formats, which were made in another one. */
    private static void useZone(TimeZone zone) {
        TimeZone.setDefault(zone);
        try {
            for (Field field : DateFormats.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof SimpleDateFormat) {
                    ((SimpleDateFormat) field.get(null)).setTimeZone(zone);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run for the given seconds of the device's clock. */
    public void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** The windows the app has put over other apps, of the given view type. */
    public <T extends View> List<T> overlays(Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<T> found = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (type.isInstance(view) && ((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found.add(type.cast(view));
            }
        }
        return found;
    }

    /** The notification the app shows under the id, or null. */
    public Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** The requests android-job holds for the tag, not yet run. */
    public static java.util.Set<JobRequest> pending(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    /** Runs the pending request of the tag as android-job's job service does when it is due. */
    public Job.Result runDue(String tag) {
        JobRequest request = pending(tag).iterator().next();
        return new JobProxy.Common(app, new JobCat("test"), request.getJobId()).executeJobRequest(request, null);
    }

    /** The card on the screen whose title is the given text: the nearest parent holding the id. */
    public static View card(Activity screen, String title, int idInCard) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (view.findViewById(idInCard) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown texts of a view tree, one per line, in view order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
