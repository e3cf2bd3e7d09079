/*
 * Groups app sessions into hourly buckets keyed by hour of day and reports which hours had none.
 * buildUsage fills the buckets made by buildHourlyMap, adding each session's app and whole seconds
 * to the bucket of its start hour. It then returns the buckets with the latest hour first,
 * together with the map of hours that had no usage.
 */
package app.blocking;

import android.content.Context;
import android.view.View;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppSession;
import com.app.floatingapptimer.com.model.WholeDayHourlyUsage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.charts.AppSelectionState;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;
import app.util.Logger;

public class HourlyUsageBuilder {
    Context context;

    /**
     * Source of each bucket's hour and minute labels. It defaults to construction time and can be
     * replaced with setNow before buildUsage.
     */
    Calendar now = Calendar.getInstance();

    public HourlyUsageBuilder(Context context) {
        this.context = context;
    }

    /**
     * Makes keys 0 to 23 for a full day, otherwise 0 to the current hour, read from a fresh
     * Calendar rather than the now field. At 14:20 that gives 15 keys, 0 to 14.
     */
    private Map<Integer, AppSelectionState> buildHourlyMap(boolean fillFullDay) {
        Map<Integer, AppSelectionState> hourlyMap = new HashMap<>();

        int hoursToLoop = 23;

        if (!fillFullDay) {
            Calendar now = Calendar.getInstance();
            hoursToLoop = now.get(Calendar.HOUR_OF_DAY);
        }

        for (int i = 0; i <= hoursToLoop; i++) {
            hourlyMap.put(i, new AppSelectionState(i, DateFormats.hourFormat.format(now.getTime()), DateFormats.minuteFormat.format(now.getTime())));
        }

        return hourlyMap;
    }

    /**
     * Thresholds: 0 minutes is green, 1–24 grey a, 25–44 grey b, and 45 or more grey c. A negative
     * value falls into the under-25 branch.
     */
    public static void setProgressBackground(Context context, int displayMinutes, View progressBar) {
        if (displayMinutes == 0) {
            progressBar.setBackground(context.getResources().getDrawable(R.drawable.time_saving_progress_green_solid));
        } else if (displayMinutes < 25) {
            progressBar.setBackground(context.getResources().getDrawable(R.drawable.time_saving_progress_grey_a_solid));
        } else if (25 <= displayMinutes && displayMinutes < 45) {
            progressBar.setBackground(context.getResources().getDrawable(R.drawable.time_saving_progress_grey_b_solid));

        } else if (45 <= displayMinutes) {
            progressBar.setBackground(context.getResources().getDrawable(R.drawable.time_saving_progress_grey_c_solid));
        }
    }

    public WholeDayHourlyUsage buildUsage(List<AppSession> sessions, boolean fillFullDay) {
        Map<Integer, AppSelectionState> hourlyUsageList = buildHourlyMap(fillFullDay);

        // Copy of the bucket map. Hours that have a session are removed, so what remains are the
        // hours without usage.
        Map<Integer, AppSelectionState> noUsageMap = new HashMap<>(hourlyUsageList);

        for (AppSession sesh : sessions) {
            int sessionHourStart = sesh.getHourStart();

            //remove this hour index from no usage map
            noUsageMap.remove(sessionHourStart);

            Logger.info("Testing session duration, sessionHourStart: " + sessionHourStart);
            Logger.info("Testing session duration, sesh.getDuration() // 1000: " + sesh.getDuration() / 1000);

            // The start hour must be a key of the map. With fillFullDay false, a session starting
            // after the current hour finds no bucket and get returns null.
            AppSelectionState sessionTrackUsage = hourlyUsageList.get(sessionHourStart);
            sessionTrackUsage.addApp(InstalledAppsHelper.getInstance(context).
                    getAppData(sesh.getAppPackage()));

            // Milliseconds become whole seconds by integer division, so 90,500 ms adds 90.
            hourlyUsageList.get(sessionHourStart).limitSeconds += sesh.getDuration() / 1000;
        }

        List<AppSelectionState> sortedByHour = new ArrayList<>(hourlyUsageList.values());

        Collections.sort(sortedByHour, new Comparator<AppSelectionState>() {
            @Override
            public int compare(AppSelectionState a, AppSelectionState b) {
                // Comparing b before a sorts ids in descending order, so the highest hour comes
                // first.
                return Integer.compare(b.getId(), a.getId());
            }
        });

        WholeDayHourlyUsage wholeDayHourlyUsage = new WholeDayHourlyUsage();
        wholeDayHourlyUsage.setHourlySessionUsageList(sortedByHour);
        wholeDayHourlyUsage.setHoursNoUsageMap(noUsageMap);
        wholeDayHourlyUsage.countHoursNoUsage();

        return wholeDayHourlyUsage;
    }

    public void setNow(Calendar now) {
        this.now = now;
    }
}
