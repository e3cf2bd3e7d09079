package com.app.floatingapptimer.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Does what Android does for the app under Robolectric: creates each activity the app starts, in
 * turn, and each service it starts, registering the service's binder for later binds. Also grants
 * the permissions a user would grant in the system settings.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Activity> activities = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();

    /** A fresh device: usage access is off until the user turns it on. */
    public AppHost() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        shadowOf(app).denyPermissions(android.Manifest.permission.PACKAGE_USAGE_STATS);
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

    /** Records that the user had the app in the foreground from start to end (epoch millis). */
    public AppHost useApp(String packageName, long start, long end) {
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setClass(packageName + ".Main").setTimeStamp(start).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setClass(packageName + ".Main").setTimeStamp(end).setEventType(UsageEvents.Event.MOVE_TO_BACKGROUND).build());
        return this;
    }

    /** Starts the activity the manifest names for MAIN/LAUNCHER, then follows the app. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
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

    /** The texts that the activity's window shows, one per line, in view order. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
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
