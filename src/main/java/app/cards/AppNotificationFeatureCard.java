/*
 * Presents the app-usage notification feature as a card with six checkboxes, each tied to one
 * threshold flag in a FeatureSettings object (ten to fifty minutes and one hour). attachToLayout
 * inflates the card, adds it to a parent layout and wires the boxes. Every later toggle writes its
 * flag into settings and calls the callback's onSettingsChanged. refresh and setSettings rebuild
 * the FeatureAvailability for the "app_notification" key, detach and reset the boxes, then run the
 * same sync-and-attach sequence. The checkbox fields are assigned only in attachToLayout, so it
 * must run before refresh or setSettings.
 */
package app.cards;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.WatchAdsRewardActivity;
import com.app.floatingapptimer.com.model.FeatureSettings;
import com.app.floatingapptimer.com.model.InstalledAppData;

import app.ads.AdManager;
import app.blocking.NotificationHelper;
import app.charts.PremiumFeaturesFragment.FeatureCallback;
import analytics.AnalyticsEvents;

public class AppNotificationFeatureCard extends UnlockableFeatureCard {
    CheckBox tenMinBox;
    CheckBox twentyMinBox;
    CheckBox thirtyMinBox;
    CheckBox fortyMinBox;
    CheckBox fiftyMinBox;
    CheckBox sixtyMinBox;
    FeatureSettings settings;
    ImageButton tryButton;
    /**
     * Keeps its own copies of the context, callback and ad manager besides passing them to the
     * base constructor; openUnlockScreen, attachToLayout, the listeners and refresh read these
     * copies.
     */
    public AppNotificationFeatureCard(Context context, AdManager adManager, FeatureSettings featureSettings, FeatureCallback callback) {
        super(context, "app_notification", adManager, callback);
        this.context5 = context;
        this.settings = featureSettings;
        this.listener2 = callback;
        this.billing = adManager;
    }
    /**
     * Checked state is copied from settings before listeners are attached, so the setChecked calls
     * here fire no listener, write nothing back and never call onSettingsChanged. resetCounter
     * then leaves the card hidden.
     */
    private void init() {
        syncCheckboxes();
        attachListeners();
        resetCounter();
    }

    /**
     * Each box mirrors exactly one getter; the sixty-minute box reads the one-hour flag.
     */
    private void syncCheckboxes() {
        if (this.settings.isAppUsageNotification10Min()) {
            this.tenMinBox.setChecked(true);
        } else  {
            this.tenMinBox.setChecked(false);
        }
        if (this.settings.isAppUsageNotification20Min()) {
            this.twentyMinBox.setChecked(true);
        } else  {
            this.twentyMinBox.setChecked(false);
        }
        if (this.settings.isAppUsageNotification30Min()) {
            this.thirtyMinBox.setChecked(true);
        } else  {
            this.thirtyMinBox.setChecked(false);
        }
        if (this.settings.isAppUsageNotification40Min()) {
            this.fortyMinBox.setChecked(true);
        } else  {
            this.fortyMinBox.setChecked(false);
        }
        if (this.settings.isAppUsageNotification50Min()) {
            this.fiftyMinBox.setChecked(true);
        } else  {
            this.fiftyMinBox.setChecked(false);
        }
        if (this.settings.isAppUsageNotification1Hour()) {
            this.sixtyMinBox.setChecked(true);
        } else  {
            this.sixtyMinBox.setChecked(false);
        }
    }

    /**
     * Listeners are removed before the boxes are unchecked; otherwise each setChecked(false) would
     * store false into settings and notify the callback, six times in a row. Alpha is reset to
     * fully opaque.
     */
    private void clearListeners() {
        this.tenMinBox.setOnCheckedChangeListener(null);
        this.twentyMinBox.setOnCheckedChangeListener(null);
        this.thirtyMinBox.setOnCheckedChangeListener(null);
        this.fortyMinBox.setOnCheckedChangeListener(null);
        this.fiftyMinBox.setOnCheckedChangeListener(null);
        this.sixtyMinBox.setOnCheckedChangeListener(null);

        tenMinBox.setChecked(false);
        twentyMinBox.setChecked(false);
        thirtyMinBox.setChecked(false);
        fortyMinBox.setChecked(false);
        fiftyMinBox.setChecked(false);
        sixtyMinBox.setChecked(false);

        tenMinBox.setAlpha(1f);
        twentyMinBox.setAlpha(1f);
        thirtyMinBox.setAlpha(1f);
        fortyMinBox.setAlpha(1f);
        fiftyMinBox.setAlpha(1f);
        sixtyMinBox.setAlpha(1f);
    }
    /**
     * Each listener writes the new checked value straight into whatever object the settings field
     * holds when it fires, so after setSettings the boxes edit the replacement object.
     */
    private void attachListeners() {
        this.tenMinBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setAppUsageNotification10Min(b);
                listener2.onSettingsChanged();
            }
        });
        this.twentyMinBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setAppUsageNotification20Min(b);
                listener2.onSettingsChanged();
            }
        });
        this.thirtyMinBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setAppUsageNotification30Min(b);
                listener2.onSettingsChanged();
            }
        });
        this.fortyMinBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setAppUsageNotification40Min(b);
                listener2.onSettingsChanged();
            }
        });
        this.fiftyMinBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setAppUsageNotification50Min(b);
                listener2.onSettingsChanged();
            }
        });
        this.sixtyMinBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setAppUsageNotification1Hour(b);
                listener2.onSettingsChanged();
            }
        });
    }

    /**
     * Runs the base behaviour, then opens the rewarded-ads screen with "app_notification" as the
     * extra, the same key given to the base constructor.
     */
    @Override
    void openUnlockScreen() {
        super.openUnlockScreen();

        Intent intent = new Intent(this.context5, WatchAdsRewardActivity.class);
        intent.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "app_notification");
        context5.startActivity(intent);
    }

    Context context5;
    FeatureCallback listener2;

    AdManager billing;

    /**
     * The card spans the parent's width with equal left and right margins, a small top margin and
     * no bottom margin. bindViews receives the inflated card after it is added and before init
     * runs.
     */
    public void attachToLayout(LinearLayout appNotificationCardLl) {
        View card = View.inflate(this.context5, R.layout.significant_time_app_notification_feature, null);
        this.tryButton = card.findViewById(R.id.tryBtn);

        this.tenMinBox = card.findViewById(R.id.tenMinCheckbox);
        this.twentyMinBox = card.findViewById(R.id.twentyMinCheckbox);
        this.thirtyMinBox = card.findViewById(R.id.thirtyMinCheckbox);
        this.fortyMinBox = card.findViewById(R.id.fortyMinCheckbox);
        this.fiftyMinBox = card.findViewById(R.id.fiftyMinCheckbox);
        this.sixtyMinBox = card.findViewById(R.id.sixtyMinCheckbox);

        int topMargin = (int) this.context5.getResources().getDimension(R.dimen.top_margin_small_stats_card);
        int leftMargin = (int) this.context5.getResources().getDimension(R.dimen.margin_premium_feature_card);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, topMargin, leftMargin, 0);
        card.setLayoutParams(layoutParams);
        appNotificationCardLl.addView(card);

        bindViews(card);
        init();

        this.tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // show notification
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.pressedTryActive, context5);
                // Logs the press, then shows a sample limit notification for an app picked by
                // getRandomAppForNotificationTest.
                NotificationHelper.showAppLimitNotification(InstalledAppData.getRandomAppForNotificationTest(context5), context5, 1L, 20L, true);
            }
        });
    }
    /**
     * The new object is stored before refresh because refresh ends in syncCheckboxes, which reads
     * this field.
     */
    public void setSettings(FeatureSettings featureSettings) {
        this.settings = featureSettings;
        refresh();
    }
    /**
     * Cancels any running countDownTimer and replaces timeCalculator with a fresh
     * FeatureAvailability for "app_notification". It then clears and re-initialises the boxes, so
     * they show the current settings without firing listeners along the way.
     */
    public void refresh() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        this.timeCalculator = new FeatureAvailability(this.billing, this.context5, "app_notification");
        clearListeners();

        init();

    }
    /**
     * Only calls hideCard, so every init ends with the card hidden.
     */
    private void resetCounter() {
        hideCard();
    }


}
