/*
 * Drives focus mode from the home screen's tab at index 3. The card's buttons put a
 * FocusModeBubbleLayout among the host's overlays, and the tests find it with host.overlays and
 * click its views. They also reach the service's bubbleFactory field by reflection to set
 * elapsedSeconds without waiting. Saved sessions are read back from the database through saved().
 * The history test inserts WorkMode rows directly and checks the list, the total and a confirmed
 * delete.
 */
package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.floatingapptimer.com.AppHost;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WorkModeHistoryActivity;
import com.app.floatingapptimer.com.model.WorkMode;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;
import com.txusballesteros.bubbles.FocusModeBubbleLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.List;

/**
 * Work (focus) mode. The features tab's work mode card opens the focus bubble over other
 * apps; its timer, reason and save store a WorkMode row; WorkModeHistoryActivity lists the rows
 * with their total and deletes one after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkModeTest {

    /**
     * The overlay permission is granted here because the bubble is drawn over other apps.
     */
    @Rule
    public final AppHost host = new AppHost().atNoon().grant("usage").grant("overlay");

    /**
     * The rows are read from the database on each call, so results reflect any save or delete made
     * just before.
     */
    List<WorkMode> saved() {
        return WorkMode.getAllWorkModeLogs(host.db()).getWorkModeList();
    }

    @Test
    public void focusSessionRunsInABubbleAndIsSavedWithItsReason() {
        ReadingsListActivity home = host.showTab(host.home(), 3);
        View card = AppHost.card(home, "Work mode", R.id.startBt);

        // Start opens exactly one bubble.
        card.findViewById(R.id.startBt).performClick();
        List<FocusModeBubbleLayout> bubbles = host.overlays(FocusModeBubbleLayout.class);
        assertEquals(1, bubbles.size());
        FocusModeBubbleLayout bubble = bubbles.get(0);
        Button start = bubble.findViewById(R.id.startFocusTime);
        ((EditText) bubble.findViewById(R.id.workReasonEt)).setText("Thesis chapter");
        // The first click starts the timer: the button reads pause, the time shows, and save hides
        // while it runs. The second click pauses it again.
        start.performClick();
        assertEquals(host.app.getString(R.string.pause), start.getText().toString());
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.workTimeTv).getVisibility());
        assertEquals(View.GONE, bubble.findViewById(R.id.saveFocusTimer).getVisibility());
        start.performClick();
        assertEquals(host.app.getString(R.string.start), start.getText().toString());

        // The timer ticks on a thread of its own in real time: the test stands in for 25 minutes
        // of it.
        FocusModeBubble focus = ReflectionHelpers.getField(home.getService(), "bubbleFactory");
        // 1500 seconds is 25 minutes, which is why the saved duration is 1500 and the history line
        // shows 25m.
        focus.elapsedSeconds = 1500;
        bubble.findViewById(R.id.saveFocusTimer).performClick();

        // Saving removes the bubble, stores one row with the typed reason, and opens the home
        // screen.
        assertTrue(host.overlays(FocusModeBubbleLayout.class).isEmpty());
        List<WorkMode> modes = saved();
        assertEquals(1, modes.size());
        assertEquals(1500, modes.get(0).getWorkDurationSeconds());
        assertEquals("Thesis chapter", modes.get(0).getWorkReason());
        assertEquals(ReadingsListActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        card.findViewById(R.id.historyBtn).performClick();
        Activity history = host.follow();
        assertTrue(history instanceof WorkModeHistoryActivity);
        String texts = AppHost.texts(history);
        // The history shows the reason in quotes, alongside the duration in minutes.
        assertTrue(texts, texts.contains("\"Thesis chapter\"") && texts.contains("25m"));
    }

    @Test
    public void tryRunsALimitedSessionThatSavesNothing() {
        ReadingsListActivity home = host.showTab(host.home(), 3);
        AppHost.card(home, "Work mode", R.id.tryBtn).findViewById(R.id.tryBtn).performClick();

        FocusModeBubbleLayout bubble = host.overlays(FocusModeBubbleLayout.class).get(0);
        // In a tried session the save button and the reason field are disabled, so nothing can be
        // stored.
        assertFalse(bubble.findViewById(R.id.saveFocusTimer).isEnabled());
        assertFalse(bubble.findViewById(R.id.workReasonEt).isEnabled());
        bubble.findViewById(R.id.startFocusTime).performClick();
        // After starting, the start button is disabled, so a tried session cannot be paused.
        assertFalse(bubble.findViewById(R.id.startFocusTime).isEnabled());

        bubble.findViewById(R.id.closeWorkModeBtn).performClick();
        assertTrue(host.overlays(FocusModeBubbleLayout.class).isEmpty());
        // Closing a tried session stores no row.
        assertTrue(saved().isEmpty());
    }

    /** A tried session closes itself at six seconds, on the main thread, and opens the home screen. */
    @Test
    public void triedSessionClosesItselfAfterSixSeconds() throws InterruptedException {
        ReadingsListActivity home = host.showTab(host.home(), 3);
        AppHost.card(home, "Work mode", R.id.tryBtn).findViewById(R.id.tryBtn).performClick();
        FocusModeBubble focus = ReflectionHelpers.getField(home.getService(), "bubbleFactory");
        // The count starts at 5, so the session reaches six seconds within about a second of real
        // time on the timer's own thread.
        focus.elapsedSeconds = 5;
        host.overlays(FocusModeBubbleLayout.class).get(0).findViewById(R.id.startFocusTime).performClick();
        // The sleep lets the timer thread tick in real time.
        Thread.sleep(2000);

        // The close is posted to the main looper, so the bubble stays until the looper runs.
        assertEquals(1, host.overlays(FocusModeBubbleLayout.class).size());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.overlays(FocusModeBubbleLayout.class).isEmpty());
        assertEquals(ReadingsListActivity.class.getName(),
                shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyListsTheSessionsWithTheirTotalAndDeletesOneAfterConfirming() {
        // With no rows, the total line is hidden.
        Activity empty = host.start(new Intent(host.app, WorkModeHistoryActivity.class));
        assertEquals(View.GONE, empty.findViewById(R.id.totalProductivityLl).getVisibility());

        SQLiteDatabase db = host.db();
        WorkMode.addWorkEvent(db, new WorkMode(new Date(), 1500, "Thesis chapter"));
        WorkMode.addWorkEvent(db, new WorkMode(new Date(), 600, "Email"));
        Activity history = host.start(new Intent(host.app, WorkModeHistoryActivity.class));
        TextView total = history.findViewById(R.id.totalProductivityTimeTv);
        // 1500 s + 600 s = 2100 s = 35 minutes, shown with a trailing space.
        assertEquals("35m ", total.getText().toString());
        ListView list = history.findViewById(R.id.workModeHistoryListView);
        assertEquals(2, list.getCount());
        String texts = AppHost.texts(list);
        // The Email row, inserted later, is listed above Thesis chapter.
        assertTrue(texts, texts.indexOf("\"Email\"") < texts.indexOf("\"Thesis chapter\"")
                && texts.contains("10m") && texts.contains("25m"));

        // Tapping the first row (Email) only opens a confirmation dialog; nothing is deleted until
        // OK is pressed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(2, saved().size());
        confirm.findViewById(R.id.okTv).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, saved().size());
        assertEquals("Thesis chapter", saved().get(0).getWorkReason());
        assertEquals(1, list.getAdapter().getCount());
        // After the delete, the total is recomputed from the remaining 1500 seconds.
        assertEquals("25m ", total.getText().toString());
    }
}
