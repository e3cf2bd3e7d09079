/*
 * Tests the feedback screen, the home screen's rating card and the about, terms and credits
 * screens through the host's activities and the application's Firebase database. savedFeedback
 * reads the messages back from the database's private root map by reflection. Counts are taken
 * relative to what is stored before each test, so earlier saves do not change the result. A stored
 * local rating and a stored feedback text, both kept in AppPreferences, decide whether the
 * low-rating panel shows on the next visit.
 */
package com.app.floatingapptimer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.floatingapptimer.com.model.FeedbackMessage;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.blocking.AppPreferences;
import app.util.DateFormats;

/**
 * Feedback messages are saved to the Firebase database (three allowed), the low-rating
 * panel, and the home screen's rating card (a low rating asks for feedback, a high one leads to
 * the store); about, terms and credits.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * A plain host, without the usage setup of phone(). The rating card test grants usage access
     * itself before opening home.
     */
    @Rule
    public final AppHost host = new AppHost();

    /** The messages stored under "feedback" in the Firebase database, oldest first. */
    @SuppressWarnings("unchecked")
    private static List<FeedbackMessage> savedFeedback() throws ReflectiveOperationException {
        // The database's root is a private field, so it is made accessible and read from the
        // shared instance.
        Field root = FirebaseDatabase.class.getDeclaredField("root");
        root.setAccessible(true);
        // The root is a map of child maps, and the "feedback" child maps keys to FeedbackMessage
        // objects.
        Map<String, Object> feedback = (Map<String, Object>) ((Map<String, Object>) root.get(FirebaseDatabase.getInstance())).get("feedback");
        List<FeedbackMessage> messages = new ArrayList<>();
        // With nothing saved yet there is no "feedback" child, and an empty list is returned.
        if (feedback != null) {
            for (Object message : feedback.values()) {
                messages.add((FeedbackMessage) message);
            }
        }
        return messages;
    }

    /**
     * Sets the text first, because the button's click handler reads the field when it runs.
     */
    private static void send(Activity screen, int field, int button, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(button).performClick();
    }

    @Test
    public void threeFeedbackMessagesAreSavedThenRefused() throws ReflectiveOperationException {
        // Later counts are compared with this starting size, not with zero.
        int before = savedFeedback().size();
        Activity feedback = host.start(new Intent(host.app, FeedbackActivity.class));
        // With no low rating stored, the negative-rating panel is hidden.
        assertEquals(View.GONE, feedback.findViewById(R.id.negativeFeedbackParent).getVisibility());

        // Spaces alone count as empty, and a single short word is refused as not enough. Neither
        // attempt is saved.
        send(feedback, R.id.feedbackEt, R.id.sendTv, "   ");
        assertEquals(host.app.getString(R.string.feedback_et_empty), ShadowToast.getTextOfLatestToast());
        send(feedback, R.id.feedbackEt, R.id.sendTv, "slow");
        assertEquals(host.app.getString(R.string.feedback_et_not_enough), ShadowToast.getTextOfLatestToast());
        assertEquals(before, savedFeedback().size());

        // Each accepted message shows a thank-you toast and clears the field, ready for the next
        // one.
        for (int i = 1; i <= 3; i++) {
            send(feedback, R.id.feedbackEt, R.id.sendTv, "message number " + i);
            assertEquals(host.app.getString(R.string.feedback_thank_you), ShadowToast.getTextOfLatestToast());
            assertEquals("", ((EditText) feedback.findViewById(R.id.feedbackEt)).getText().toString());
        }
        List<FeedbackMessage> saved = savedFeedback();
        assertEquals(before + 3, saved.size());
        assertEquals("message number 3", saved.get(saved.size() - 1).message);
        // Each message is stamped with DateFormats.today().
        assertEquals(DateFormats.today(), saved.get(saved.size() - 1).date);

        // A fourth message is refused with the "used three" toast, and the stored count stays
        // three above the start.
        send(feedback, R.id.feedbackEt, R.id.sendTv, "message number 4");
        assertEquals(host.app.getString(R.string.feedback_used_three), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 3, savedFeedback().size());
        // The allowance outlives the screen.
        Activity again = host.start(new Intent(host.app, FeedbackActivity.class));
        // A new instance of the screen still refuses, so the count is kept outside the activity.
        send(again, R.id.feedbackEt, R.id.sendTv, "message number 5");
        assertEquals(before + 3, savedFeedback().size());
    }

    @Test
    public void lowRatingOpensTheFeedbackPanelOnce() throws ReflectiveOperationException {
        // A stored rating of 2 makes the panel visible on open.
        AppPreferences.setRatingRatedLocalRating(host.app, 2);
        Activity feedback = host.start(new Intent(host.app, FeedbackActivity.class));
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.negativeFeedbackParent).getVisibility());
        // The panel's own field and button save the message. The text is also kept in preferences
        // as the user's feedback.
        send(feedback, R.id.feedbackEtNegativeRating, R.id.sendTvNegativeRating, "too many ads here");
        List<FeedbackMessage> saved = savedFeedback();
        assertEquals("too many ads here", saved.get(saved.size() - 1).message);
        assertEquals("too many ads here", AppPreferences.getRatingUserLeftFeedback(host.app));

        // Once feedback has been left, the panel stays hidden on later visits.
        Activity again = host.start(new Intent(host.app, FeedbackActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.negativeFeedbackParent).getVisibility());
    }

    /** The home screen's rating card that holds the view with the id. */
    private static View raterCard(Activity home) {
        // The rating faces sit inside the card. The loop climbs parents from the first face until
        // an ancestor also holds the store button, and returns that ancestor as the card.
        View face = home.findViewById(R.id.feedbackA);
        assertNotNull("no rating card on the home screen", face);
        ViewParent parent = face.getParent();
        while (((View) parent).findViewById(R.id.rateStoreLl) == null) {
            parent = parent.getParent();
        }
        return (View) parent;
    }

    @Test
    public void ratingCardAsksForFeedbackOrLeadsToTheStore() throws ReflectiveOperationException {
        host.grant("usage");
        Activity home = host.home();

        // A low rating: the sad face lands, then the feedback box opens and its message is saved.
        View card = raterCard(home);
        // The first face stores a rating of 1 and opens the card's feedback box.
        card.findViewById(R.id.feedbackA).performClick();
        host.pass(2);
        assertEquals(1, AppPreferences.getRatingRatedLocalRating(host.app));
        assertEquals(View.VISIBLE, card.findViewById(R.id.feedbackLl).getVisibility());
        ((EditText) card.findViewById(R.id.feedbackEt)).setText("needs a dark theme");
        // A message sent from the card is saved to the database and to preferences, as on the
        // feedback screen.
        card.findViewById(R.id.sendFeedbackBtn).performClick();
        List<FeedbackMessage> saved = savedFeedback();
        assertEquals("needs a dark theme", saved.get(saved.size() - 1).message);
        assertEquals("needs a dark theme", AppPreferences.getRatingUserLeftFeedback(host.app));

        // A high rating: thanks, then the store.
        home = host.home();
        card = raterCard(home);
        card.findViewById(R.id.feedbackD).performClick();
        host.pass(2);
        assertEquals(4, AppPreferences.getRatingRatedLocalRating(host.app));
        assertEquals(View.GONE, card.findViewById(R.id.feedbackLl).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rateOrShareLL).getVisibility());
        // Clears earlier starts, so the next started intent is the one from the store button.
        shadowOf(host.app).clearNextStartedActivities();
        card.findViewById(R.id.rateStoreLl).performClick();
        Intent store = shadowOf(host.app).getNextStartedActivity();
        // The store intent opens the app's own listing by market URI in the Play Store package,
        // and the preference records that the user went to rate.
        assertEquals("market://details?id=com.app.floatingapptimer.com", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(AppPreferences.isRatingUserRatedPlayStore(host.app));
    }

    @Test
    public void aboutTermsAndCredits() {
        // The email link starts a chooser whose wrapped intent is a send to the support address
        // string.
        Activity about = host.start(new Intent(host.app, AboutActivity.class));
        assertTrue(AppHost.texts(about).contains(host.app.getString(R.string.security_explanation_a)));
        about.findViewById(R.id.emailTv).performClick();
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(host.app.getString(R.string.support_at_bubble_apps), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Terms and privacy open the URLs held in string resources, and acknowledgements opens the
        // credits screen.
        Activity terms = host.start(new Intent(host.app, TermsConditionsActvity.class));
        assertTrue(((TextView) terms.findViewById(R.id.copyrightTv)).getText().toString().contains("Bubble Apps 2019"));
        terms.findViewById(R.id.termsTv).performClick();
        assertEquals(host.app.getString(R.string.terms_conditions_url), shadowOf(host.app).getNextStartedActivity().getDataString());
        terms.findViewById(R.id.privacyTv).performClick();
        assertEquals(host.app.getString(R.string.privacy_policy_url), shadowOf(host.app).getNextStartedActivity().getDataString());
        terms.findViewById(R.id.acknowledgementsTv).performClick();
        Activity credits = host.follow();
        assertTrue(credits instanceof CreditsActivity);
        assertTrue(AppHost.texts(credits).contains(host.app.getString(R.string.acknowledgements)));
    }
}
