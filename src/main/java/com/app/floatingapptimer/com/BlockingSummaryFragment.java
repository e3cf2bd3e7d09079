/*
 * Shows the onboarding summary page, with one card each for session breaks, daily time limits and
 * the sleep schedule, all read from the host NewOnboardingFreeTrialActivity. A card is visible
 * only when its app list from the activity has apps, and each visible card gets its own horizontal
 * LARGE icon row. Filling happens on every resume: onResumeSetup calls setUserVisibleHint(true),
 * which refreshes the cards and logs a summary view event.
 */
package com.app.floatingapptimer.com;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsEvents;

import app.binding.OnboardingPageSummaryBinding;

import com.app.floatingapptimer.com.model.InstalledApp;

import java.util.List;
import java.util.Locale;

public class BlockingSummaryFragment extends BaseFragment {

    /**
     * Set in onCreateView; refreshSummary writes into its three card sub-bindings.
     */
    OnboardingPageSummaryBinding binding;

    public BlockingSummaryFragment() {}

    public static BlockingSummaryFragment newInstance() {
        Bundle args = new Bundle();
        BlockingSummaryFragment fragment = new BlockingSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void refreshSummary() {

        // Every getActivity() here is cast to NewOnboardingFreeTrialActivity, so any other host
        // activity throws ClassCastException.
        if (((NewOnboardingFreeTrialActivity) getActivity()).getSessionApps().size() > 0) {

            binding.sessionSummary.getRoot().setVisibility(View.VISIBLE);
            binding.sessionSummary.blockTypeIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.interval_blocking_icon_png));
            binding.sessionSummary.title.setText(getString(R.string.session_break));
            binding.sessionSummary.subtitle.setText(getString(R.string.enjoy_your_apps_a_little_bit_with_responsible_breaks));

            setupAppList(binding.sessionSummary.selectedAppsRecycler, ((NewOnboardingFreeTrialActivity) getActivity()).getSessionApps());

        } else {

            binding.sessionSummary.getRoot().setVisibility(View.GONE);
        }

        if (((NewOnboardingFreeTrialActivity) getActivity()).getLimitApps().size() > 0) {

            binding.timeLimitSummary.getRoot().setVisibility(View.VISIBLE);
            binding.timeLimitSummary.blockTypeIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.time_limit_blocking_icon_png));
            binding.timeLimitSummary.title.setText(getString(R.string.daily_time_limit));
            binding.timeLimitSummary.subtitle.setText(R.string.healthy_time_limits);
            setupAppList(binding.timeLimitSummary.selectedAppsRecycler, ((NewOnboardingFreeTrialActivity) getActivity()).getLimitApps());

        } else {

            binding.timeLimitSummary.getRoot().setVisibility(View.GONE);
        }

        // The sleep card depends only on getSelectedApps; its times are shown only when that list
        // has apps.
        if (((NewOnboardingFreeTrialActivity) getActivity()).getSelectedApps().size() > 0) {

            binding.sleepingSummary.getRoot().setVisibility(View.VISIBLE);
            // The to-bed time pairs getDefaultLimitMinutes with getSessionLimitMinutes, zero
            // padded to two digits: 22 and 5 read 22:05.
            binding.sleepingSummary.toBedTimeButton.setText(String.format(Locale.getDefault(), "%02d:%02d", ((NewOnboardingFreeTrialActivity) getActivity()).getDefaultLimitMinutes(), ((NewOnboardingFreeTrialActivity) getActivity()).getSessionLimitMinutes()));
            // The out-of-bed time pairs getDefaultBreakMinutes with getBreakMinutes: 7 and 30 read
            // 07:30.
            binding.sleepingSummary.outOfBedTimeButton.setText(String.format(Locale.getDefault(), "%02d:%02d", ((NewOnboardingFreeTrialActivity) getActivity()).getDefaultBreakMinutes(), ((NewOnboardingFreeTrialActivity) getActivity()).getBreakMinutes()));

            setupAppList(binding.sleepingSummary.selectedAppsRecyclerView, ((NewOnboardingFreeTrialActivity) getActivity()).getSelectedApps());


        } else {

            binding.sleepingSummary.getRoot().setVisibility(View.GONE);
        }

    }

    private static void onAppItemClick(int position) {

    }

    private void setupAppList(RecyclerView recyclerView, List<InstalledApp> theApps) {

        // A new adapter is built over the given list on each refresh, with no cap on visible
        // icons.
        SelectedAppsAdapter adapter = new SelectedAppsAdapter(theApps, getActivity(), SelectedAppsAdapter.IconSize.LARGE.toString(), (pos) -> {
           onAppItemClick(pos);
        });

        // Set up the RecyclerView with a horizontal layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only inflates the layout. The cards are filled in setUserVisibleHint, which expects the binding to already
     * exist.
     */
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle b) {

        binding = OnboardingPageSummaryBinding.inflate(inf);

        return binding.getRoot();
    }

    /**
     * ViewPager2 resumes the page it shows and never calls setUserVisibleHint, so the page tells
     * itself here.
     */
    @Override
    protected void onResumeSetup() {
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A false hint is passed on but otherwise ignored, so hiding the page neither clears the
        // cards nor logs.
        if (isVisibleToUser) {
            refreshSummary();
            // Logged after refreshSummary on each visible call, so every resume adds one event.
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.onboardingSummaryView, getActivity());
        }
    }
}
