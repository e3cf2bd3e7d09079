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
 * Base for the onboarding pages. It supplies vibrator and preferences and forwards b1 to
 * onResumeSetup. onPageNext and onPageLeave do nothing unless overridden.
 */
public abstract class BaseFragment extends Fragment {

    Vibrator vibrator;
    boolean inSelection = false;
    DialogHelper preferences;

    @Override
    public void G0(Bundle b) {
        super.G0(b);
        preferences = new DialogHelper(w());
        // Null until G0 has run. Subclass click handlers call it directly.
        vibrator = (Vibrator) D().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void b1() {
        super.b1();
        onResumeSetup();
    }

    public void onPageNext() {

    }

    public void onPageLeave() {

    }

    protected abstract void onResumeSetup();

    public boolean isDarkMode() {

        // Keeps only the night bits of uiMode before comparing.
        int darkModeFlag = D().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return darkModeFlag == Configuration.UI_MODE_NIGHT_YES;

    }

    public void hideKeyboard(EditText editText, Context context) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
