/*
 * Onboarding page where the user picks how the device will be used. A RoleChooser is bound to the
 * card layout when the view is created. Through two callbacks it switches the prompt text and icon
 * between a parent-on-child's-device message and an adult message. Leaving the page disposes the
 * chooser.
 */
package app.charts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.binding.OnboardingPageBinding;

import com.app.floatingapptimer.com.BaseFragment;
import com.app.floatingapptimer.com.R;

public class DeviceRoleFragment extends BaseFragment {
    OnboardingPageBinding binding;
    RoleChooser chooser;


    static public DeviceRoleFragment newInstance() {
        Bundle args = new Bundle();

        DeviceRoleFragment fragment = new DeviceRoleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                   final Bundle savedInstanceState) {

        binding = OnboardingPageBinding.inflate(inflater);

        chooser = new RoleChooser(getActivity());
        // The first Runnable shows the parent text and icon and the second shows the adult ones;
        // RoleChooser decides which one fires.
        chooser.setup(binding.cardParentLayout,()->showParentText(),()->showAdultText());

        return binding.getRoot();
    }

    private void showParentText() {
        binding.promptText.setText(getString(R.string.you_are_a_parent_installing_this_app_on_your_children_s_device));
        binding.icon.setImageResource(R.drawable.child_phone);
    }

    private void showAdultText() {
        binding.promptText.setText(getString(R.string.you_are_an_adult_instal));
        binding.icon.setImageResource(R.drawable.adult_phone);
    }

    @Override
    protected void onResumeSetup() {

    }

    @Override
    public void onPageLeave() {
        disposeChooser();
    }

    /**
     * Needs onCreateView to have run, since chooser is only created there.
     */
    void disposeChooser() {
        chooser.dispose();
    }
}
