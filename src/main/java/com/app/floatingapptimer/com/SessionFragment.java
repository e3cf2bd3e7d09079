/*
 * Onboarding page for session and break limits, where the user enters a session length and a break
 * length in minutes for the selected app. resetTabs fills appsByTab from
 * AppCategory.getDefaultCategoryBlocks. The two inputs write into the selected app's session
 * block, and refreshSelection copies the block back into them. Leaving the page hands appsByTab,
 * plus a flat list of its apps, to the hosting NewOnboardingFreeTrialActivity. On resume an
 * explanation video starts and restarts as soon as it completes, and an animated arrow loads when
 * the view is created.
 */
package com.app.floatingapptimer.com;

import android.annotation.SuppressLint;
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

import app.binding.OnboardingStepSessionsBinding;
import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import com.bumptech.glide.Glide;
import analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;

public class SessionFragment extends TabbedAppsFragment {


    /**
     * Assigned in onCreateView. The hooks, state methods and view getters below all read their
     * views through it.
     */
    OnboardingStepSessionsBinding binding;
    public static SessionFragment newInstance() {
        Bundle args = new Bundle();

        SessionFragment fragment = new SessionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the completion listener, so the video loops with no pause between plays.
     */
    private void restartVideo(MediaPlayer mediaPlayer) {
        binding.commons.videoView.start();
    }

    @Override
    void initTabs() {
        binding.sessionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank input is ignored, so the block keeps its last value. Both watchers also
                // fire when refreshSelection sets the text, which writes the same numbers back.
                if (!editable.toString().equals("")) {
                    // Session length goes to setSessionDurationLimit. The break field below goes
                    // to setBreakDurationMinutes on the same block.
                    selectedApp.getAppSessionBlock().setSessionDurationLimit(Integer.parseInt(editable.toString()));
                }
            }
        });

        binding.breakInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().equals("")) {
                    selectedApp.getAppSessionBlock().setBreakDurationMinutes(Integer.parseInt(editable.toString()));
                }
            }
        });
    }

    @Override
    void initSearch() {
        binding.commons.titleText.setText(getString(R.string.session_break));
    }

    @Override
    void resetTabs() {
        InstalledAppsHelper appMgr = InstalledAppsHelper.getInstance(getActivity());

        // Replaces appsByTab with the default category blocks. A no-sessions analytics event is
        // logged when hasAnyApps reports none.
        appsByTab = AppCategory.getDefaultCategoryBlocks(AppTimerDbHelper.getInstance(getActivity()).getReadableDatabase(),
                getActivity(),
                appMgr);

        if (!hasAnyApps())
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.noSessionsDetected, getActivity());
    }

    @Override
    void initHeader() {
        binding.entryFields.setVisibility(View.GONE);
        binding.commons.categoriesTabs.setVisibility(View.GONE);
        // The delete button is hidden here, and nothing in this class shows it again.
        binding.commons.deleteAppButton.setVisibility(View.GONE);
        binding.commons.videoExplanationText.setVisibility(View.VISIBLE);
        binding.commons.expandButton.setVisibility(View.GONE);
        binding.changeLaterText.setVisibility(View.GONE);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After five seconds the inputs, tabs and expand button are revealed, but only
                // while hasApps is false.
                if (!hasApps) {
                    binding.commons.expandButton.setVisibility(View.VISIBLE);
                    binding.entryFields.setVisibility(View.VISIBLE);
                    binding.commons.categoriesTabs.setVisibility(View.VISIBLE);
                    binding.changeLaterText.setVisibility(View.VISIBLE);
                }
            }
        }, 5000);
    }

    @Override
    void initRecycler() {
        binding.commons.videoExplanationText.setText(getString(R.string.after_a_certain_time_take_a_break));
    }

    @Override
    void prepareEmptyState() {
        // prepareContentState below toggles the same two views back on.
        binding.entryFields.setVisibility(View.GONE);
        binding.changeLaterText.setVisibility(View.GONE);
    }

    @Override
    void prepareContentState() {
        binding.entryFields.setVisibility(View.VISIBLE);
        binding.changeLaterText.setVisibility(View.VISIBLE);
    }

    @Override
    void refreshSelection() {
        // Each int becomes text by concatenation with an empty string. Each setText also triggers
        // the matching watcher.
        binding.sessionInput.setText("" + selectedApp.getAppSessionBlock().getSessionDurationLimit());
        binding.breakInput.setText("" + selectedApp.getAppSessionBlock().getBreakDurationMinutes());

    }

    /**
     * The suppression covers the touch listener set below, which hides the keyboard without
     * calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = OnboardingStepSessionsBinding.inflate(inflater);
        // binding is set before super.onCreateView, so the overridden getters can return views.
        // The arrow animation loads after that.
        super.onCreateView(inflater, container, savedInstanceState);
        loadArrowAnimation();
        binding.scrollView.setOnTouchListener((view1, motionEvent) -> onEditTouch(view1, motionEvent));
        return binding.getRoot();
    }

    private boolean onEditTouch(View view, MotionEvent motionEvent) {
        // Both inputs are handled because either may hold focus. Returning false lets the scroll
        // view still handle the touch.
        hideKeyboard(binding.sessionInput, getActivity());
        hideKeyboard(binding.breakInput, getActivity());
        return false;
    }

    /**
     * The host must be NewOnboardingFreeTrialActivity, because the activity is cast without a
     * check. sessionAppsByPackage ends up as the same map object as appsByTab.
     */
    public void saveSelectedApps() {
        if (getActivity() != null) {
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.onboardingSessionsAccepted, getActivity());
            ((NewOnboardingFreeTrialActivity) getActivity()).sessionApps = new ArrayList<>();
            ((NewOnboardingFreeTrialActivity) getActivity()).sessionAppsByPackage = new HashMap<>();
            ((NewOnboardingFreeTrialActivity) getActivity()).sessionAppsByPackage = appsByTab;
            // Every app from each non-null, non-empty category goes into sessionApps, once per
            // category it appears in.
            for (String category : appsByTab.keySet()) {
                if (appsByTab.get(category) != null && appsByTab.get(category).size() > 0) {
                    for (InstalledApp app : appsByTab.get(category)) {
                        ((NewOnboardingFreeTrialActivity) getActivity()).sessionApps.add(app);
                    }
                }
            }
        }
    }

    private void loadArrowAnimation() {
        // Glide decodes the raw resource as an animated GIF into arrowIcon, picking the dark or
        // light file by isDarkMode.
        Glide.with(getActivity())
                .asGif()
                .load(isDarkMode()?R.raw.arrow_down_dark:R.raw.arrow_down_light)
                .into(binding.arrowIcon);
    }

    @Override
    public void onResumeSetup() {
        new MediaController(getActivity()).setAnchorView(binding.commons.recyclerView);
        String darkPath = "android.resource://" + getActivity().getPackageName() +
                "/" + R.raw.session_animated_cropped_compressed_dark;
        String lightPath = "android.resource://" + getActivity().getPackageName() +
                "/" + R.raw.session_animated_cropped_compressed_light;
        binding.commons.videoView.setVideoURI(Uri.parse(isDarkMode()?darkPath:lightPath));
        binding.commons.videoView.start();
        binding.commons.videoView.setOnCompletionListener(mp -> restartVideo(mp));
    }
    @Override
    public void onPageLeave() {
        // Each leave rebuilds sessionApps from the current appsByTab.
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
