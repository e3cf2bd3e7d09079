/*
 * Robolectric tests for the notification history screen, which lists both kinds of reminder log. A
 * single activity class serves both kinds; history() picks the kind with the type extra, "session"
 * or "app". The logs are written by calling UsageNotifier directly with a null controller, before
 * the screen opens. The tests then read row views built from the list's adapter, select a row and
 * press the toolbar's delete icon. They check both the list and the database table behind it.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.floatingapptimer.com.model.NotificationLogContinousUse;
import com.app.floatingapptimer.com.model.NotificationLogSignificantApps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.blocking.UsageNotifier;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;

/**
 * The notification history lists the long-session and the per-app notifications that the
 * usage notifier posted and logged, newest first, and deletes the rows the user selects.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationLogTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The session and app histories are the same activity class; only the extra's string decides
     * which log is listed.
     */
    private Activity history(String type) {
        return host.start(new Intent(host.app, NotificationLogContinousHistoryActivity.class)
                .putExtra(NotificationLogContinousHistoryActivity.notificationTypeExtra, type));
    }

    private static String rowText(ListView list, int position, int id) {
        // Asks the adapter for a new view at the position instead of reading the list's laid-out
        // children. The cast then needs the id to name a TextView in that row.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row, then the toolbar's delete icon that the selection shows. */
    private static void selectAndDelete(Activity history, int position) {
        ListView list = history.findViewById(R.id.listView);
        View delete = history.findViewById(R.id.rightIcon);
        // The helper assumes nothing is selected on entry, so the delete icon must start hidden.
        assertEquals(View.GONE, delete.getVisibility());
        // The click passes a freshly built row view and an id of 0. The selection state is
        // expected to follow the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
    }

    @Test
    public void bothKindsAreListedAndTheSelectedOnesDeleted() {
        host.installApp("com.example.video", "Video");
        // The default reminders: sessions at 20 and 40 minutes, an app at 40 minutes.
        UsageNotifier notifier = new UsageNotifier(host.app);
        notifier.notifySessionDuration(20, null);
        // 30 minutes is not one of the default session marks, so only the 20 and 40 calls leave
        // rows. That is why two session rows are expected below.
        notifier.notifySessionDuration(30, null);
        notifier.notifySessionDuration(40, null);
        notifier.notifyAppUsage(40, InstalledAppsHelper.getInstance(host.app).getAppData("com.example.video"), null);

        Activity sessions = history("session");
        assertTrue(AppHost.texts(sessions).contains(host.app.getString(R.string.all_notifications)));
        ListView list = sessions.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Rows are newest first: row 0 is the 40-minute log, dated today.
        assertEquals(DateFormats.today(), rowText(list, 0, R.id.dateTv));
        // Session rows write minutes as "min", while app rows, checked further on, write "m".
        assertEquals("40min " + host.app.getString(R.string.non_stop_session_notification_text), rowText(list, 0, R.id.durationTv));
        assertEquals("20min " + host.app.getString(R.string.non_stop_session_notification_text), rowText(list, 1, R.id.durationTv));
        selectAndDelete(sessions, 0);
        // The list is fetched again after the delete before its adapter is read.
        list = sessions.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("20min " + host.app.getString(R.string.non_stop_session_notification_text), rowText(list, 0, R.id.durationTv));
        // The delete removes the database row as well as the list entry: one of the two logs
        // remains.
        assertEquals(1, NotificationLogContinousUse.getAllLogs(host.db()).size());

        // Deleting a session row left the separate app log untouched, so it still lists the one
        // 40-minute reminder.
        Activity apps = history("app");
        list = apps.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("40m " + host.app.getString(R.string.on_this_app_today), rowText(list, 0, R.id.durationTv));
        selectAndDelete(apps, 0);
        assertEquals(0, ((ListView) apps.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(0, NotificationLogSignificantApps.getAllLogs(host.db()).size());
    }

    /** After a delete nothing is selected, so the delete icon is gone. */
    @Test
    public void deletingHidesTheDeleteIcon() {
        UsageNotifier notifier = new UsageNotifier(host.app);
        notifier.notifySessionDuration(20, null);
        notifier.notifySessionDuration(40, null);
        Activity sessions = history("session");
        selectAndDelete(sessions, 0);
        // Deleting clears the selection, so the icon that the selection showed is hidden again.
        assertEquals(View.GONE, sessions.findViewById(R.id.rightIcon).getVisibility());
    }
}
