package app.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.widget.CompoundButton;

import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.FeatureSettings;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.db.AppTimerDbHelper;
import zalrobex.AppTimerDailyReportJob;
import zalrobex.AppTimerWeekReportJob;
import zalrobex.FreshDevice;

/**
 * J18: the features tab. Its reminder checkboxes and report switches are saved in
 * tblFeatureSettings, and saving schedules or cancels the daily and weekly report jobs; the cards'
 * try buttons post their sample notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTabTest {

    @Rule
    public FreshDevice device = new FreshDevice();

    Activity featuresTab() {
        Activity home = device.host.start(new Intent(device.app, ReadingsListActivity.class));
        ((TabLayout) home.findViewById(R.id.homeTabLayout)).getTabAt(3).select();
        device.pass(1);
        return home;
    }

    static CompoundButton control(Activity home, String cardTitle, int id) {
        return FreshDevice.card(home, cardTitle, id).findViewById(id);
    }

    FeatureSettings stored() {
        return FeatureSettings.getFeatureSettings(device.app);
    }

    @Test
    public void remindersAndReportsAreSavedAndTheReportJobsFollowTheSwitches() {
        Activity home = featuresTab();
        // A fresh install has both reports on, so the service scheduled both jobs.
        assertEquals(1, FreshDevice.pending(AppTimerDailyReportJob.TITLE).size());
        assertEquals(1, FreshDevice.pending(AppTimerWeekReportJob.TITLE).size());

        control(home, "Session notifications", R.id.thirtyMinCheckbox).setChecked(true);
        control(home, "Session notifications", R.id.twentyMinCheckbox).setChecked(false);
        control(home, "App time notifications", R.id.tenMinCheckbox).setChecked(true);
        assertTrue(stored().isSessionNotification30Min());
        assertFalse(stored().isSessionNotification20Min());
        assertTrue(stored().isAppUsageNotification10Min());

        CompoundButton dayReport = control(home, "Usage reports", R.id.switchA);
        CompoundButton weekReport = control(home, "Usage reports", R.id.switchB);
        assertTrue(dayReport.isChecked() && weekReport.isChecked());
        dayReport.setChecked(false);
        weekReport.setChecked(false);
        assertFalse(FeatureSettings.isDailyReport(device.app));
        assertFalse(FeatureSettings.isWeeklyReport(device.app));
        assertTrue(FreshDevice.pending(AppTimerDailyReportJob.TITLE).isEmpty());
        assertTrue(FreshDevice.pending(AppTimerWeekReportJob.TITLE).isEmpty());
        // The other settings were not lost by the report saves.
        assertTrue(stored().isSessionNotification30Min());

        dayReport.setChecked(true);
        assertTrue(FeatureSettings.isDailyReport(device.app));
        assertEquals(1, FreshDevice.pending(AppTimerDailyReportJob.TITLE).size());
        assertTrue(FreshDevice.pending(AppTimerWeekReportJob.TITLE).isEmpty());
    }

    @Test
    public void reportJobsAreScheduledOnceAndOnlyWhileTheirReportIsOn() {
        AppTimerDailyReportJob.saveData2(true);
        AppTimerDailyReportJob.saveData2(true);
        AppTimerWeekReportJob.saveData3(true);
        AppTimerWeekReportJob.saveData3(true);
        assertEquals(1, FreshDevice.pending(AppTimerDailyReportJob.TITLE).size());
        assertEquals(1, FreshDevice.pending(AppTimerWeekReportJob.TITLE).size());
        AppTimerDailyReportJob.saveData2(false);
        assertTrue(FreshDevice.pending(AppTimerDailyReportJob.TITLE).isEmpty());
        assertEquals(1, FreshDevice.pending(AppTimerWeekReportJob.TITLE).size());
        AppTimerWeekReportJob.saveData3(false);

        // With both reports off, starting tracking schedules neither.
        FeatureSettings settings = FeatureSettings.getFeatureSettings(device.app);
        settings.setDayReport(false);
        settings.setWeekReport(false);
        FeatureSettings.saveFeatureSettings(settings, AppTimerDbHelper.getInstance(device.app).getWritableDatabase());
        device.app.startService(new Intent(device.app, NewService.class));
        device.host.follow();
        assertTrue(FreshDevice.pending(AppTimerDailyReportJob.TITLE).isEmpty());
        assertTrue(FreshDevice.pending(AppTimerWeekReportJob.TITLE).isEmpty());
    }

    @Test
    public void tryButtonsPostTheSampleReminders() {
        device.host.installApp("com.example.chat", "Chat");
        Activity home = featuresTab();

        FreshDevice.card(home, "Session notifications", R.id.tryBtn).findViewById(R.id.tryBtn).performClick();
        Notification session = device.notification(544);
        assertEquals(device.app.getString(R.string.long_sessions_detected),
                session.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(session.extras.getString(Notification.EXTRA_TEXT).startsWith("20min"));

        FreshDevice.card(home, "App time notifications", R.id.tryBtn).findViewById(R.id.tryBtn).performClick();
        Notification app = device.notification(544);
        assertTrue(app.extras.getString(Notification.EXTRA_TEXT).contains("1h 20m"));
    }
}
