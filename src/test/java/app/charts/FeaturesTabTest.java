/*
 * Drives the features tab of the home screen under Robolectric and checks what its controls leave
 * behind. The test reads back three things: the FeatureSettings stored in the database, the
 * pending work the host lists under each report job's title, and the notifications the try buttons
 * post. The rule is built with atNoon and the usage and overlay grants. The second test calls the
 * report jobs' save methods and startTracking directly rather than going through the tab.
 */
package app.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.widget.CompoundButton;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.FeatureSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalrobex.AppTimerDailyReportJob;
import zalrobex.AppTimerWeekReportJob;

/**
 * The features tab. Its reminder checkboxes and report switches are saved in
 * tblFeatureSettings, and saving schedules or cancels the daily and weekly report jobs; the cards'
 * try buttons post their sample notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTabTest {

    @Rule
    public final AppHost host = new AppHost().atNoon().grant("usage").grant("overlay");

    Activity featuresTab() {
        // Showing tab index 3 of the home activity is how each test here reaches the features tab.
        return host.showTab(host.home(), 3);
    }

    static CompoundButton control(Activity home, String cardTitle, int id) {
        // tryBtn appears on both notification cards, so the card title is what tells them apart.
        // The control is looked up inside the card that AppHost.card returns for that title.
        return AppHost.card(home, cardTitle, id).findViewById(id);
    }

    FeatureSettings stored() {
        // Asks FeatureSettings again on each call, so each assertion sees what the latest toggle
        // saved rather than an earlier copy.
        return FeatureSettings.getFeatureSettings(host.app);
    }

    @Test
    public void remindersAndReportsAreSavedAndTheReportJobsFollowTheSwitches() {
        Activity home = featuresTab();
        // A fresh install has both reports on, so the service scheduled both jobs.
        assertEquals(1, host.pending(AppTimerDailyReportJob.TITLE).size());
        assertEquals(1, host.pending(AppTimerWeekReportJob.TITLE).size());

        // No save button is pressed: the test expects each checkbox toggle to be saved on its own.
        control(home, "Session notifications", R.id.thirtyMinCheckbox).setChecked(true);
        control(home, "Session notifications", R.id.twentyMinCheckbox).setChecked(false);
        control(home, "App time notifications", R.id.tenMinCheckbox).setChecked(true);
        assertTrue(stored().isSessionNotification30Min());
        assertFalse(stored().isSessionNotification20Min());
        assertTrue(stored().isAppUsageNotification10Min());

        CompoundButton dayReport = control(home, "Usage reports", R.id.switchA);
        CompoundButton weekReport = control(home, "Usage reports", R.id.switchB);
        // Both switches start on, matching the two jobs already pending.
        assertTrue(dayReport.isChecked() && weekReport.isChecked());
        dayReport.setChecked(false);
        weekReport.setChecked(false);
        assertFalse(FeatureSettings.isDailyReport(host.app));
        assertFalse(FeatureSettings.isWeeklyReport(host.app));
        // Turning a report off has to cancel its job, not only store the flag, so both lists are
        // empty afterwards.
        assertTrue(host.pending(AppTimerDailyReportJob.TITLE).isEmpty());
        assertTrue(host.pending(AppTimerWeekReportJob.TITLE).isEmpty());
        // The other settings were not lost by the report saves.
        assertTrue(stored().isSessionNotification30Min());

        // Only the daily report comes back on, which gives one daily entry while the weekly list
        // stays empty, so the two switches act independently.
        dayReport.setChecked(true);
        assertTrue(FeatureSettings.isDailyReport(host.app));
        assertEquals(1, host.pending(AppTimerDailyReportJob.TITLE).size());
        assertTrue(host.pending(AppTimerWeekReportJob.TITLE).isEmpty());
    }

    @Test
    public void reportJobsAreScheduledOnceAndOnlyWhileTheirReportIsOn() {
        // Each save method is called twice with true; a count of one below shows that a repeat
        // save does not queue a second job.
        AppTimerDailyReportJob.saveData2(true);
        AppTimerDailyReportJob.saveData2(true);
        AppTimerWeekReportJob.saveData3(true);
        AppTimerWeekReportJob.saveData3(true);
        assertEquals(1, host.pending(AppTimerDailyReportJob.TITLE).size());
        assertEquals(1, host.pending(AppTimerWeekReportJob.TITLE).size());
        // Switching the daily report off leaves the weekly job in place.
        AppTimerDailyReportJob.saveData2(false);
        assertTrue(host.pending(AppTimerDailyReportJob.TITLE).isEmpty());
        assertEquals(1, host.pending(AppTimerWeekReportJob.TITLE).size());
        AppTimerWeekReportJob.saveData3(false);

        // With both reports off, starting tracking schedules neither.
        FeatureSettings settings = FeatureSettings.getFeatureSettings(host.app);
        // Both flags are stored off before startTracking. The empty lists below then show that
        // tracking follows the stored settings, rather than just keeping the cancellations made
        // above.
        settings.setDayReport(false);
        settings.setWeekReport(false);
        FeatureSettings.saveFeatureSettings(settings, host.db());
        host.startTracking();
        assertTrue(host.pending(AppTimerDailyReportJob.TITLE).isEmpty());
        assertTrue(host.pending(AppTimerWeekReportJob.TITLE).isEmpty());
    }

    @Test
    public void tryButtonsPostTheSampleReminders() {
        host.installApp("com.example.chat", "Chat");
        Activity home = featuresTab();

        AppHost.card(home, "Session notifications", R.id.tryBtn).findViewById(R.id.tryBtn).performClick();
        // Both samples are read from notification id 544, so each read returns whichever sample
        // was posted last.
        Notification session = host.notification(544);
        assertEquals(host.app.getString(R.string.long_sessions_detected),
                session.extras.getString(Notification.EXTRA_TITLE));
        // The session sample's text opens with the twenty-minute figure.
        assertTrue(session.extras.getString(Notification.EXTRA_TEXT).startsWith("20min"));

        AppHost.card(home, "App time notifications", R.id.tryBtn).findViewById(R.id.tryBtn).performClick();
        Notification app = host.notification(544);
        // After the second click the same id holds the app-time sample, whose text carries a usage
        // figure of 1h 20m.
        assertTrue(app.extras.getString(Notification.EXTRA_TEXT).contains("1h 20m"));
    }
}
