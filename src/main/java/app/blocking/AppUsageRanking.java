/*
 * Builds one usage record per app name stored in the database and sorts them by today's seconds,
 * lowest first, so the top entries sit at the end of the list. loadApps must run first: until then
 * count is 0 and every getter returns null. loadApps appends to the existing list, so a second
 * call keeps the earlier records as well.
 */
package app.blocking;

import android.content.Context;

import app.db.AppTimerDbHelper;

import com.app.floatingapptimer.com.model.InstalledAppData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *   This class analyzes the apps, gets their total usage in seconds, and sorts.
 *  There is a method to get the most used app, second-most, etc.
 */
public class AppUsageRanking {

    List<InstalledAppData> apps = new ArrayList<>();
    int count;
    Context context;

    public AppUsageRanking(Context context) {
        this.context = context;
    }

    private List<InstalledAppData> sortByUsage(List<InstalledAppData> apps) {
        if (!apps.isEmpty()) {
            Collections.sort(apps, new Comparator<InstalledAppData>() {
                @Override
                public int compare(InstalledAppData o1, InstalledAppData o2) {
                    // The sort is ascending. For example, seconds of 30, 90 and 10 end up as 10,
                    // 30, 90, so index count-1 holds the 90-second app.
                    int usage1 = Long.compare(o1.getSecondsToday(), o2.getSecondsToday());
                    return usage1;
                }
            });
        }
        return apps;
    }

    public InstalledAppData getMostUsedApp() {
        // Testing count keeps the index in range. With count 2, the third-most-used app is null.
        if (getApps() != null && count > 0) {
            return getApps().get(count - 1);
        }
        else {
            return null;
        }
    }

    public InstalledAppData getSecondMostUsedApp() {
        if (getApps() != null && count > 1) {
            return getApps().get(count - 2);
        }
        else {
            return null;
        }
    }

    public InstalledAppData getThirdMostUsedApp() {
        if (getApps() != null && count > 2) {
            return getApps().get(count - 3);
        }
        else {
            return null;
        }
    }

    public void loadApps() {
        List<String> appNames = AppTimerDbHelper.getInstance(context).getAllAppNames();
        for (String appName : appNames) {
            InstalledAppData app = AppTimerDbHelper.getInstance(context).getTotalTimeForApp(appName,
                    context);
            apps.add(app);
        }
        apps = sortByUsage(apps);
        // Count is set after sorting, and the three getters index from it.
        count = apps.size();
    }

    public int getCount() {
        return count;
    }

    public List<InstalledAppData> getApps() {
        return apps;
    }
}
