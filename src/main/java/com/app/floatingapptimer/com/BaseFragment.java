package com.app.floatingapptimer.com;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.util.DialogHelper;

/**
 * Base for the onboarding pages. It supplies vibrator and preferences and forwards onResume to
 * onResumeSetup. onPageNext and onPageLeave do nothing unless overridden.
 */
public abstract class BaseFragment extends Fragment {

    Vibrator vibrator;
    boolean inSelection = false;
    DialogHelper preferences;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        preferences = new DialogHelper(getActivity());
        // Null until onCreate has run. Subclass click handlers call it directly.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeSetup();
    }

    public void onPageNext() {

    }

    public void onPageLeave() {

    }

    protected abstract void onResumeSetup();

    public boolean isDarkMode() {

        // Keeps only the night bits of uiMode before comparing.
        int darkModeFlag = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return darkModeFlag == Configuration.UI_MODE_NIGHT_YES;

    }

    public void hideKeyboard(EditText editText, Context context) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
