/*
 * Saves feedback as the parent class does, then also stores the message text in app preferences.
 */
package app.blocking;

import android.content.Context;
import android.widget.EditText;

public class PersistingFeedbackSubmitter extends FeedbackSubmitter {

    public PersistingFeedbackSubmitter(Context context, EditText inputField) {
        super(context, inputField);
    }

    @Override
    public void saveFeedback(String message) {
        super.saveFeedback(message);
        AppPreferences.setRatingUserLeftFeedback(context, message);
    }
}
