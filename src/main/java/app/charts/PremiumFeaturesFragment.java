/*
 * Shows the settings cards for reports, app notifications, live tracking, work mode and reminders,
 * rebuilding them from stored feature settings each time the fragment resumes. The cards share one
 * FeatureSettings object and one callback; when a card reports a change, saveSettings writes that
 * object to the database and updates the daily and weekly report jobs. onCreateView has to run
 * before buildViews, which empties featuresContainer, and buildViews before refreshFeatures, which
 * uses the cards it creates. The tracking and work mode cards receive whatever serviceProvider
 * holds at build time, so a later setServiceProvider reaches them only on the next rebuild.
 */
package app.charts;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.app.floatingapptimer.com.NewService;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.FeatureSettings;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import app.cards.LiveTrackingFeatureCard;
import app.cards.AppNotificationFeatureCard;
import app.cards.ReminderSettingsCard;
import app.cards.ScreenContext;
import app.cards.SessionNotificationSettingCard;
import app.cards.WorkModeCard;
import app.db.AppTimerDbHelper;
import app.util.Logger;
import zalrobex.AppTimerDailyReportJob;
import zalrobex.AppTimerWeekReportJob;

import app.ads.AdManager;

public class PremiumFeaturesFragment extends Fragment {
    ScrollView scrollView;
    LinearLayout featuresContainer;
    LiveTrackingFeatureCard paymentManager;
    ReminderSettingsCard featureRowsManager;
    AdManager adapter;
    /**
     * settings is the object handed to the cards and saved; currentSettings is a second read that
     * saveSettings refreshes after each save.
     */
    FeatureSettings currentSettings, settings;
    SessionNotificationSettingCard reportView;
    AppNotificationFeatureCard promotionView;
    String logTag = "PremiumFeaturesFragment, ";
    /**
     * Recreated on every buildViews, so each new set of cards gets a fresh callback.
     */
    FeatureCallback featureCallback;
    ServiceProvider serviceProvider;

    public static PremiumFeaturesFragment newInstance() {
        Bundle args = new Bundle();
        PremiumFeaturesFragment fragment = new PremiumFeaturesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the container first so repeated resumes do not stack a second set of cards.
     */
    private void buildViews(){
        featuresContainer.removeAllViews();
        createFeatureCallback();

        adapter = new AdManager(getActivity());
        currentSettings = FeatureSettings.getFeatureSettings(getActivity());
        settings = FeatureSettings.getFeatureSettings(getActivity());
        ScreenContext context = new ScreenContext(getActivity(), adapter);

        //add reporting settings
        reportView = new SessionNotificationSettingCard(getActivity(), adapter, settings, featureCallback);
        reportView.addCard(featuresContainer);

        //app notifications card
        promotionView = new AppNotificationFeatureCard(getActivity(), adapter, settings, featureCallback);
        promotionView.attachToLayout(featuresContainer);

        paymentManager = new LiveTrackingFeatureCard(getActivity(), adapter, serviceProvider, featureCallback);
        paymentManager.attachToLayout(featuresContainer);

        //work mode card
        WorkModeCard workModeCard = new WorkModeCard(getActivity(), adapter, serviceProvider, featureCallback);
        workModeCard.addCard(featuresContainer);

        //reminder settings
        featureRowsManager = new ReminderSettingsCard(getActivity(), featureCallback, settings);
        featureRowsManager.addCard(featuresContainer);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view=layoutInflater.inflate(R.layout.premium_features_fragment, viewGroup, false);
        Logger.info(logTag+"onCreateView()");
        featuresContainer = view.findViewById(R.id.parentLl);
        scrollView = view.findViewById(R.id.scrollView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds all cards, so settings changed elsewhere show up when the fragment
        // returns.
        buildViews();
        Logger.info(logTag+"onResume()");
    }

    /**
     * Rereads settings and pushes the new object into the report, notification and reminder cards;
     * those card fields are null until buildViews has run.
     */
    public void refreshFeatures() {
        settings = FeatureSettings.getFeatureSettings(getActivity());
        reportView.updateSettings(settings);
        promotionView.setSettings(settings);
        featureRowsManager.bind(settings);
    }

    /**
     * True only when the scroll view sits exactly at offset zero.
     */
    public boolean isScrolledToTop() {
        Logger.info("isScrolledTop, getScrollY: "+scrollView.getScrollY());
        return scrollView.getScrollY() == 0;
    }

    /**
     * Saves first, then sets the report jobs from the saved day and week flags, then rereads the
     * stored settings into currentSettings.
     */
    public void saveSettings() {
        SQLiteDatabase database = AppTimerDbHelper.getInstance(getActivity()).getWritableDatabase();
        FeatureSettings.saveFeatureSettings(settings, database);

        //set job for day report
        AppTimerDailyReportJob.saveData2(settings.isDayReport());
        //set job for week report
        AppTimerWeekReportJob.saveData3(settings.isWeekReport());
        //re create current settings
        currentSettings=FeatureSettings.getFeatureSettings(getActivity());
    }

    private void createFeatureCallback(){
        featureCallback = new FeatureCallback() {

            @Override
            public void onSettingsChanged() {
                // Any card change is written straight to the database.
                saveSettings();
            }

            @Override
            public void onFeatureChanged() {

            }

            @Override
            public void onFeatureExpired() {
                // Only acts while attached: the host activity is told first, then all cards are
                // rebuilt.
                if(getActivity()!=null) {
                    Logger.info("feature_expire_test, activity not null");
                    ReadingsListActivity activity = (ReadingsListActivity) getActivity();
                    activity.onFeatureExpired();
                    reloadViews();
                }else{
                    Logger.info("feature_expire_test, activity null");
                }
            }
        };
    }

    public void reloadViews() {
        buildViews();
    }

    public void scrollToTop(){
        scrollView.smoothScrollTo(0, 0);
    }

    public void setServiceProvider(ServiceProvider provider) {
        serviceProvider=provider;
    }

    /**
     * Supplies the running service on demand; the fragments here call getService at each use
     * instead of keeping the result.
     */
    public interface ServiceProvider {
        NewService getService();
    }

    public interface FeatureCallback {
        void onSettingsChanged();
        void onFeatureChanged();
        void onFeatureExpired();
    }
}
