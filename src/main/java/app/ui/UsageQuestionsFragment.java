/*
 * Onboarding step that shows four yes/no statements about phone use and records each answer in
 * memory. onCreateView inflates the binding and calls bindQuestions, which sets each statement's
 * text and wires its yes and no buttons through setupToggle under a question index from 0 to 3.
 * Selecting a button highlights it, dims its partner and stores true or false for that index.
 * Advancing the page passes control to the hosting onboarding activity to log an event.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.binding.OnboardingStepIntroQuestionsBinding;

import com.app.floatingapptimer.com.BaseFragment;
import com.app.floatingapptimer.com.NewOnboardingFreeTrialActivity;
import com.app.floatingapptimer.com.R;

import java.util.HashMap;
import java.util.Map;

public class UsageQuestionsFragment extends BaseFragment {
    OnboardingStepIntroQuestionsBinding binding;
    /**
     * Maps a question index to its answer. A repeated tap overwrites the earlier answer, and an
     * unanswered question has no entry.
     */
    Map<Integer, Boolean> selections;

    public UsageQuestionsFragment() {
        super();
        selections = new HashMap<>();
    }

    private void setupToggle(Button yesButton, Button noButton, int question) {
        // Both listeners capture the same button pair and index, so either tap restyles both
        // buttons.
        yesButton.setOnClickListener(view -> selectYes(yesButton, noButton, question, view));

        noButton.setOnClickListener(view -> selectNo(yesButton, noButton, question, view));
    }

    private void selectYes(Button yesButton, Button noButton, int question, View v) {
        yesButton.setBackgroundResource(R.drawable.blue_button_round);
        noButton.setBackgroundResource(R.drawable.black_button_round);
        selections.put(question, true);
    }

    private void selectNo(Button yesButton, Button noButton, int question, View v) {
        yesButton.setBackgroundResource(
            R.drawable.black_button_round);
        noButton.setBackgroundResource(
            R.drawable.blue_button_round);
        selections.put(question, false);
    }

    public static UsageQuestionsFragment newInstance() {
        Bundle args = new Bundle();

        UsageQuestionsFragment fragment = new UsageQuestionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResumeSetup() {

    }

    private void bindQuestions() {
        binding.questionA.questionText.setText(R.string.i_think_i_never_use_my_phone_more_than_2_hours_in_one_day);
        binding.questionB.questionText.setText(R.string.i_think_i_overuse_some_apps);
        binding.questionC.questionText.setText(R.string.i_think_using_my_phone_is_a_big_part_of_my_day);
        binding.questionD.questionText.setText(R.string.i_have_a_strong_will_power);

        setupToggle(binding.questionA.yesButton, binding.questionA.noButton, 0);
        setupToggle(binding.questionB.yesButton, binding.questionB.noButton, 1);
        setupToggle(binding.questionC.yesButton, binding.questionC.noButton, 2);
        setupToggle(binding.questionD.yesButton, binding.questionD.noButton, 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // binding must be assigned before bindQuestions runs, because bindQuestions reads every
        // question view through it.
        binding = OnboardingStepIntroQuestionsBinding.inflate(inflater);

        bindQuestions();

        return binding.getRoot();
    }

    @Override
    public void onPageNext() {
        // The cast requires the host to be NewOnboardingFreeTrialActivity; any other host throws
        // ClassCastException, and a detached fragment returns null here.
        NewOnboardingFreeTrialActivity onboardingActivity = (NewOnboardingFreeTrialActivity) getActivity();
        onboardingActivity.logSelectedAppsEvent();
    }
}
