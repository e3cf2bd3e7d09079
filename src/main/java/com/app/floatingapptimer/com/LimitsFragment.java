/*
 * Onboarding page where the user reviews apps grouped by category and sets a daily time limit in
 * minutes for the selected one. resetTabs fills the inherited appsByTab map from BlockListLoader.
 * The daily limit field writes into the selected app's block suggestion, and refreshSelection
 * copies that suggestion back into the views. When the page is left, saveSelectedApps hands the
 * same map, plus a flattened list of its apps, to the hosting NewOnboardingFreeTrialActivity. An
 * explanation video plays on resume and restarts two seconds after each completion.
 */
package com.app.floatingapptimer.com;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.floatingapptimer.com.model.InstalledApp;
import com.google.android.material.tabs.TabLayout;

import app.binding.OnboardingTrialLimitsBinding;
import app.blocks.ui.BlockListLoader;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.TimeFormatter;
import analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;

public class LimitsFragment extends TabbedAppsFragment {

    /**
     * Assigned in onCreateView. The hooks, state methods and view getters below all read their
     * views through it.
     */
    OnboardingTrialLimitsBinding binding;

    public static LimitsFragment newInstance() {

        Bundle args = new Bundle();

        LimitsFragment fragment = new LimitsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs from a post delayed by two seconds, and the fragment may be detached by then, so the
     * check skips the restart in that case.
     */
    private void restartVideo() {
        if (this.isAdded()&&getActivity()!=null) {
            binding.commons.videoView.start();
        }
    }

    @Override
    void initTabs() {
        binding.dailyTimeLimitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is skipped, so clearing it keeps the last parsed value. For
                // example, deleting "45" one digit at a time sets the limit to 4 and then leaves
                // it at 4.
                if (!editable.toString().equals("")) {
                    int newDailyLimit = Integer.parseInt(editable.toString());
                    // This also fires when refreshSelection sets the text, which writes the same
                    // value back into the selected app's limit block.
                    selectedApp.getBlockSuggestion().getLimitBlock().setDurationLimit(newDailyLimit);
                }
            }
        });
    }

    @Override
    void initSearch() {
        binding.commons.titleText.setText(getString(R.string.daily_time_limit));
    }

    @Override
    void resetTabs() {
        InstalledAppsHelper appMgr = InstalledAppsHelper.getInstance(getActivity());
        // Replaces appsByTab wholesale with apps grouped by category. A no-limits analytics event
        // is logged when hasAnyApps reports none.
        appsByTab = BlockListLoader.groupAppsByCategory(AppTimerDbHelper.getInstance(getActivity()).getReadableDatabase(),
                getActivity(),
                appMgr);
        if (!hasAnyApps())
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.noLimitsDetected, getActivity());
    }

    @Override
    void initHeader() {
        binding.entryFields.setVisibility(View.GONE);
        binding.currentAvgText.setVisibility(View.GONE);
        binding.commons.categoriesTabs.setVisibility(View.GONE);
        binding.commons.videoExplanationText.setVisibility(View.VISIBLE);
        binding.commons.expandButton.setVisibility(View.GONE);
        binding.changeLaterText.setVisibility(View.GONE);
        // The Handler is tied to the calling thread's looper, so showControls runs on that thread
        // five seconds later.
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            showControls();
        }, 5000);
    }

    private void showControls(){
        // Controls are revealed only while hasApps is false. Otherwise they stay as initHeader or
        // the state hooks left them.
        if (!hasApps) {
            binding.currentAvgText.setVisibility(View.VISIBLE);
            binding.commons.expandButton.setVisibility(View.VISIBLE);
            binding.entryFields.setVisibility(View.VISIBLE);
            binding.commons.categoriesTabs.setVisibility(View.VISIBLE);
            binding.changeLaterText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    void initRecycler() {
        binding.commons.videoExplanationText.setText(R.string.we_will_block_daily_time_limit);
    }

    @Override
    void prepareEmptyState(){

        //Hide these
        binding.currentAvgText.setVisibility(View.GONE);
        // These three views are exactly the ones prepareContentState below makes visible again.
        binding.entryFields.setVisibility(View.GONE);
        binding.changeLaterText.setVisibility(View.GONE);
    }

    @Override
    void prepareContentState() {
        binding.entryFields.setVisibility(View.VISIBLE);
        binding.currentAvgText.setVisibility(View.VISIBLE);
        binding.changeLaterText.setVisibility(View.VISIBLE);
    }

    @Override
    void refreshSelection() {
        // When the suggestion's title equals the default-per-category string, that title is shown
        // as is. Otherwise the text is the average prefix string, the space string, and the
        // average minutes formatted by formatHoursMinutesShort.
        if (selectedApp.getBlockSuggestion().getTitle().equals(getString(R.string.default_suggested_limit_per_category))){
            binding.currentAvgText.setText(selectedApp.getBlockSuggestion().getTitle());
        } else {
            binding.currentAvgText.setText(getString(R.string.your_daily_average_for_this_app_is) + getString(R.string.space) + TimeFormatter.formatHoursMinutesShort(selectedApp.getBlockSuggestion().getAverageMinutes()));
        }

        // Concatenating with an empty string turns the int limit into text. Setting it also
        // triggers the field's TextWatcher.
        binding.dailyTimeLimitInput.setText("" + selectedApp.getBlockSuggestion().getLimitBlock().getDurationLimit());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is created before super.onCreateView, so the getters overridden below
        // already have views to return.
        binding = OnboardingTrialLimitsBinding.inflate(inflater);
        super.onCreateView(inflater,container,savedInstanceState);
        binding.scrollView.setOnTouchListener((view1, motionEvent) -> onEditTouch(view1, motionEvent));
        return binding.getRoot();
    }

    private boolean onEditTouch(View view, MotionEvent motionEvent) {
        hideKeyboard(binding.dailyTimeLimitInput, getActivity());
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
        // keyboard is hidden.
        return false;
    }

    /**
     * The host must be NewOnboardingFreeTrialActivity, because the activity is cast to it without
     * a check.
     */
    public void saveSelectedApps(){
        if (getActivity() != null){
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.onboardingLimitsAccepted,getActivity());
            ((NewOnboardingFreeTrialActivity)getActivity()).limitApps = new ArrayList<>();
            ((NewOnboardingFreeTrialActivity)getActivity()).limitAppsByPackage = new HashMap<>();
            ((NewOnboardingFreeTrialActivity)getActivity()).limitAppsByPackage = appsByTab;
            // limitAppsByPackage is now the same map object as appsByTab, not a copy. The loop
            // flattens every non-null, non-empty category list into limitApps, so an app listed
            // under two categories is added twice.
            for (String category : appsByTab.keySet()){
                if (appsByTab.get(category)!= null && appsByTab.get(category).size() > 0){
                    for (InstalledApp app : appsByTab.get(category)){
                        ((NewOnboardingFreeTrialActivity)getActivity()).limitApps.add(app);
                    }
                }
            }
        }
    }

    @Override
    public void onResumeSetup() {
        new MediaController(getActivity()).setAnchorView(binding.commons.videoView);
        String darkPath = "android.resource://" + getActivity().getPackageName() +
                "/" + R.raw.time_limit_compressed_dark;
        String lightPath = "android.resource://" + getActivity().getPackageName() +
                "/" + R.raw.time_limit_og_compressed;
        binding.commons.videoView.setVideoURI(Uri.parse(isDarkMode()?darkPath:lightPath));
        binding.commons.videoView.start();
        // onVideoCompleted waits two seconds before restarting, so the video loops with a pause.
        binding.commons.videoView.setOnCompletionListener(mp -> onVideoCompleted(mp));
    }

    private void onVideoCompleted(MediaPlayer mp) {
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            restartVideo();
        }, 2000);
    }

    @Override
    public void onPageLeave() {
        // Each leave rebuilds limitApps from the current appsByTab.
        saveSelectedApps();
    }

    /**
     * These getters hand the shared binding views to TabbedAppsFragment. The done button is the
     * commons reset button, and the close button is the expand button.
     */
    @Override
    Button getRemoveButton() {
        return binding.commons.deleteAppButton;
    }
    @Override
    ImageButton getCloseButton() {
        return binding.commons.expandButton;
    }
    @Override
    TextView getEmptyText() {
        return binding.commons.noSuggestionsText;
    }
    @Override
    RecyclerView getRecyclerView() {
        return binding.commons.recyclerView;
    }
    @Override
    Button getDoneButton() {
        return binding.commons.resetButton;
    }
    @Override
    TabLayout getTabLayout() {
        return binding.commons.categoriesTabs;
    }

}
