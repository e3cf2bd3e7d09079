/*
 * Shows a card with two switches tied to the day-report and week-report flags of a FeatureSettings
 * object, plus a try button that sends a week-period usage report at once. addCard inflates the
 * card, sets its margins, wires the try button, adds it, then fills the switches and attaches
 * their listeners. bind swaps in a new settings object and runs the same steps with the listeners
 * removed first. Each user change writes the flag, then calls onSettingsChanged and
 * onFeatureChanged on the callback, and hides the "new" label.
 */
package app.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import analytics.AnalyticsEvents;
import app.blocking.UsageReportNotifier;
import app.charts.PremiumFeaturesFragment;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.FeatureSettings;

public class ReminderSettingsCard {

    Context context;
    ImageButton tryButton;
    PremiumFeaturesFragment.FeatureCallback listener;
    SwitchCompat dayReportSwitch, weekReportSwitch;
    FeatureSettings settings;
    TextView newReportText;

    public ReminderSettingsCard(Context context, PremiumFeaturesFragment.FeatureCallback listener, FeatureSettings settings) {
        this.context = context;
        this.listener = listener;
        this.settings = settings;
    }

    /**
     * Copies both flags onto the switches. It must run while no listeners are attached, because
     * setChecked would otherwise fire onCheckedChanged and write the value back through the
     * callbacks.
     */
    private void updateChecks() {

        if (settings.isDayReport()) {
            dayReportSwitch.setChecked(true);
        } else {
            dayReportSwitch.setChecked(false);
        }

        if (settings.isWeekReport()) {
            weekReportSwitch.setChecked(true);
        } else {
            weekReportSwitch.setChecked(false);
        }
    }

    private void clearListeners() {
        dayReportSwitch.setOnCheckedChangeListener(null);
        weekReportSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * The listeners read the settings field when they fire, not when they are attached, so after
     * bind they write into the newly bound object.
     */
    private void setListeners() {


        dayReportSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setDayReport(b);
                listener.onSettingsChanged();
                // A toggle also calls onFeatureChanged and hides newReportText, the same as the try
                // button does.
                listener.onFeatureChanged();
                newReportText.setVisibility(View.GONE);
            }
        });

        weekReportSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setWeekReport(b);
                listener.onSettingsChanged();
                listener.onFeatureChanged();
                newReportText.setVisibility(View.GONE);
            }
        });
    }


    public void addCard(LinearLayout rootLL) {

        // The view is inflated with no parent, so its layout params are built by hand below.
        View view = View.inflate(context, R.layout.reminders_setting_card, null);

        tryButton = view.findViewById(R.id.tryBtn);

        dayReportSwitch = (SwitchCompat) view.findViewById(R.id.switchA);
        weekReportSwitch = (SwitchCompat) view.findViewById(R.id.switchB);

        newReportText = view.findViewById(R.id.newTvReport);


        // getDimension returns pixels as a float and the cast truncates it, e.g. 12.75 becomes 12.
        int topMarginCard = (int) context.getResources().getDimension(R.dimen.top_margin_small_stats_card);
        int marginSides = (int) context.getResources().getDimension(R.dimen.margin_premium_feature_card);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginSides, topMarginCard, marginSides, 0);

        view.setLayoutParams(layoutParams);

        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.pressedTryReport, context);
                // The try button always sends a weekPeriod report, whatever the switches show.
                new UsageReportNotifier(context, UsageReportNotifier.weekPeriod).notifyForPeriod();
                listener.onFeatureChanged();
                newReportText.setVisibility(View.GONE);

            }
        });

        rootLL.addView(view);
        // Setting the checks before attaching listeners keeps the initial state from counting as a
        // user change.
        updateChecks();
        setListeners();


    }

    /**
     * Detaching first lets updateChecks apply the new flags without firing setters or callbacks;
     * re-attaching then restores normal handling.
     */
    public void bind(FeatureSettings settings) {
        this.settings = settings;
        clearListeners();
        updateChecks();
        setListeners();
    }
}
