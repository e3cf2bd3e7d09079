/*
 * Provides the indicator settings screen, where the user edits the floating indicator's look
 * against a live preview before saving it. onCreate reads the stored settings twice, once as the
 * baseline (originalSettings) and once as the working copy (editedSettings). It then binds to
 * NewService, wires the views, fills the controls from the baseline and loads the color palette.
 * Every control writes into the working copy and redraws the preview through IndicatorBubble, and
 * the save bar appears only while the two copies differ. Saving goes through the "live_tracking"
 * feature gate, and onStop asks the service to start a session and then drops the binding.
 */
package com.app.floatingapptimer.com;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.floatingapptimer.com.model.IndicatorSettings;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.google.android.gms.ads.nativead.NativeAd;
import com.txusballesteros.bubbles.BubbleLayout;

import java.io.InputStream;
import java.util.Scanner;

import app.ads.AdManager;
import ads.AdLoader;
import app.blocking.AppPreferences;
import app.cards.AdCardHelper;
import app.cards.FeatureAvailability;
import app.charts.IndicatorBubble;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.AppConstants;
import app.util.Logger;
import customize.ColorAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Allows changing the characteristics of the indicator - ie the
 * overlaying view element that display the tracking data.
 *
 * It gives the user tools to modify how the indicator display itself.
 * - Add or remove the progress bar
 * - Change the background color
 * - Change the opacity of the background
 * - Change the size of the indicator view
 *
 */
public class CustomizeIndicatorActivity extends AppTimerActivity {

    /**
     * Inverted control: the slider position is 255 minus the alpha, so dragging right lowers alpha
     * and raises the shown transparency percentage.
     */
    SeekBar transparencySeekBar;
    /**
     * Slider position 0..70 maps to a scale of 50..120 percent by adding 50 in both directions.
     */
    SeekBar sizeSeekBar;
    TextView transparencyTv;
    ProgressBar progressBar;
    private ServiceConnection serviceConnection;
    TextView sizeTv;
    ColorAdapter colorAdapter;
    RecyclerView colorPickerRv;
    LinearLayout colorsParentLayout;
    LinearLayout showIconParentLayout;
    LinearLayout progressAnimationParentLayout;
    LinearLayout transparencyParentLayout;
    SwitchCompat progressAnimationSwitch;
    SwitchCompat showNumberOpenedSwitch;
    SwitchCompat showIconSwitch;
    SwitchCompat showSessionSwitch;
    SwitchCompat currentAppTimeSwitch;
    /**
     * Null until onServiceConnected runs; onStop checks it before calling into the service.
     */
    private NewService service;
    /**
     * Set only by onServiceConnected; onStop unbinds only when it is true and clears it so the
     * unbind happens at most once there.
     */
    boolean isServiceBound;
    Button cancelButton;
    Button saveButton;
    InstalledAppData installedAppData;
    /**
     * Working copy changed by every control; hasUnsavedChanges can only detect edits if this is a
     * different object from originalSettings.
     */
    IndicatorSettings editedSettings;
    /**
     * Baseline the working copy is compared against; it is also the source the controls are filled
     * from, both on open and on cancel.
     */
    IndicatorSettings originalSettings;
    /**
     * Set as the action of the bind intent in bindToService.
     */
    public static String SERVICE_ACTION = "MyStartedService";
    BubbleLayout bubbleLayout;
    LinearLayout indicatorParentLayout;
    TextView newSessionTv;
    FeatureAvailability adRewardGate;
    LinearLayout saveParentLayout;
    LinearLayout nativeAdContainer;
    AdCardHelper nativeAdHelper;
    AdManager adConfig;
    IndicatorBubble bubbleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indicator_settings_activity);
        // Two separate database reads give the baseline and the working copy.
        originalSettings = AppTimerDbHelper.getInstance(this).getIndicatorSettings(this);
        editedSettings = AppTimerDbHelper.getInstance(this).getIndicatorSettings(this);
        adConfig = new AdManager(this);
        adRewardGate = new FeatureAvailability(adConfig, this, "live_tracking");
        // Created without settings; onServiceConnected gives it the settings and app data before
        // the first preview is built.
        bubbleManager = new IndicatorBubble(this, null);

        // The ad card is built only when ads are enabled, so nativeAdContainer stays null
        // otherwise.
        if (adConfig.shouldShowAds()) {
            nativeAdContainer = findViewById(R.id.bigNativeAdParent);
            AdLoader adLoaderFactory = new AdLoader(this);
            adLoaderFactory.loadAd(new AdLoader.AdLoadListener() {
                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    // Only the first ad delivered inflates and fills the card; later callbacks
                    // find the helper already set and do nothing.
                    if (nativeAdHelper == null){
                        nativeAdHelper = new AdCardHelper(CustomizeIndicatorActivity.this, "", adConfig);
                        nativeAdHelper.inflateAdCard(nativeAdContainer, 3);
                        nativeAdHelper.showNativeAd(nativeAd);
                    }
                }
            });
        }
        TextView appTv = findViewById(R.id.sectionTv);
        appTv.setText(R.string.customisation);
        ((ImageView)findViewById(R.id.toolbarIcon)).setImageResource(R.drawable.baseline_arrow_back_white_24);
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Service connection callbacks arrive later on the main thread, after onCreate returns, so
        // the views bound below are ready when onServiceConnected hides the progress bar.
        bindToService();
        bindViews();
        // Controls get their values before setUpListeners attaches listeners, so these initial
        // values raise no edit callbacks.
        updateControlsFromSettings();
        setUpListeners();
        loadColorPalette();
    }

    /**
     * Rebuilds the preview: takes the bubble the manager currently provides, flags it as shown
     * inside the settings screen and makes it the only child of the preview container.
     */
    private void updatePreviewBubble(){
        bubbleLayout = bubbleManager.getBubble();
        bubbleLayout.setIsAttachedToActivity(true);
        bubbleLayout.setIndicatorInSettings(true);
        this.indicatorParentLayout.removeAllViews();
        this.indicatorParentLayout.addView(bubbleLayout);
    }


    /**
     * The gate uses the same "live_tracking" key as the reward screen opened below. When it
     * passes, the working copy is written, tracking in the service is paused and the screen
     * closes. Otherwise the reward screen opens and the edits stay in memory, unsaved.
     */
    private void handleSaveClick(){
        if (adRewardGate.shouldShow() ) {
            saveParentLayout.setVisibility(View.GONE);
            SQLiteDatabase db = AppTimerDbHelper.getInstance(this).getWritableDatabase();
            editedSettings.saveIndicatorSettings(db);
            service.pauseTracking();
            Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            Intent i = new Intent(this, WatchAdsRewardActivity.class);
            i.putExtra(WatchAdsRewardActivity.ADS_BUNDLE_KEY, "live_tracking");
            startActivity(i);
        }
    }

    /**
     * What happens in each indicator option events.
     */
    private void setUpListeners() {
        this.transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: position 55 gives alpha 200, and 200 / 2.55 = 78.4, truncated to 78, so
                // the label reads 22%.
                progress = 255 - progress;
                transparencyTv.setText(String.format("%s%%",
                        Integer.toString(100 - (int) (progress / 2.55))));
                // Programmatic moves, such as those from updateControlsFromSettings, only relabel;
                // only a drag changes the working copy and the preview.
                if (fromUser) {
                    editedSettings.setAlpha(progress);
                    bubbleManager.applyAlpha(editedSettings, bubbleLayout);
                    updateSaveBarVisibility();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snap the size to steps of 5
                int val = progress / 5 * 5;
                // Setting the snapped value raises one nested callback with fromUser false that
                // only relabels. It cannot nest further, because the value is already a multiple
                // of 5. Example: a drag to 37 snaps to 35 and stores a scale of 85, shown as 85%.
                sizeSeekBar.setProgress(val);
                progress = val + 50;
                sizeTv.setText(String.valueOf(progress)+ "%");
                if (fromUser) {
                    editedSettings.setScale(progress);
                    bubbleManager.scaleBubble(editedSettings, bubbleLayout);
                    updateSaveBarVisibility();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each switch writes one flag into the working copy, then applyEditedSettings redraws the
        // preview and re-checks the save bar.
        this.progressAnimationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editedSettings.setShowProgressAnimation(b);
                applyEditedSettings();
            }
        });
        this.showNumberOpenedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editedSettings.setNumberOpens(b);
                applyEditedSettings();
            }
        });
        this.showIconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editedSettings.setShowIcon(b);
                applyEditedSettings();
            }
        });
        this.showSessionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editedSettings.setShowSessionTime(b);
                applyEditedSettings();
            }
        });
        this.currentAppTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                editedSettings.setShowCurrentAppTime(b);
                applyEditedSettings();
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSaveClick();
            }
        });
        // Discards the in-memory edits and restores the saved state; see cancelEdits.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelEdits();
            }
        });
    }


    /**
     * Inverse of the slider mappings, read from the baseline. Alpha 200 gives position 55, and
     * scale 85 gives position 35.
     */
    private void updateControlsFromSettings() {
        this.transparencySeekBar.setProgress(255 - (int) originalSettings.getAlpha() );
        this.sizeSeekBar.setProgress((int) originalSettings.getScale() - 50);
        this.showIconSwitch.setChecked(originalSettings.isShowIcon());
        this.showNumberOpenedSwitch.setChecked(originalSettings.isNumberOpens());
        this.progressAnimationSwitch.setChecked(originalSettings.isShowProgressAnimation());
        this.showSessionSwitch.setChecked(originalSettings.isShowSessionTime());
        this.currentAppTimeSwitch.setChecked(originalSettings.isShowCurrentAppTime());
        this.transparencyTv.setText(String.format("%s%%",
                Integer.toString(100 - (int) (originalSettings.getAlpha() / 2.55))));
        this.sizeTv.setText(String.valueOf(originalSettings.getScale() ) + "%");
    }

    private void bindViews(){

        this.progressBar = findViewById(R.id.progressBar);
        this.saveParentLayout = findViewById(R.id.saveParentLl);

        this.currentAppTimeSwitch = findViewById(R.id.currentAppTimeSwitch);

        this.showSessionSwitch = findViewById(R.id.switchShowSession);

        this.indicatorParentLayout = findViewById(R.id.indicatorParentLl);
        this.colorsParentLayout = findViewById(R.id.colorsParentLl);
        this.showIconParentLayout = findViewById(R.id.showIconParentLl);
        this.transparencyParentLayout = findViewById(R.id.transparencyParentLl);
        this.progressAnimationParentLayout = findViewById(R.id.progressAnimaitonParentLl);

        this.cancelButton = findViewById(R.id.cancelBtn);
        this.saveButton = findViewById(R.id.saveBtn);
        this.newSessionTv = findViewById(R.id.newSessionTv);
        this.transparencyTv = findViewById(R.id.transparencyTv);

        this.transparencySeekBar = findViewById(R.id.transparencySeekBar);
        // Matches the 0..255 alpha range used by the transparency mapping.
        this.transparencySeekBar.setMax(255);
        this.sizeSeekBar =  findViewById(R.id.sizeSeekBar);
        // With the 50 offset this bounds the scale to 50..120 percent.
        this.sizeSeekBar.setMax(70);

        this.sizeTv = findViewById(R.id.sizeTv);
        this.colorPickerRv = findViewById(R.id.colorPickerRv);

        this.progressAnimationSwitch = findViewById(R.id.switchShowProgressAnimation);
        this.showNumberOpenedSwitch = findViewById(R.id.switchShowNumberOfTimesOpened);
        this.showIconSwitch = findViewById(R.id.switchShowIcon);

        // The newSessionTv notice shows only on the first visit; the flag is stored immediately,
        // so later visits keep it hidden.
        if (!AppPreferences.isTriedSessionLiveTracking(this) ) {
            AppPreferences.setTriedSessionLiveTracking(this);
            this.newSessionTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The save bar follows hasUnsavedChanges; every edit path calls this after changing the
     * working copy.
     */
    private void updateSaveBarVisibility(){
        if ( hasUnsavedChanges()) {
            this.saveParentLayout.setVisibility(View.VISIBLE);
        } else {
            this.saveParentLayout.setVisibility(View.GONE);
        }
    }

    private void bindToService() {
        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                // The cast assumes the binder returned by NewService is its LocalBinder.
                NewService.LocalBinder binder = (NewService.LocalBinder) service;
                CustomizeIndicatorActivity.this.service = binder.getService();
                isServiceBound = true;
                progressBar.setVisibility(View.GONE);
                // The preview shows data for AppConstants.packageName, and the first bubble is
                // drawn from the saved baseline settings.
                installedAppData = InstalledAppsHelper.createAppData(AppConstants.packageName, CustomizeIndicatorActivity.this);
                bubbleManager.setSettings(originalSettings);
                bubbleManager.setAppData(installedAppData);
                updatePreviewBubble();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {}
        };
        Logger.info("AppTimerLog, MyActivity,  bindToStartedService");
        Intent intent = new Intent(this, NewService.class);
        intent.setAction(SERVICE_ACTION);
        // BIND_AUTO_CREATE creates the service for the binding if it is not already running.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The working copy is reloaded from the database first. Switch callbacks fired by
     * updateControlsFromSettings then write values equal to the saved ones into it, and slider
     * callbacks only relabel. The save bar is hidden last, after those callbacks have re-evaluated
     * it.
     */
    private void cancelEdits(){
        this.editedSettings = AppTimerDbHelper.getInstance(this).getIndicatorSettings(this);
        this.bubbleManager.setSettings(originalSettings);
        updateControlsFromSettings();
        updatePreviewBubble();
        this.saveParentLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the JSON color pallet and creates the color picker with the
     * adapter.
     */
    private void loadColorPalette() {
        // This loads the map/palette of colors
        try {
            // get JSON from raw resources
            InputStream is = getResources().openRawResource(R.raw.material_colors);

            // Read the whole stream into one string
            Scanner scanner = new Scanner(is).useDelimiter("\\A");
            String jsonString = scanner.next();
            scanner.close();

            // Nothing to parse when the file is empty
            if (jsonString == null || jsonString.equals("")) {
                return;
            }

            // create a JSON object
            JSONObject document = new JSONObject(jsonString);

            // key of the color array in the JSON
            String id = "colors";

            // Without a "colors" key no adapter is set and the picker stays empty.
            if (document.has(id)) {

                // Get the list of color shades as a JSONArray
                JSONArray jsonArray = document.getJSONArray(id);

                // Pass the list of color shades and the selection listener
                // to the adapter
                this.colorAdapter = new ColorAdapter(jsonArray, CustomizeIndicatorActivity.this, new ColorAdapter.ColorListener() {
                    @Override
                    public void onColorClick(int position) {
                        // Each palette entry must have the keys "500", "200", "outline_color" and
                        // "text_color". If one is missing, the fields set before it keep their new
                        // values, but the preview is not redrawn and the save bar is not
                        // re-checked.
                        JSONObject colorObj = colorAdapter.getItem(position);
                        try {
                            editedSettings.setBackgroundColor(colorObj.getString("500"));
                            editedSettings.setBackgroundColorGradient(colorObj.getString("200"));
                            editedSettings.setOutlineColor(colorObj.getString("outline_color"));
                            editedSettings.setTextColor(colorObj.getString("text_color"));
                            applyEditedSettings();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });

                // Horizontal layout manager and adapter for the color picker
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                colorPickerRv.setLayoutManager(layoutManager);
                colorPickerRv.setAdapter(colorAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when any compared field differs. Only the background color is compared among
     * the colors; the palette click sets the gradient, outline and text colors together with it.
     * getShape and getBackgroundColor on the baseline must not return null.
     */
    private boolean hasUnsavedChanges(){
        boolean hasChanges = false;
        if ( originalSettings.isShowSessionTime() != editedSettings.isShowSessionTime()){
            hasChanges = true;
        }
        if ( originalSettings.isShowCurrentAppTime() != editedSettings.isShowCurrentAppTime() ){
            hasChanges = true;
        }
        if (!originalSettings.getShape().equals( editedSettings.getShape()) ) {
                hasChanges = true;
        }
        if (!originalSettings.getBackgroundColor().equals( editedSettings.getBackgroundColor() ) ) {
            hasChanges = true;
        }
        if ( originalSettings.getAlpha() != editedSettings.getAlpha() ) {
            hasChanges = true;
        }
        if ( originalSettings.getScale() != editedSettings.getScale() ) {
            hasChanges = true;
        }

        if ( originalSettings.isShowIcon() != editedSettings.isShowIcon() ){
            hasChanges = true;
        }

        if ( originalSettings.isShowProgressAnimation() != editedSettings.isShowProgressAnimation() ){
            hasChanges = true;
        }

        if ( originalSettings.isNumberOpens() != editedSettings.isNumberOpens() ){
            hasChanges = true;
        }
        return hasChanges;
    }

    /**
     * Click handler that receives the tapped shape view. An id not listed leaves the shape
     * unchanged, but the preview is still rebuilt.
     */
    public void indicatorSelected(View view) {
        switch(view.getId()){
            case R.id.shapeRectangleIv:
                editedSettings.setShape(IndicatorSettings.INDICATOR_SETTING_SHAPE_RECT);
                break;
            case R.id.shapeRectangleLongIv:
                editedSettings.setShape(IndicatorSettings.INDICATOR_SETTING_SHAPE_LONG_RECT);
                break;
            case R.id.shapeRoundIv:
                editedSettings.setShape(IndicatorSettings.INDICATOR_SETTING_SHAPE_OVAL);
                break;
            case R.id.shapeRoundRectangleIv:
                editedSettings.setShape(IndicatorSettings.INDICATOR_SETTING_SHAPE_ROUND_RECT);
                break;
        }
        applyEditedSettings();
    }


    /**
     * Shared tail of every edit except the two sliders: it points the bubble manager at the
     * working copy, rebuilds the preview and updates the save bar.
     */
    void applyEditedSettings(){
        this.bubbleManager.setSettings(editedSettings);
        updatePreviewBubble();
        updateSaveBarVisibility();
    }

    /**
     * Asks the service to start a session whenever it was ever connected, then unbinds. Nulling
     * the connection keeps onDestroy from unbinding a second time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if ( this.service != null) {
            service.startSession();
        }
        if (serviceConnection != null) {
            if (isServiceBound) {
                isServiceBound = false;
                unbindService(serviceConnection);
                serviceConnection = null;
            }
        }
    }

    /**
     * serviceConnection is still set here only when onStop found the service not yet bound.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A binding that never connected was not released in onStop.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }
}
