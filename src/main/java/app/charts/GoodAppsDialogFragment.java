/*
 * Dialog that lists the user's good apps through AppPickerView and shows today's total good-app
 * time. It also has a button that opens AllAppsActivity in category-selection mode. The view is
 * inflated in onCreateView, and the window is widened to full width in onActivityCreated. Each
 * onResume reloads the app list and recomputes today's total from AppUsageHelper.
 */
package app.charts;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.blocking.AppUsageHelper;
import app.util.DateFormats;
import app.util.TimeFormatter;

import com.app.floatingapptimer.com.AllAppsActivity;
import com.app.floatingapptimer.com.AppPickerView;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.model.UsageStatsUpdateForNotification;

import java.util.concurrent.TimeUnit;

public class GoodAppsDialogFragment extends DialogFragment {

    public static String TAG = "GoodAppsFragmentDialog";
    AppPickerView goodAppsController;
    View dialogView;
    TextView todayTimeText;
    UsageStatsUpdateForNotification usageStats;

    private void openAllApps(View v) {
        Intent i = new Intent(getActivity(), AllAppsActivity.class);
        i.putExtra(AllAppsActivity.selectCategoryExtra, true);
        getActivity().startActivity(i);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the dialog exists, so the width override applies to its window; without it
        // the window keeps the width its theme gives it.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        dialogView = inflater.inflate(R.layout.good_apps_dialog_fragment, container);

        todayTimeText = dialogView.findViewById(R.id.goodAppsTodayTv);

        Button assignButton = dialogView.findViewById(R.id.assignCategoriesBtn);
        assignButton.setOnClickListener((e) -> openAllApps(e));


        goodAppsController = new AppPickerView(getActivity(), dialogView);

        // requestFeature must be called before the dialog's content is set, which is why the title
        // is removed here while the view is still being created.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        dialogView.findViewById(R.id.closeIc).setOnClickListener((e) -> dismissDialog(e));

        return dialogView;
    }

    @Override
    public void onResume() {
        super.onResume();
        goodAppsController.loadGoodApps();

        usageStats = AppUsageHelper.getInstance(getActivity()).getUsageStats(getActivity(), "", false, DateFormats.today(), false);

        // getGoodAppsTotal is in seconds and toMinutes truncates: 5,430 seconds become 90 minutes,
        // and 59 seconds become 0.
        int minutes = (int) TimeUnit.SECONDS.toMinutes(usageStats.getGoodAppsTotal());

        // The label and the space string are joined and passed, together with the formatted
        // minutes, to TimeFormatter, which writes them into todayTimeText.
        TimeFormatter.setBoldSuffixText(getActivity().getString(R.string.good_apps_total_time_today) + getActivity().getString(R.string.space), TimeFormatter.formatHoursMinutesShort(minutes), todayTimeText, getActivity());
    }

    private void dismissDialog(View v) {
        getDialog().dismiss();
    }
}
