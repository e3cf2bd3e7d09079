package com.app.floatingapptimer.com;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.Stars;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.progress.WeekFragment;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.android.material.tabs.TabLayout;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.blocking.AppPreferences;
import app.blocking.AppUsageHelper;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.db.MembershipHelper;
import app.readings.ReadingsPagerAdapter;
import app.util.DateFormats;

/**
 * Does what Android does for the app under Robolectric: creates each activity the app starts, in
 * turn, and each service it starts, registering the service's binder for later binds. Also grants
 * the permissions a user would grant in the system settings.
 *
 * <p>As a rule ({@code @Rule public final AppHost host = new AppHost();}) it is a fresh device
 * (usage access off) and a fresh app process for each test: Robolectric makes a new application
 * for each test, but the app's singletons and screen flags are statics that outlive it, so they
 * start over; background tasks run on the main looper, in order, as it is driven. After the test
 * the tracking service's timer is stopped and what the host changed is put back.
 */
public final class AppHost extends ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    /** When the test started (epoch millis), for usage that ended some time before. */
    public final long now = System.currentTimeMillis();
    private TimeZone zone;

    /** A fresh device: usage access is off until the user turns it on. */
    public AppHost() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        shadowOf(app).denyPermissions(android.Manifest.permission.PACKAGE_USAGE_STATS);
    }

    @Override
    protected void before() {
        // The app's singletons and screen flags, as a new process has them.
        ReflectionHelpers.setStaticField(AppTimerDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(AppUsageHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(InstalledAppsHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(InstalledAppsHelper.class, "ignoredPackages", null);
        ReflectionHelpers.setStaticField(InstalledAppData.class, "highestTimePerPackageMap",
                new HashMap<String, Long>());
        ReflectionHelpers.setStaticField(WeekFragment.class, "selectedDateKey", null);
        ReadingsListActivity.appRaterDismissed = false;
        ReadingsListActivity.appRaterShownOnce = false;
        ReadingsListActivity.refreshRequested = true;
        AllAppsActivity.selectedApps = null;
        // Background tasks run in order on the main looper, as the test drives it.
        AsyncTask.setDefaultExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
        // The home page's hourly grid shows the evening hours' cells first; the running hour's
        // cell has rings that never end, which would keep Robolectric's looper busy for ever.
        atNoon();
        // As a process starts, Android makes the content providers that the manifest declares
        // (lifecycle-process's, which follows the app's process lifecycle); Robolectric doesn't.
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void after() {
        // The tracking service's one-second timer runs on a thread of its own until the screen locks.
        for (Service service : services) {
            if (service instanceof NewService) {
                ((NewService) service).stopChecking2();
            }
        }
        AsyncTask.setDefaultExecutor(AsyncTask.SERIAL_EXECUTOR);
        if (zone != null) {
            useZone(zone);
        }
        // Robolectric makes each test's application, whose onCreate makes android-job's manager,
        // before the rule runs: the manager is let go here, so that the next application makes its
        // own as AppTimerApplication.onCreate does in a new process.
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
    }

    /** Sets the clock's zone to one where it is about noon, so that a day's usage never crosses midnight. */
    public AppHost atNoon() {
        long minutes = TimeUnit.HOURS.toMinutes(12)
                - TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() % TimeUnit.DAYS.toMillis(1));
        if (zone == null) {
            zone = TimeZone.getDefault();
        }
        useZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        return this;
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
        ((SimpleDateFormat) ReflectionHelpers.getStaticField(Stars.class, "dateFormat")).setTimeZone(zone);
    }

    /** Grants usage access (the app-op the settings screen sets) or the overlay permission. */
    public AppHost grant(String what) {
        if (what.equals("usage")) {
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        } else if (what.equals("overlay")) {
            ShadowSettings.setCanDrawOverlays(true);
        }
        return this;
    }

    /** Installs an app with a launcher activity, as the user's phone would have it. */
    public AppHost installApp(String packageName, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.name = label;
        info.nonLocalizedLabel = label;
        info.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        return this;
    }

    /** The category the installed app's store listing gives it, as the phone reports it. */
    public AppHost category(String packageName, int category) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.category = category;
        return this;
    }

    /** Records that the user had the app in the foreground from start to end (epoch millis). */
    public AppHost useApp(String packageName, long start, long end) {
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setClass(packageName + ".Main").setTimeStamp(start).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setClass(packageName + ".Main").setTimeStamp(end).setEventType(UsageEvents.Event.MOVE_TO_BACKGROUND).build());
        return this;
    }

    /** Epoch millis of the given minutes before the test started. */
    public long minutesAgo(int minutes) {
        return now - TimeUnit.MINUTES.toMillis(minutes);
    }

    /** Epoch millis of hour:minute, daysAgo days before today. */
    public long at(int daysAgo, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The day key of daysAgo days before today. */
    public String day(int daysAgo) {
        return DateFormats.dayFormat.format(at(daysAgo, 12, 0));
    }

    /** The app's database, as AppTimerDbHelper opens it for this test's application. */
    public SQLiteDatabase db() {
        return AppTimerDbHelper.getInstance(app).getWritableDatabase();
    }

    /**
     * Saves the user's membership as MembershipHelper does (a purchase writes a product as the
     * type), with the local trial started trialDaysAgo days ago.
     */
    public User membership(String type, int trialDaysAgo) {
        User user = User.getCurrentUser(app);
        user.setMembershipType(type);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -trialDaysAgo);
        user.setLocalTrialStartDate(DateFormats.dateFormat.format(start.getTime()));
        new MembershipHelper().saveMembership(app, user, null);
        return user;
    }

    /** Starts the activity the manifest names for MAIN/LAUNCHER, then follows the app. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** A device that has been through onboarding, launched: its home screen. */
    public ReadingsListActivity launchHome() {
        grant("usage");
        AppPreferences.setDayOneOnboardingDone(app);
        return (ReadingsListActivity) launch();
    }

    /**
     * What the launch gate does on the first day: reads the past days' usage into the database,
     * then reloads the installed apps, which files them under their categories.
     */
    public void launchGate() {
        AppUsageHelper.getInstance(app).loadInitialUsage(app, new AppUsageHelper.UsageDateListener() {
            @Override
            public void onDateLoaded(String date) {
            }

            @Override
            public void onLoadFinished() {
                InstalledAppsHelper.getInstance(app).reloadAppsAsync(null);
            }
        });
        pass(2);
    }

    /** Opens the home screen the way the launch gate does, and lets today's page load. */
    public ReadingsListActivity home() {
        ReadingsListActivity home = (ReadingsListActivity) start(new Intent(app, ReadingsListActivity.class));
        pass(2);
        return home;
    }

    /** Selects the home screen's tab (0 daily, 1 stats, 2 blocks, 3 features) and lets the pager move there. */
    public ReadingsListActivity showTab(ReadingsListActivity home, int index) {
        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(index).select();
        pass(2);
        return home;
    }

    /** The view of the day page the home screen's pager shows. */
    public static View page(ViewPager days) {
        return ((ReadingsPagerAdapter) days.getAdapter()).getItem(days.getCurrentItem()).getView();
    }

    /** Opens the home screen, taps the text on today's page and returns the screen it opens. */
    public Activity openFromHome(String text) {
        ReadingsListActivity home = home();
        click(page(home.findViewById(R.id.viewpager)), text);
        return follow();
    }

    /** Starts the tracking service as the home screen does, and returns it. */
    public NewService startTracking() {
        ContextCompat.startForegroundService(app, new Intent(app, NewService.class));
        follow();
        return (NewService) services.stream().filter(NewService.class::isInstance).findFirst().get();
    }

    /** Starts the intent's activity and every activity and service started after it; returns the last activity. */
    public Activity start(Intent intent) {
        run(intent);
        return follow();
    }

    /** Creates the activities and services the app has started since the last call; returns the top activity. */
    public Activity follow() {
        for (int step = 0; step < 20; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                run(next);
            }
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    private void run(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            activities.add(controller.get());
            controller.create();
            startServices();
            controller.start().postCreate(null).resume().visible();
            startServices();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric lists bound intents with the started ones: a service that already runs is
     * neither created again nor restarted.
     */
    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                if (services.stream().anyMatch(type::isInstance)) {
                    continue;
                }
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                controller.startCommand(0, services.size() + 1);
                shadowOf(app).setComponentNameAndServiceForBindService(
                        new ComponentName(app, type), controller.get().onBind(intent));
                services.add(controller.get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper run for the given seconds of the device's clock. */
    public void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /** Taps the visible text, as a user would: the nearest clickable view that holds it; then lets the app run. */
    public void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    public void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        pass(2);
    }

    /** The card (the nearest parent holding the id) around the visible text. */
    public static View card(Activity screen, String text, int idInCard) {
        return card(screen.getWindow().getDecorView(), text, idInCard);
    }

    public static View card(View root, String text, int idInCard) {
        View view = find(root, text);
        while (view.findViewById(idInCard) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The visible view that shows exactly the text; fails the test if there is none. */
    private static View find(View root, String text) {
        View found = findIn(root, text);
        assertNotNull("no \"" + text + "\" on screen", found);
        return found;
    }

    private static View findIn(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the activity's window shows, one per line, in view order. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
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

    /** The windows the app has put over other apps, of the given view type. */
    public <T extends View> List<T> overlays(Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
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

    /** Every notification the app shows. */
    public List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The requests android-job holds for the tag, not yet run. */
    public Set<JobRequest> pending(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    /** Runs the pending request of the tag as android-job's job service does when it is due. */
    public Job.Result runDue(String tag) {
        JobRequest request = pending(tag).iterator().next();
        return new JobProxy.Common(app, new JobCat("test"), request.getJobId()).executeJobRequest(request, null);
    }
}
