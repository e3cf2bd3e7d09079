/*
 * Drives the pause setting row: start binds the views and then either locks the row in its initial
 * disabled state or listens to the switch, while isEnabled reports the current value. The switch
 * is inverted, so checked means pausing is off, and enabled and the status texts follow each
 * toggle.
 */
package app.blocks.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.app.floatingapptimer.com.R;

import app.util.DialogHelper;

public class PauseSettingController {

    View rootView;
    Context context;
    boolean enabled;
    LinearLayout container;
    SwitchCompat pauseSwitch;
    TextView statusText;
    TextView iconText;
    TextView titleText;
    /**
     * Holds the value at construction; it picks which bindViews branch runs and never changes.
     */
    boolean initialEnabled;
    boolean changeLocked;

    public PauseSettingController(Context context, boolean enabled, View rootView, boolean changeLocked) {
        this.context = context;
        this.enabled = enabled;
        this.initialEnabled = enabled;
        this.rootView = rootView;
        this.changeLocked = changeLocked;
    }

    private void bindViews() {
        container = (LinearLayout) rootView.findViewById(R.id.canPauseParentLl);
        pauseSwitch = (SwitchCompat) rootView.findViewById(R.id.pausingEnabledSwitch);
        statusText = (TextView) rootView.findViewById(R.id.pausingEnabledDisabledTv);
        iconText = (TextView) rootView.findViewById(R.id.canPauseIconTv);
        titleText = (TextView) rootView.findViewById(R.id.seriousCommitmentTitleTv);

        // When pausing starts off, the row is dimmed, the switch is disabled and shown checked,
        // and the texts are set once. No listener is attached, so enabled stays false.
        if (!initialEnabled) {
            container.setAlpha(0.6f);
            pauseSwitch.setEnabled(false);
            pauseSwitch.setChecked(!initialEnabled);
            updateViews(); // update initial UI
        } else {
            // When pausing starts on, no text update runs here, so the status views show their
            // layout text until the first toggle.
            pauseSwitch.setOnCheckedChangeListener(this::onPauseToggled);
        }
    }
    // Handle compact switch change
    private void onPauseToggled(CompoundButton button, boolean isChecked) {
        // Turning the switch on while changeLocked is set shows a notice whose button does
        // nothing; the toggle still applies below.
        if (changeLocked && isChecked) {
            new DialogHelper(context).showConfirmDialog(context.getString(R.string.you_can_only_change_it_once), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Inverted: switch on means pausing is disabled
        enabled = !isChecked;
        updateViews();
    }

    // Update UI based on state
    private void updateViews() {
        statusText.setText(enabled
                ? context.getString(R.string.pausing_is_enabled)
                : context.getString(R.string.pausing_is_disabled));

        iconText.setAlpha(enabled ? 0.6f : 1f);
        titleText.setTextColor(enabled
                ? context.getResources().getColor(R.color.md_grey_600)
                : context.getResources().getColor(R.color.day_night_black));
    }

    // Binds the views and sets up the switch
    public void start() {
        // Must run before any toggle, since updateViews uses the views found here.
        bindViews();
    }

    // Whether pausing is enabled
    public boolean isEnabled() {
        return enabled;
    }
}
