/*
 * Robolectric tests for the settings screen. The first test seeds 1800 seconds of usage for today
 * and exports the database file to external storage. It checks that only the positive answer of
 * the wipe dialog clears that usage. It then imports the exported file by driving the file chooser
 * activity and handing its result back to settings. usageToday reads the day's total through the
 * database helper, and pick with findList locates the chooser's list by walking its view tree. The
 * second test presses subscription recovery and expects the membership to stay free and settings
 * to stay open.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aditya.filebrowser.FileChooser;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.db.AppTimerDbHelper;
import app.util.DateFormats;

/**
 * The settings screen exports the database file, imports one picked with the file chooser,
 * wipes usage data only after confirmation, and asks the store for a purchase to recover.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final AppHost host = new AppHost();

    private long usageToday() {
        // Reads today's total through the database helper; after seeding it is 1800.
        return AppTimerDbHelper.getInstance(host.app).getTotalTimesForDate(DateFormats.today());
    }

    private AlertDialog confirmWipe(Activity settings) {
        // The wipe row opens a confirmation, fetched as the latest alert dialog.
        settings.findViewById(R.id.wipeDataLl).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void exportWipeAndImportTheDatabase() {
        // One app with 1800 seconds today gives the wipe something to remove and the import
        // something to bring back.
        InstalledAppData.replaceAppTimeTime("com.example.video", 1800, host.app, DateFormats.today(), 3, 1800);
        Activity settings = host.start(new Intent(host.app, SettingsActivity.class));
        assertEquals("Database version: 71", ((TextView) settings.findViewById(R.id.dbVersionTv)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.devingLl).getVisibility());

        settings.findViewById(R.id.exportDataLl).performClick();
        assertEquals("Exported to phone storage", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), "AppTimerExportedData");
        File[] exported = folder.listFiles();
        // Exactly one file is expected in the export folder, named after the database file
        // followed by an underscore.
        assertEquals(1, exported.length);
        assertTrue(exported[0].getName().startsWith("app_timer.db_"));

        // "No" keeps the data, "Yes" wipes it.
        confirmWipe(settings).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.follow();
        // "No" leaves the seeded 1800 seconds in place.
        assertEquals(1800, usageToday());
        confirmWipe(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.follow();
        assertEquals(0, usageToday());
        assertEquals(host.app.getString(R.string.deleted_all_apps), ShadowToast.getTextOfLatestToast());

        // Import: the chooser lists external storage; the user opens the export folder and picks
        // the file.
        settings.findViewById(R.id.importDataLl).performClick();
        // Importing starts the file chooser for a result, and this test reads that request.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(FileChooser.class.getName(), request.intent.getComponent().getClassName());
        // The chooser is built with the request's intent, so it gets the same extras that settings
        // sent.
        ActivityController<FileChooser> chooser = Robolectric.buildActivity(FileChooser.class, request.intent).setup();
        // The folder row is matched with a trailing slash, then the file row by its plain name.
        pick(chooser.get(), "AppTimerExportedData/");
        pick(chooser.get(), exported[0].getName());
        assertTrue(chooser.get().isFinishing());
        // The chooser's result code and intent are handed back to settings by hand.
        shadowOf(settings).receiveResult(request.intent, shadowOf(chooser.get()).getResultCode(),
                shadowOf(chooser.get()).getResultIntent());
        assertEquals("Imported", ShadowToast.getTextOfLatestToast());
        // The import brings back the 1800 seconds, showing that the exported file held the data
        // from before the wipe.
        assertEquals(1800, usageToday());
    }

    /** Taps the chooser's row that shows the given text. */
    private static void pick(FileChooser chooser, String text) {
        ListView list = findList(chooser.getWindow().getDecorView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by comparing the adapter's items with the given text using equals.
            if (text.equals(adapter.getItem(i))) {
                // The click passes no view, and the position as both the position and the id.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static ListView findList(View view) {
        // Depth-first search that returns the first ListView under the given view, or null if
        // there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void recoverSubscriptionWithoutStoreFindsNothing() {
        // Creates the current user before the screen opens, so the membership can be read
        // afterwards.
        User.getCurrentUser(host.app);
        Activity settings = host.start(new Intent(host.app, SettingsActivity.class));
        settings.findViewById(R.id.recover_subscription).performClick();
        host.follow();
        // The recovery finds no purchase, so the membership stays free and the settings screen
        // does not finish.
        assertEquals(User.APP_IS_FREE_MEMBERSHIP, User.getCurrentUser(host.app).getMembershipType());
        assertFalse(settings.isFinishing());
    }
}
