package app.charts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.app.floatingapptimer.com.AppPickerView;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.model.TimeSaving;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import app.binding.TimeChallengeSettingSheetBinding;
import app.cards.FeatureAvailability;
import app.cards.TimeSavingCard;
import app.db.AppCategory;
import app.util.AppConstants;
import app.util.TimeFormatter;

/**
 * The time-challenge bottom sheets: the grid of apps suggested for a challenge, and the sheet that
 * sets one app's daily limit, which ProgressActivity turns into that app's challenge.
 */
public class SuggestionDispatcher {
    Context context;
    int minutes;

    public SuggestionDispatcher(Context context) {
        this.context = context;
    }

    /**
     * Receives the limit chosen in the sheet; 0 removes the limit.
     */
    public interface LimitCallback {
        void onLimit(int minutes, boolean notify);
    }

    /**
     * Shows the suggested apps as a grid; a tap opens that app's progress screen with the
     * challenge suggested.
     */
    public void dispatch(TimeSavingCard.SuggestionListener listener, List<InstalledApp> suggestedApps) {
        BottomSheetDialog sheet = new BottomSheetDialog(context, R.style.CustomBottomSheetDialog);
        GridView grid = new GridView(context);
        grid.setId(R.id.gridView);
        grid.setNumColumns(4);
        new AppPickerView(context, grid).setMassiveApps(suggestedApps);
        sheet.setContentView(grid);
        sheet.show();
    }

    /**
     * The limit sheet for one app. It starts at the current limit, or at the app's average when
     * there is none; the arrows change it by ten minutes or an hour. The daily-limit block, when
     * there is one, is shown under it.
     */
    public void show(FeatureAvailability gate, AppLimitBlock limitBlock, boolean notifyOnOpen, int limitMinutes,
                     AppCategory category, int averageMinutes, TimeSaving timeSaving, InstalledAppData app,
                     LimitCallback onLimitSet) {
        BottomSheetDialog sheet = new BottomSheetDialog(context, R.style.CustomBottomSheetDialog);
        TimeChallengeSettingSheetBinding binding = TimeChallengeSettingSheetBinding.inflate(LayoutInflater.from(context));
        sheet.setContentView(binding.getRoot());

        minutes = limitMinutes > 0 ? limitMinutes : averageMinutes;
        binding.appIcon.setImageDrawable(app.getAppIcon());
        binding.actionText.setText(app.getAppLabel());
        binding.todayTimeText.setText("Today: " + TimeFormatter.formatSecondsMinutes(app.getSecondsToday()));
        binding.averageTimeText.setText("Average: " + TimeFormatter.formatHoursMinutesCompact(averageMinutes));
        if (timeSaving != null) {
            binding.recommendedTimeText.setText("Time to beat: " + TimeFormatter.formatSecondsMinutes(timeSaving.getToBeatTime()));
        } else {
            binding.recommendedTimeText.setVisibility(View.GONE);
        }
        binding.blockAnimation.getRoot().setVisibility(View.GONE);
        binding.timeLimitText.setText(TimeFormatter.formatHoursMinutesCompact(minutes));
        binding.buttonLeftA.setOnClickListener(v -> changeMinutes(binding, -AppConstants.suggestionStepMinutes));
        binding.buttonRightA.setOnClickListener(v -> changeMinutes(binding, AppConstants.suggestionStepMinutes));
        binding.buttonLeftB.setOnClickListener(v -> changeMinutes(binding, -AppConstants.minutesPerHour));
        binding.buttonRightB.setOnClickListener(v -> changeMinutes(binding, AppConstants.minutesPerHour));

        binding.editUsageBlockButton.setVisibility(View.GONE);
        if (limitBlock != null) {
            binding.blockadeText.setText("Blocked after " + TimeFormatter.formatHoursMinutesCompact(limitBlock.getDurationLimit()));
        } else {
            binding.blockActionLayout.setVisibility(View.GONE);
        }
        binding.appOpenNotificationSwitch.setChecked(notifyOnOpen);

        binding.startChallengeButton.setOnClickListener(v -> {
            onLimitSet.onLimit(minutes, binding.appOpenNotificationSwitch.isChecked());
            sheet.dismiss();
        });
        binding.primaryButton.setText("Remove limit");
        binding.primaryButton.setVisibility(limitMinutes > 0 ? View.VISIBLE : View.GONE);
        binding.primaryButton.setOnClickListener(v -> {
            onLimitSet.onLimit(0, binding.appOpenNotificationSwitch.isChecked());
            sheet.dismiss();
        });
        binding.secondaryButton.setText("Cancel");
        binding.secondaryButton.setOnClickListener(v -> sheet.dismiss());
        binding.extraButton.setVisibility(View.GONE);
        sheet.show();
    }

    private void changeMinutes(TimeChallengeSettingSheetBinding binding, int step) {
        minutes = Math.max(0, minutes + step);
        binding.timeLimitText.setText(TimeFormatter.formatHoursMinutesCompact(minutes));
    }
}
