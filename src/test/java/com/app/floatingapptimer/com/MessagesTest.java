/*
 * Robolectric tests for the actions centre that the home screen's badge opens. The first test
 * starts from the home screen and clicks through each card's action. It checks which intent each
 * action starts, which cards leave the screen, and that the empty state appears once the battery
 * exemption is in place. The second test starts the centre directly, with only the notifications
 * card pending, and checks the permission it requests. Both tests use the AppHost rule to install
 * apps, start and follow activities, click by visible text and read the texts on screen.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.blocking.AppPreferences;
import app.charts.RoleChooser;

/**
 * The actions centre, opened from the home screen's badge, with a card for each pending
 * action (whose phone, battery optimisation, apps without a category, notifications).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own AppHost.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void badgeOpensTheCentreWhoseCardsGoAsTheirActionsAreDone() {
        // One app is installed without a category. The badge is then expected to show three,
        // matching the three cards checked once the centre opens: owner, battery optimisation and
        // apps without a category.
        ReadingsListActivity home = host.installApp("com.example.chat", "Chat").launchHome();
        TextView count = home.findViewById(R.id.badgeTv);
        assertEquals("3", count.getText().toString());

        home.findViewById(R.id.messageBadgeFl).performClick();
        // follow() takes the activity that the badge click started.
        Activity centre = host.follow();
        assertTrue(centre instanceof MessagesActivity);
        // The badge is checked on the TextView reference taken before the click, so opening the
        // centre is what hides it.
        assertEquals(View.GONE, count.getVisibility());
        String cards = AppHost.texts(centre);
        assertTrue(cards, cards.contains("Whose phone is this?") && cards.contains("Turn off battery optimisation")
                && cards.contains("Apps without a category"));

        // Choosing the owner removes its card at once, without leaving or resuming the screen.
        host.click(centre, "My own phone");
        assertEquals(RoleChooser.ADULT_PHONE, AppPreferences.getChildPhone(centre));
        assertFalse(AppHost.texts(centre).contains("Whose phone is this?"));

        host.click(centre, "Turn off battery optimisation");
        // getNextStartedActivity removes the intent it returns from the queue, so the next check
        // sees the intent started by "Assign" rather than this one.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                shadowOf(centre).getNextStartedActivity().getAction());
        host.click(centre, "Assign");
        assertEquals(AllAppsActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        // "Remind me later" dismisses the category card without assigning anything.
        host.click(centre, "Remind me later");
        assertFalse(AppHost.texts(centre).contains("Apps without a category"));

        // Back from the battery settings with the exemption granted: nothing is left to do.
        shadowOf(centre.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(centre.getPackageName(), true);
        // Pausing and then resuming imitates the return from the battery settings. With the
        // exemption now set and the other two cards already gone, the centre is expected to
        // rebuild its cards and show only "No more actions".
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(centre);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(centre);
        assertTrue(AppHost.texts(centre).contains("No more actions"));
    }

    @Test
    public void notificationsTurnedOffAddARowThatAsksForThePermission() {
        shadowOf(host.app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The battery exemption and the owner are both settled up front, so the only pending
        // action is the one for disabled notifications.
        shadowOf(host.app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(host.app.getPackageName(), true);
        AppPreferences.setChildPhone(host.app, RoleChooser.ADULT_PHONE);
        Activity centre = host.start(new Intent(host.app, MessagesActivity.class));

        // With one card still pending, the empty-state layout must stay hidden.
        assertEquals(View.GONE, centre.findViewById(R.id.noMoreActionsLl).getVisibility());
        host.click(centre, "Notifications");
        // Tapping the row requests the runtime permission through the activity, rather than
        // opening a settings screen.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(centre).getLastRequestedPermission().requestedPermissions[0]);
    }
}
