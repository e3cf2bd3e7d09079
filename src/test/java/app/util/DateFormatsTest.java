package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.WeekMonthTotal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;

import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;

/**
 * The date rules the jobs rest on. Days are keyed "dd-MM-yyyy"; usage rows also carry the
 * ISO date that range reports select on, both ends included; the date list of the daily
 * pages runs from the first day to today; the local trial lasts
 * AppConstants.localTrialDays calendar days.
 */
@RunWith(RobolectricTestRunner.class)
public class DateFormatsTest {

    @Rule
    public final AppHost host = new AppHost();

    private static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        return DateFormats.dateFormat.format(cal.getTime());
    }

    @Test
    public void localTrialLastsItsDays() {
        assertFalse(DateFormats.isTrialExpired(DateFormats.today()));
        assertFalse(DateFormats.isTrialExpired(daysAgo(AppConstants.localTrialDays - 1)));
        assertTrue(DateFormats.isTrialExpired(daysAgo(AppConstants.localTrialDays)));
        assertEquals(AppConstants.localTrialDays, DateFormats.daysSince(daysAgo(AppConstants.localTrialDays)));
        // A start date that is missing, not a real day or in another format counts as over.
        for (String start : new String[]{null, "", "31-02-2024", "2024-02-10"}) {
            assertTrue(String.valueOf(start), DateFormats.isTrialExpired(start));
        }
        assertTrue(DateFormats.isValidDate("29-02-2024"));
        assertFalse(DateFormats.isValidDate("29-02-2023"));
    }

    @Test
    public void rangesIncludeBothEndsAcrossTheYear() throws ParseException {
        String[] days = {"30-12-2023", "31-12-2023", "01-01-2024", "02-01-2024"};
        long[] seconds = {100, 200, 400, 800};
        for (int i = 0; i < days.length; i++) {
            InstalledAppData.replaceAppTimeTime("com.example.video", seconds[i], host.app, days[i], 1, seconds[i]);
        }
        String start = DateFormats.rangeFormat.format(DateFormats.dateFormat.parse("31-12-2023"));
        String end = DateFormats.rangeFormat.format(DateFormats.dateFormat.parse("01-01-2024"));
        WeekMonthTotal total = InstalledAppData.getAppsInTimeRange(host.app, start, end, InstalledAppsHelper.getInstance(host.app));
        assertEquals(600, total.getTotal());
        assertEquals(400, AppTimerDbHelper.getInstance(host.app).getTotalTimesForDate("01-01-2024"));
    }

    @Test
    public void daysRunFromTheFirstDayToToday() {
        AppTimerDbHelper helper = AppTimerDbHelper.getInstance(host.app);
        assertEquals(Arrays.asList(DateFormats.today()), helper.getDateRange());
        AppTimerDbHelper.saveFirstDayWithDate(helper.getWritableDatabase(), daysAgo(3));
        assertEquals(Arrays.asList(daysAgo(3), daysAgo(2), daysAgo(1), daysAgo(0)), helper.getDateRange());
        assertEquals(daysAgo(3), helper.getFirstDay());
    }
}
