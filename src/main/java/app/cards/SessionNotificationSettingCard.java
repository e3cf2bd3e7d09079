/*
 * Feature card for the "session_notification" key, built on UnlockableFeatureCard, with six
 * checkboxes mapped to the 10, 20, 30, 40, 50 and 60 minute flags of a FeatureSettings object.
 * addCard inflates and adds the card, hands the view to the inherited bindViews, then runs
 * refreshCheckBoxes. The try button shows a sample long-session notification. updateSettings and
 * reload cancel the inherited countDownTimer, rebuild the inherited timeCalculator as a
 * FeatureAvailability, clear the boxes and refresh them again. openUnlockScreen adds a launch of
 * WatchAdsRewardActivity after the superclass's own handling.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import analytics.AnalyticsEvents;
import app.ads.AdManager;
import app.blocking.NotificationHelper;
import app.charts.PremiumFeaturesFragment;
import app.util.Logger;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.model.FeatureSettings;

public class SessionNotificationSettingCard extends UnlockableFeatureCard {


    CheckBox tenMinCheckbox, twentyMinCheckbox, thirtyMinCheckbox, fortyMinCheckbox, fiftyMinCheckbox, sixtyMinCheckbox;

    ImageButton tryButton;
    FeatureSettings settings;
    String logTag4 = "SessionNotificationSettingCard, ";
    Context context6;
    AdManager billing;

    public SessionNotificationSettingCard(Context context, AdManager billing, FeatureSettings settings, PremiumFeaturesFragment.FeatureCallback listener) {
        super(context, "session_notification", billing, listener);
        this.context6 = context;
        this.billing = billing;
        this.settings = settings;
    }


    /**
     * Sets the boxes from settings, attaches the six listeners, and then calls removeListeners.
     * Despite its name, removeListeners only calls the inherited hideCard, so the listeners stay
     * attached.
     */
    private void refreshCheckBoxes() {

        updateCheckBoxes();
        setListeners3();
        removeListeners();
    }

    /**
     * Every box follows its own flag. On the first call from addCard no listeners exist yet. In
     * reload, resetCheckBoxes has already removed them, so these setChecked calls write nothing
     * back to settings.
     */
    private void updateCheckBoxes() {

        if (settings.isSessionNotification10Min()) {
            tenMinCheckbox.setChecked(true);
        } else {
            tenMinCheckbox.setChecked(false);
        }
        if (settings.isSessionNotification20Min()) {
            twentyMinCheckbox.setChecked(true);
        } else {
            twentyMinCheckbox.setChecked(false);
        }
        if (settings.isSessionNotification30Min()) {
            thirtyMinCheckbox.setChecked(true);
        } else {
            thirtyMinCheckbox.setChecked(false);
        }
        if (settings.isSessionNotification40Min()) {
            fortyMinCheckbox.setChecked(true);
        } else {
            fortyMinCheckbox.setChecked(false);
        }
        if (settings.isSessionNotification50Min()) {
            fiftyMinCheckbox.setChecked(true);
        } else {
            fiftyMinCheckbox.setChecked(false);
        }
        if (settings.isSessionNotification1hour()) {
            sixtyMinCheckbox.setChecked(true);
        } else {
            sixtyMinCheckbox.setChecked(false);
        }
    }

    /**
     * The listeners are removed before the boxes are unchecked; otherwise each forced false would
     * be saved into settings and sent to the callback. Each box also gets its opacity set back to
     * full.
     */
    private void resetCheckBoxes() {

        tenMinCheckbox.setOnCheckedChangeListener(null);
        twentyMinCheckbox.setOnCheckedChangeListener(null);
        thirtyMinCheckbox.setOnCheckedChangeListener(null);
        fortyMinCheckbox.setOnCheckedChangeListener(null);
        fiftyMinCheckbox.setOnCheckedChangeListener(null);
        sixtyMinCheckbox.setOnCheckedChangeListener(null);


        tenMinCheckbox.setChecked(false);
        twentyMinCheckbox.setChecked(false);
        thirtyMinCheckbox.setChecked(false);
        fortyMinCheckbox.setChecked(false);
        fiftyMinCheckbox.setChecked(false);
        sixtyMinCheckbox.setChecked(false);

        tenMinCheckbox.setAlpha(1f);
        twentyMinCheckbox.setAlpha(1f);
        thirtyMinCheckbox.setAlpha(1f);
        fortyMinCheckbox.setAlpha(1f);
        fiftyMinCheckbox.setAlpha(1f);
        sixtyMinCheckbox.setAlpha(1f);

    }


    /**
     * Each listener writes only its own flag and then calls onSettingsChanged; unlike the reminder
     * card, nothing here calls onFeatureChanged.
     */
    private void setListeners3() {

        Logger.info(logTag4 + "setListeners()");

        tenMinCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setSessionNotification10Min(b);
                listener.onSettingsChanged();
            }
        });
        twentyMinCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setSessionNotification20Min(b);
                listener.onSettingsChanged();
            }
        });
        thirtyMinCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setSessionNotification30Min(b);
                listener.onSettingsChanged();
            }
        });
        fortyMinCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setSessionNotification40Min(b);
                listener.onSettingsChanged();
            }
        });
        fiftyMinCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setSessionNotification50Min(b);
                listener.onSettingsChanged();
            }
        });

        sixtyMinCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setSessionNotification1hour(b);
                listener.onSettingsChanged();
            }
        });

    }


    @Override
    void openUnlockScreen() {
        // The superclass runs first, then the reward screen opens with the same
        // "session_notification" key given to the superclass and to FeatureAvailability.
        super.openUnlockScreen();

        Intent intent = new Intent(context6, WatchAdsRewardActivity.class);
        intent.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "session_notification");
        context6.startActivity(intent);

    }


    /**
     * The boxes must be bound before refreshCheckBoxes and before any call to reload or
     * updateSettings, or those calls fail on null views.
     */
    public void addCard(LinearLayout rootLL) {

        View view = View.inflate(context6, R.layout.session_notification_settings, null);

        tryButton = view.findViewById(R.id.tryBtn);

        tenMinCheckbox = (CheckBox) view.findViewById(R.id.tenMinCheckbox);
        twentyMinCheckbox = (CheckBox) view.findViewById(R.id.twentyMinCheckbox);
        thirtyMinCheckbox = (CheckBox) view.findViewById(R.id.thirtyMinCheckbox);
        fortyMinCheckbox = (CheckBox) view.findViewById(R.id.fortyMinCheckbox);
        fiftyMinCheckbox = (CheckBox) view.findViewById(R.id.fiftyMinCheckbox);
        sixtyMinCheckbox = (CheckBox) view.findViewById(R.id.sixtyMinCheckbox);

        // getDimension gives float pixels; the int cast drops the fraction.
        int topMarginCard = (int) context6.getResources().getDimension(R.dimen.top_margin_small_stats_card);
        int marginSides = (int) context6.getResources().getDimension(R.dimen.margin_premium_feature_card);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginSides, topMarginCard, marginSides, 0);

        view.setLayoutParams(layoutParams);
        rootLL.addView(view);

        // bindViews gets the view after it is in rootLL and before refreshCheckBoxes, whose last
        // step calls hideCard.
        bindViews(view);

        refreshCheckBoxes();

        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.pressedTrySession, context6);

                // The preview always passes 20L and true, whichever boxes are checked.
                NotificationHelper.showLongSessionNotification(context6, 20L, true);

            }
        });
    }


    /**
     * The listeners read the settings field at call time, so once this runs their writes go to the
     * new object.
     */
    public void updateSettings(FeatureSettings settings) {
        this.settings = settings;
        reload();

    }

    public void reload() {
        // The field is copied to a local so the null check and cancel act on the same timer
        // instance.
        CountDownTimer countDownTimer = this.countDownTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // A fresh FeatureAvailability is built from the billing object stored at construction,
        // with the same feature key.
        timeCalculator = new FeatureAvailability(billing, context6, "session_notification");
        // The reset removes the listeners and clears the boxes; the refresh then applies the new
        // flags and attaches the listeners again.
        resetCheckBoxes();
        refreshCheckBoxes();

    }


    /**
     * This only calls hideCard; no listeners are removed here.
     */
    private void removeListeners() {
        hideCard();
    }


}
