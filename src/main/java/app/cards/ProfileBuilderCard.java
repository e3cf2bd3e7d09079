/*
 * Adds a one-time, day-one card asking for the user's name to a parent layout and records its
 * completion in preferences. showProfileCard checks the date, earlier onboarding progress, a
 * completion flag and an instance flag, then inflates the card and reads the onboarding stage. The
 * OK button validates and saves. Touching the name field notifies the callbacks through
 * onDayChanged.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.User;

import java.util.Date;

import app.blocking.AppPreferences;
import app.db.AppTimerDbHelper;
import app.readings.ReadingsListFragment;
import app.util.DateFormats;
import app.util.ViewUtils;
import analytics.AnalyticsEvents;

public class ProfileBuilderCard {

    public static String defaultName = "";
    Context context;
    ReadingsListFragment.FragmentCallbacks listener;
    String firstDay;
    public ProfileBuilderCard(Context context, String firstDay) {
        this.context = context;
        this.firstDay = firstDay;
    }
    /**
     * Onboarding stage read in showProfileCard; only stage 0 shows the name field and requires it.
     */
    int state = 0;
    /**
     * The name row is hidden first and shown again only for stage 0, so every other stage shows
     * just the button.
     */
    private void configure() {
        okButton.setText(context.getString(R.string.ok_cool));
        nameRow.setVisibility(View.GONE);

        okButton.setOnClickListener(view -> onOkClicked(view));
        if (state == 0) {
            nameRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * At stage 0 the typed name is stored on the user. Setting the completion flag makes later
     * showProfileCard calls return early. The rating registration date is set to the current time
     * in millis.
     */
    private void save() {
        ViewUtils.setViewVisible(this.card, false);
        if (state == 0) {
            User user = User.getCurrentUser(context);
            user.setName(nameInput.getText().toString());
            User.updateUserName(user, AppTimerDbHelper.getInstance(context).getWritableDatabase());
        }
        listener.onLoaded();
        AppPreferences.putBooleanPref(AppPreferences.newOnboardingCompletedTheNameBitKey, context, true);
        AppPreferences.setRatingRegisteredDate(context, System.currentTimeMillis());
        listener.onEmpty();
    }

    /**
     * Stops without saving when validation fails, leaving the card visible for another try.
     */
    private void submitIfValid() {
        if (!validateName()) {
            return;
        }
        save();
    }

    /**
     * Only the exact empty string fails: at stage 0 an empty field returns false and gets focus,
     * while a name made of spaces passes. Every other stage passes.
     */
    private boolean validateName() {
        boolean nameValid = true;
        if (state == 0) {

            {
                if (nameInput.getText().toString().equals("")) {
                    nameValid = false;
                    ViewUtils.focusEditText(nameInput);
                }
            }
        }
        return nameValid;
    }

    EditText nameInput;
    LinearLayout nameRow;
    /**
     * Each check returns silently. firstDay must use the same DateFormats.dateFormat pattern as
     * today's date, or the card never appears. listener is stored here and is used by save and the
     * name handlers, so those need this method to have added the card.
     */
    public void showProfileCard(LinearLayout parent, ReadingsListFragment.FragmentCallbacks listener) {

        String todayDate = DateFormats.dateFormat.format(new Date());
        if (!this.firstDay.equals(todayDate)) {
            // dont show on other days
            return;
        }
        if (!AppPreferences.isPressedOkCoolDayOne(context)) {
            return;
        }
        if (AppPreferences.getBooleanPref(AppPreferences.newOnboardingCompletedTheNameBitKey, context)) {
            // completed for the 1st day;
            return;
        }
        if (shown) {
            return;
        }
        this.listener = listener;
        this.card = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.profile_builder_first_day_card, null);
        this.okButton = this.card.findViewById(R.id.coolBtn);

        this.summaryParent = this.card.findViewById(R.id.readingsSummaryParentLl);
        this.readingsImage = this.card.findViewById(R.id.readingsImageView);
        this.nameInput = this.card.findViewById(R.id.nameEt);
        this.nameRow = this.card.findViewById(R.id.nameLl);
        this.nameInput.setOnClickListener(view -> onNameClicked(view));
        this.nameInput.setOnFocusChangeListener((view, hasFocus) -> onNameFocusChanged(view, hasFocus));
        this.state = AppPreferences.getDayOneOnboardingStageCounter(context);
        this.configure();

        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.sawOnboardingFirstNameCard, context);
        parent.addView(this.card);
        shown = true;
    }

    /**
     * Only gaining focus notifies; losing it does nothing.
     */
    private void onNameFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            listener.onDayChanged();
        }
    }

    private void onNameClicked(View view) {
        listener.onDayChanged();
    }

    private void onOkClicked(View view) {
        submitIfValid();
    }

    /**
     * Per-instance guard; a new ProfileBuilderCard can show the card again until the completion
     * preference is set.
     */
    boolean shown;

    LinearLayout card;
    LinearLayout summaryParent;
    ImageView readingsImage;
    Button okButton;
}
