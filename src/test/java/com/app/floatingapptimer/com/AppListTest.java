/*
 * Robolectric tests of AllAppsActivity in browse, assign and pick modes, and of the good-apps
 * dialog. Each test first runs useToday, then reaches a screen through the host's taps on visible
 * text, and asserts on the list's rows as text and on categories and flags read back from the
 * database.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.progress.ProgressActivity;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.charts.GoodAppsDialogFragment;
import app.db.AppCategory;
import app.db.InstalledAppsHelper;

/**
 * The app list in its three modes -- browsing, where categories are created, renamed and
 * deleted and a row opens the app's detail; assigning categories to the apps without one; picking
 * apps for a block -- and the good-apps dialog with today's good-app time.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    static final String VIDEO = DailyUsageTest.VIDEO;
    static final String CHAT = DailyUsageTest.CHAT;
    static final String NOTES = "com.example.notes";

    @Rule
    public final AppHost host = DailyUsageTest.phone();

    /**
     * Notes is installed but never used, Video has 30 minutes and Chat 10 today, and the launch
     * gate files the apps under their categories.
     */
    private void useToday() {
        host.installApp(NOTES, "Notes");
        host.useApp(VIDEO, host.at(0, 9, 0), host.at(0, 9, 30));
        host.useApp(CHAT, host.at(0, 10, 0), host.at(0, 10, 10));
        host.launchGate();
    }

    /**
     * Gives the list's shown labels one per line, so a whole list is compared as one string.
     */
    private static String rows(Activity list) {
        return AppHost.texts(list.findViewById(R.id.recyclerView));
    }

    /**
     * Taps OK in the newest dialog, then lets the looper run two seconds so the change lands.
     */
    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.okTv).performClick();
        host.pass(2);
    }

    @Test
    public void browseModeManagesCategories() {
        useToday();
        // Today's page leads to a report whose "Manage categories" entry opens the list in browse
        // mode.
        Activity report = host.openFromHome("More");
        host.click(report, "⚙️ Manage categories");
        AllAppsActivity all = (AllAppsActivity) host.follow();
        // Notes gets a row too, though it has no use today.
        assertEquals("App Timer\nChat\nNotes\nVideo\n", rows(all));

        host.click(all, "Social");
        assertEquals("Chat\n", rows(all));

        host.click(all, "➕️ New category");
        EditText name = all.findViewById(R.id.categoryEt);
        name.setText("Study");
        host.click(all, "Create");
        // Creating stores the category and adds its chip after Productivity; the no-apps text is
        // then visible.
        assertTrue(AppCategory.getCategoryIdsByName(host.db()).containsKey("Study"));
        assertTrue(AppHost.texts(all).contains("Productivity\nStudy\n"));
        assertEquals(View.VISIBLE, all.findViewById(R.id.noAppsFoundTv).getVisibility());

        // A blank name is refused; the category keeps its name.
        name.setText(" ");
        host.click(all, "Save name");
        assertTrue(AppCategory.getCategoryIdsByName(host.db()).containsKey("Study"));

        // A new name is stored as typed, apostrophe and all.
        name.setText("Mom's study");
        host.click(all, "Save name");
        assertTrue(AppCategory.getCategoryIdsByName(host.db()).containsKey("Mom's study"));
        // Renaming replaces the old name rather than adding a second category.
        assertFalse(AppCategory.getCategoryIdsByName(host.db()).containsKey("Study"));
        assertTrue(AppHost.texts(all).contains("Productivity\nMom's study\n"));

        // Delete asks first; confirm() taps OK, and the category leaves both the database and the
        // chip row.
        host.click(all, "Delete");
        confirm();
        assertFalse(AppCategory.getCategoryIdsByName(host.db()).containsKey("Mom's study"));
        assertFalse(AppHost.texts(all).contains("Mom's study"));

        // Back on all apps, a row opens the app's detail with its package as the "package" extra.
        host.click(all, "📱 All apps");
        host.click(all.findViewById(R.id.recyclerView), "Notes");
        Activity detail = host.follow();
        assertTrue(detail instanceof ProgressActivity);
        assertEquals(NOTES, detail.getIntent().getStringExtra("package"));
    }

    @Test
    public void assignModeFilesAppsWithoutCategory() {
        useToday();
        // Today's "Sessions" page offers Assign, which opens the list with the select-category
        // extra set.
        Activity timeline = host.openFromHome("Sessions");
        host.click(timeline, "Assign");
        Activity assign = host.follow();
        assertTrue(assign.getIntent().getBooleanExtra(AllAppsActivity.selectCategoryExtra, false));
        // Only apps without a category are listed, since the launch gate filed Video and Chat.
        assertEquals("App Timer\nNotes\n", rows(assign));

        host.click(assign.findViewById(R.id.recyclerView), "Notes");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(sheet.getWindow().getDecorView()).startsWith("Notes\nGood app\n"));
        // Picking a category closes the sheet, stores it, and drops Notes from the list at once.
        host.click(sheet.getWindow().getDecorView(), "Productivity");
        assertFalse(sheet.isShowing());
        assertEquals("App Timer\n", rows(assign));
        assertEquals("Productivity", AppCategory.getCategoryNameForApp(host.db(), NOTES));
    }

    @Test
    public void selectModeReturnsThePickedApps() {
        useToday();
        Intent intent = new Intent(host.app, AllAppsActivity.class);
        intent.putExtra(AllAppsActivity.selectAppsExtra, true);
        Activity picker = host.start(intent);
        View list = picker.findViewById(R.id.recyclerView);
        host.click(list, "Video");
        host.click(list, "Chat");
        // The second tap on Video unpicks it, so the button counts one pick: "Select 1".
        host.click(list, "Video");
        host.click(picker, "Select 1");
        assertTrue(picker.isFinishing());
        List<String> picked = new ArrayList<>();
        // The picks come back through the static selectedApps, which the host clears before each
        // test.
        for (InstalledApp app : AllAppsActivity.selectedApps) {
            picked.add(app.getAppPackage());
        }
        assertEquals(List.of(CHAT), picked);
    }

    @Test
    public void goodAppsDialogShowsTodaysGoodTime() {
        useToday();
        // Video is marked good directly in the database before the home screen opens.
        InstalledAppData video = InstalledAppData.getAppDataSettings(host.db(), VIDEO, InstalledAppsHelper.getInstance(host.app));
        video.setAppGood(true);
        InstalledAppData.saveAppSettings(host.db(), video);
        ReadingsListActivity home = host.home();
        new GoodAppsDialogFragment().show(home.getSupportFragmentManager().beginTransaction(), "dialog");
        host.pass(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only Video counts: its 9:00–9:30 session gives 30min, and Chat is not good.
        assertEquals("Good apps today: 30min", ((TextView) dialog.findViewById(R.id.goodAppsTodayTv)).getText().toString());
        GridView grid = dialog.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The grid child at position 1 is Video's, as the package extra of the screen it opens
        // shows.
        grid.getChildAt(1).performClick();
        Activity detail = host.follow();
        assertTrue(detail instanceof ProgressActivity);
        assertEquals(VIDEO, detail.getIntent().getStringExtra("package"));

        host.click(dialog.getWindow().getDecorView(), "Choose good apps");
        Activity assign = host.follow();
        assertTrue(assign instanceof AllAppsActivity);
        assertTrue(assign.getIntent().getBooleanExtra(AllAppsActivity.selectCategoryExtra, false));
    }
}
