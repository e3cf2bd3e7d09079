/*
 * Extends FeedbackSubmitter with a limit on how many feedback messages can be sent. The remaining
 * count is read from AppPreferences when the object is built, lowered by one after each saved
 * message, and written back each time. checkRemaining submits only while the count it is given is
 * above zero.
 */
package app.blocking;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.app.floatingapptimer.com.R;

public class FeedbackPrompt extends FeedbackSubmitter{
    SharedPreferences prefs;
    int remainingAttempts;

    public FeedbackPrompt(Context context,EditText intent) {
        super(context,intent);
        prefs = context.getSharedPreferences(AppPreferences.settingsPrefsName, Context.MODE_PRIVATE);
        remainingAttempts =  AppPreferences.getFeedbackMessageLeft(context);
    }

    @Override
    public void saveFeedback(String feedbackText) {
        super.saveFeedback(feedbackText);

        remainingAttempts--;
        AppPreferences.setFeedbackMessageLeft(context, remainingAttempts);
    }


    /**
     * Tests the argument, not the field, so the caller supplies the count. Starting from the
     * default 3, three saves bring the stored count to 0, after which the toast shows instead of a
     * submission.
     */
    public void checkRemaining(int remainingAttempts) {

        if(remainingAttempts>0) {
            submit(null);
        } else  {
            Toast.makeText(context, R.string.feedback_used_three,Toast.LENGTH_LONG).show();
        }
    }

}
