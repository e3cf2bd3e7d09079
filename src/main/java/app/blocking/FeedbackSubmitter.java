/*
 * Checks the text in a feedback input field and, when it passes, hands it to saveFeedback, which
 * clears the field and shows a thank-you toast. submit needs a non-empty trimmed text of at least
 * two words unless skipValidation is set. Otherwise it shows a toast naming the problem and does
 * nothing else.
 */
package app.blocking;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.FeedbackMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackSubmitter {

    Context context;
    EditText inputField;
    public boolean skipValidation;
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    public FeedbackSubmitter(Context context, EditText inputField) {
        this.context = context;
        this.inputField = inputField;
        com.google.firebase.database.FirebaseDatabase.getInstance();
    }

    /**
     * Counts a word at index 0 if that character is not a space, and at every non-space character
     * that follows a space. Only ' ' separates words, so tabs and newlines do not. Example: "hi
     * there" counts at index 0 and index 3, giving 2; an empty string gives 0.
     */
    static int countWords(String s) {

        int wordCount = 0;
        char[] chars = new char[s.length()];

        for (int i = 0; i < s.length(); i++) {
            chars[i] = s.charAt(i);
            if (((i > 0) && (chars[i] != ' ') && (chars[i - 1] == ' ')) || ((chars[0] != ' ') && (i == 0)))
                wordCount++;
        }
        return wordCount;

    }

    public void onSubmitSuccess() {
        inputField.setText("");
        Toast.makeText(context, R.string.feedback_thank_you, Toast.LENGTH_SHORT).show();
    }

    public void saveFeedback(String message){
        new FeedbackMessage(message, dateFormat.format(new Date()));
        onSubmitSuccess();
    }

    public void submit(Runnable onSubmitCallback) {
        String messageText = inputField.getText().toString().trim();
        if (!messageText.equals("") || skipValidation) {
            if (countWords(messageText) >= 2 || skipValidation) {
                submitMessage(messageText);
                // The callback runs only after the message has been saved.
                if (onSubmitCallback != null) {
                    onSubmitCallback.run();
                }
            } else {
                Toast.makeText(context, R.string.feedback_et_not_enough, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.feedback_et_empty, Toast.LENGTH_SHORT).show();
        }
    }

    private void submitMessage(String messageText) {
        saveFeedback(messageText);
    }
}
