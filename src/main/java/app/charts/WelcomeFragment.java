package app.charts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.floatingapptimer.com.BaseFragment;
import com.app.floatingapptimer.com.NewOnboardingFreeTrialActivity;
import com.app.floatingapptimer.com.model.User;

import app.binding.OnboardingStepWelcomeBinding;
import app.blocking.AppPreferences;
import app.db.AppTimerDbHelper;

/**
 * First onboarding page: asks the user's name. Confirming it from the keyboard stores it on the
 * user, marks the name step done, shows the wizard's buttons and moves to the next page.
 */
public class WelcomeFragment extends BaseFragment {
    OnboardingStepWelcomeBinding binding;

    public static WelcomeFragment newInstance() {
        Bundle args = new Bundle();
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = OnboardingStepWelcomeBinding.inflate(inflater, container, false);
        binding.nameText.setOnEditorActionListener((textView, actionId, event) -> saveName());
        return binding.getRoot();
    }

    /**
     * An empty name is not accepted: the field keeps the focus.
     */
    private boolean saveName() {
        String name = binding.nameText.getText().toString().trim();
        if (name.isEmpty()) {
            return true;
        }
        User user = User.getCurrentUser(getActivity());
        user.setName(name);
        User.updateUserName(user, AppTimerDbHelper.getInstance(getActivity()).getWritableDatabase());
        AppPreferences.putBooleanPref(AppPreferences.newOnboardingCompletedTheNameBitKey, getActivity(), true);
        hideKeyboard((EditText) binding.nameText, getActivity());
        ((NewOnboardingFreeTrialActivity) getActivity()).showPageAndAdvance();
        return true;
    }

    public void showSavedName() {
        binding.nameText.setText(User.getCurrentUser(getActivity()).getName());
    }

    @Override
    protected void onResumeSetup() {
        if (AppPreferences.getBooleanPref(AppPreferences.newOnboardingCompletedTheNameBitKey, getActivity())) {
            showSavedName();
        }
    }
}
