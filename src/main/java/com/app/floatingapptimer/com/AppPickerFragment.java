/*
 * Runs the onboarding page where the user picks apps and a sleep schedule, keeping the chosen apps
 * in the static AllAppsActivity.selectedApps list rather than in the fragment. onCreateView resets
 * that list, seeds it with recommended apps, shows it in a horizontal row and binds a
 * SleepingTimeline to the schedule controls. The apps button opens AllAppsActivity, and each
 * onResume redraws the button and row from whatever the list then holds. When the page is left,
 * saveSchedule copies the list, a profile built from the checkboxes and timeline, and the
 * timeline's start and end values into the host NewOnboardingFreeTrialActivity.
 */
package com.app.floatingapptimer.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import analytics.AnalyticsEvents;

import app.binding.OnboardingStepSleepBinding;
import app.blocking.SleepingTimeline;
import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.ViewUtils;

import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.InstalledApp;

import java.util.ArrayList;
import java.util.List;

public class AppPickerFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; every setup method reads views through it, so none of them may run
     * earlier.
     */
    OnboardingStepSleepBinding binding;

    /**
     * Owns the sleep time controls bound to binding.sleepSchedSettings; buildSleepSchedule and
     * saveSchedule read its hour and minute fields.
     */
    SleepingTimeline scheduleController;
    /**
     * Stays null until loadApps builds it over the shared list.
     */
    SelectedAppsAdapter adapter;

    /**
     * 0 until a mode button is tapped, then 1 for the yes button or 2 for the no button.
     */
    int selectedMode = 0;



    public AppPickerFragment() {}

    public static AppPickerFragment newInstance() {
        Bundle args = new Bundle();
        AppPickerFragment fragment = new AppPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Adds the social, video and game recommendations to the shared AllAppsActivity.selectedApps
     * list. onCreateView calls it once, so an app the user removes in the picker stays removed.
     */
    private void addRecommendedApps() {

        InstalledAppsHelper appsHelper = InstalledAppsHelper.getInstance(getActivity());
        List<InstalledApp> recommendedApps = AppCategory.getSocialVideoGameApps(AppTimerDbHelper.getInstance(getActivity()).getReadableDatabase(), getActivity(), appsHelper);

        // addAll appends without checking for duplicates, so this relies on onCreateView having
        // replaced the list with an empty one just before.
        AllAppsActivity.selectedApps.addAll(recommendedApps);
    }

    /**
     * Shows the shared AllAppsActivity.selectedApps list.
     */
    private void loadApps() {
        // An existing adapter is reused across resumes; one is built only when the shared list
        // exists. It gets no maxVisible, so every selected app is drawn at LARGE size.
        if (adapter == null && AllAppsActivity.selectedApps != null) {
            adapter = new SelectedAppsAdapter(AllAppsActivity.selectedApps, getActivity(), SelectedAppsAdapter.IconSize.LARGE.toString(), (pos) -> {
                onAppSelected(pos);
            });
        }

        // Set up the RecyclerView with a horizontal layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // A new horizontal layout manager is set on every call, even when the adapter is reused.
        binding.selectedAppsList.setLayoutManager(layoutManager);
        binding.selectedAppsList.setAdapter(adapter);
    }

    private AppBlockingProfile buildSleepSchedule() {

        // Each of the seven day checkboxes becomes one weekday flag of the profile, Monday first.
        boolean isMon = binding.checkBoxMon.isChecked();
        boolean isTue = binding.checkBoxTue.isChecked();
        boolean isWed = binding.checkBoxWed.isChecked();
        boolean isThu = binding.checkBoxThur.isChecked();
        boolean isFri = binding.checkBoxFri.isChecked();
        boolean isSat = binding.checkBoxSat.isChecked();
        boolean isSun = binding.checkBoxSun.isChecked();


        String title = getActivity().getString(R.string.my_sleep_schedule);

        // applyModeFields runs before the eight hour and minute fields are read below, so the
        // profile gets their values as they stand after that call.
        scheduleController.applyModeFields();

        // The fixed boolean and numeric literals are the same for every user; only the times and
        // weekday flags vary with input.
        return new AppBlockingProfile(title,
                scheduleController.firstHour, scheduleController.firstMinute,
                scheduleController.secondHour, scheduleController.secondMinute,
                scheduleController.thirdHour, scheduleController.thirdMinute,
                scheduleController.fourthHour, scheduleController.fourthMinute,
                false, false, false, false, 0, 0, 0,
                isMon, isTue, isWed, isThu, isFri, isSat, isSun,
                false, true, true);
    }

    private void setupDayListeners() {
        // One listener serves all seven day boxes and fires on both checking and unchecking.
        CompoundButton.OnCheckedChangeListener listener = this::onDayToggled;

        binding.checkBoxMon.setOnCheckedChangeListener(listener);
        binding.checkBoxTue.setOnCheckedChangeListener(listener);
        binding.checkBoxWed.setOnCheckedChangeListener(listener);
        binding.checkBoxThur.setOnCheckedChangeListener(listener);
        binding.checkBoxFri.setOnCheckedChangeListener(listener);
        binding.checkBoxSat.setOnCheckedChangeListener(listener);
        binding.checkBoxSun.setOnCheckedChangeListener(listener);
    }

    private void setupExtras() {
    }

    private static void onAppSelected(int position) {

    }


    private void setupAppsButton() {
        binding.myAppsButton.setOnClickListener(this::openAllApps);
    }


    private void onDayToggled(CompoundButton button, boolean checked) {
        // 10 ms pulse. vibrator is set in BaseFragment.onCreate.
        vibrator.vibrate(10);
        ViewUtils.animateTap(button);
    }

    /**
     * Runs on every onResume, after BaseFragment's own onResume. With 3 apps the button reads "<my_apps> (3)".
     * With none, the list is hidden and the adapter dropped.
     */
    private void refreshAppsHeader() {
        if (AllAppsActivity.selectedApps != null && AllAppsActivity.selectedApps.size() > 0) {
            binding.myAppsButton.setText(getResources().getString(R.string.my_apps) + " (" + AllAppsActivity.selectedApps.size() + ")");
            binding.selectedAppsList.setVisibility(View.VISIBLE);
            loadApps();
        } else {
            // Dropping the adapter makes loadApps bind a fresh one the next time the list has
            // apps.
            adapter = null;
            binding.selectedAppsList.setVisibility(View.GONE);
            // With no apps the text is my_apps, a space resource and an arrow resource, with no
            // count.
            binding.myAppsButton.setText(getResources().getString(R.string.my_apps) + getResources().getString(R.string.space) + getResources().getString(R.string.arrow));
        }
    }

    private void setupModeButtons() {
        binding.sleepHabit.yesButton.setOnClickListener(this::selectFirstMode);
        binding.sleepHabit.noButton.setOnClickListener(this::selectSecondMode);
    }

    /**
     * The selection is not returned through the intent. refreshAppsHeader reads the static
     * AllAppsActivity.selectedApps again on onResume.
     */
    private void openAllApps(View v) {

        Intent intent = new Intent(getActivity(), AllAppsActivity.class);
        intent.putExtra(AllAppsActivity.selectAppsExtra, true);
        startActivity(intent);
    }

    private void selectFirstMode(View v) {
        this.selectedMode = 1;
        binding.sleepHabit.yesButton.setBackgroundResource(R.drawable.blue_button_round);
        binding.sleepHabit.noButton.setBackgroundResource(R.drawable.black_button_round);
    }

    private void selectSecondMode(View v) {
        this.selectedMode = 2;
        binding.sleepHabit.yesButton.setBackgroundResource(R.drawable.black_button_round);
        binding.sleepHabit.noButton.setBackgroundResource(R.drawable.blue_button_round);
    }

    /**
     * Does nothing while getActivity() returns null. The sleep start and end times go into fields named for
     * limits and breaks. BlockingSummaryFragment reads them back from those same getters as HH:MM,
     * so both sides must keep the same pairing.
     */
    public void saveSchedule() {
        if (getActivity() != null) {
            // The host activity gets the shared list object itself, not a copy, so later edits to
            // that list are seen there too. The timeline's sleepStartHour, startMinute,
            // sleepEndHour and endMinute fill the four minute fields in that order.
            AnalyticsEvents.logSimpleEvent(AnalyticsEvents.onboardingSleepingAccepted, getActivity());
            ((NewOnboardingFreeTrialActivity) getActivity()).selectedApps = new ArrayList<>();
            ((NewOnboardingFreeTrialActivity) getActivity()).selectedApps = AllAppsActivity.selectedApps;
            ((NewOnboardingFreeTrialActivity) getActivity()).blockingProfile = buildSleepSchedule();
            ((NewOnboardingFreeTrialActivity) getActivity()).defaultLimitMinutes = scheduleController.sleepStartHour;
            ((NewOnboardingFreeTrialActivity) getActivity()).sessionLimitMinutes = scheduleController.startMinute;
            ((NewOnboardingFreeTrialActivity) getActivity()).defaultBreakMinutes = scheduleController.sleepEndHour;
            ((NewOnboardingFreeTrialActivity) getActivity()).breakMinutes = scheduleController.endMinute;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup cont, Bundle b) {
        binding = OnboardingStepSleepBinding.inflate(inf);

        // A new list replaces the shared one and the adapter is cleared, so each new view starts
        // from the recommendations alone and the adapter binds to the new list rather than the old
        // one.
        AllAppsActivity.selectedApps = new ArrayList<>();
        adapter = null;
        scheduleController = new SleepingTimeline(getActivity());
        scheduleController.bind(binding.sleepSchedSettings);

        // Recommendations go in before loadApps so the first draw already shows them.
        addRecommendedApps();
        loadApps();
        setupAppsButton();
        setupExtras();
        setupModeButtons();
        setupDayListeners();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAppsHeader();
    }

    @Override
    public void onResumeSetup() {
    }

    @Override
    public void onPageLeave() {
        saveSchedule();
    }

    /**
     * Moving on to the next page clears the host activity's selected apps through
     * resetSelectedApps.
     */
    @Override
    public void onPageNext() {
        ((NewOnboardingFreeTrialActivity) getActivity()).resetSelectedApps();
    }
}
