/*
 * Builds bottom-sheet dialogs: a grid of usage suggestions, a category picker with a good-app
 * switch, and a static trial explanation. showSuggestions filters recently recorded apps against a
 * package list from AppCategory and hands each match to addAppRow, which compares two four-day
 * usage averages and adds a clickable row. A row click goes through openProgress, which dismisses
 * the sheet before opening the progress screen. showCategoryDialog reports the picked category
 * through the caller's callback and writes the good-app flag to the database on every toggle. The
 * instance methods share only the Context given to the constructor.
 */
package app.blocking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import co.lujun.androidtagview.TagContainerLayout;

import com.app.floatingapptimer.com.AllAppsActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.model.AppAverage;
import com.app.floatingapptimer.com.model.InstalledApp;
import com.app.floatingapptimer.com.model.InstalledAppData;
import com.app.floatingapptimer.com.progress.ProgressActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.time.LocalDate;
import java.util.List;

import analytics.AnalyticsEvents;
import app.binding.AvgChangeBinding;
import app.binding.AvgChangeSheetBinding;
import app.db.AppCategory;
import app.db.AppTimerDbHelper;
import app.db.InstalledAppsHelper;
import app.util.DateFormats;
import app.util.DialogHelper;
import app.util.TimeFormatter;

public class AppBottomSheets {
    /**
     * Used by every instance method for inflation, resources, database access and starting
     * activities.
     */
    Context context;


    public AppBottomSheets(Context context){
        this.context = context;
    }

    /**
     * Adds one app to verticalRow and returns true. It returns false without adding anything when
     * the recent average formats to null or "-", so the caller can reuse the slot. The recent
     * window runs from four days ago to today and the earlier one from eight days ago to four days
     * ago, so the date four days back is passed to both, once as an end and once as a start.
     */
    private boolean addAppRow(BottomSheetDialog suggestionsSheet, LinearLayout verticalRow, InstalledApp appData) {

        AvgChangeBinding app = AvgChangeBinding.inflate(LayoutInflater.from(context));

        LocalDate nowDate = LocalDate.now();

        AppAverage appAvgOne = InstalledAppData.getAverageForTimeRange(context, appData.getAppPackage(),
                DateFormats.dateFormatter.format(nowDate.minusDays(4)), DateFormats.dateFormatter.format(nowDate));

        AppAverage appAvgTwo = InstalledAppData.getAverageForTimeRange(context, appData.getAppPackage(),
                DateFormats.dateFormatter.format(nowDate.minusDays(8)), DateFormats.dateFormatter.format(nowDate.minusDays(4)));

        app.appIcon.setImageDrawable(appData.getAppIcon());
        String avgUsageText = TimeFormatter.formatHoursMinutesCompact(appAvgOne.getAverageMinutes());

        if (avgUsageText == null || avgUsageText.equals("-")) return false;

        app.avg.setText(avgUsageText);

        // A green down arrow means the recent average is lower, and equal averages fall through to
        // the red up arrow. For example, 40 recent minutes against 55 earlier shows green, and 55
        // against 55 shows red.
        if (appAvgOne.getAverageMinutes() < appAvgTwo.getAverageMinutes()) {
            app.avg.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources()
                    .getDrawable(R.drawable.baseline_arrow_drop_down_24_green), null);
        } else {
            app.avg.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources()
                    .getDrawable(R.drawable.baseline_arrow_drop_up_24_red), null);
        }

        LayoutParamsHelper.applyLozengeWrapLayout(context, app.getRoot());

        // The listener captures this sheet so the click can dismiss it before opening the progress
        // screen.
        app.getRoot().setOnClickListener((view) -> openProgress(suggestionsSheet, appData, view));

        verticalRow.addView(app.getRoot());

        return true;
    }

    private void openProgress(BottomSheetDialog suggestionsSheet, InstalledApp
            appData, View view) {
        // Dismissed first so the sheet is no longer showing when the user comes back from the
        // progress screen.
        suggestionsSheet.dismiss();

        Intent intent = new Intent(context, ProgressActivity.class);

        intent.putExtra("package", appData.getAppPackage());

        context.startActivity(intent);
    }

    /**
     * Static so it can be shown from any Context without an AppBottomSheets instance. The layout
     * must contain moreInfo and okBtn, otherwise findViewById returns null and the listener calls
     * below throw.
     */
    public static void showLocalTrialExplain(Context context, int daysRemaining) {
        BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialog);

        dialog.setContentView(R.layout.local_trial_explain_bottom_sheet);

        // The window background is replaced with the transparent colour so only the sheet layout's
        // own background is visible.
        ColorDrawable transparent = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        dialog.getWindow().setBackgroundDrawable(transparent);

        Button moreInfo = dialog.findViewById(R.id.moreInfo);
        Button ok = dialog.findViewById(R.id.okBtn);

        moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upgrade click is logged before the purchase screen opens, and the sheet
                // closes after the launch.
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.newLocalTrialCountdownUpgradesClick,
                        context);

                Intent purc = new Intent(context, PurchaseActivity.class);
                context.startActivity(purc);
                dialog.dismiss();

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Shows one app's icon and label with category tags. Choosing a tag passes its name to
     * callback and closes the sheet, while the good-app switch saves at once and leaves the sheet
     * open. shouldReverse only toggles sort-by-time on the tag manager.
     */
    public void showCategoryDialog(InstalledApp appData, boolean shouldReverse,
                                   DialogHelper.StringCallback callback) {
        BottomSheetDialog timeSavingDialog = new BottomSheetDialog(context, R.style.CustomBottomSheetDialog);

        timeSavingDialog.setContentView(R.layout.select_category_bottom_sheet);

        ColorDrawable transparent = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        timeSavingDialog.getWindow().setBackgroundDrawable(transparent);

        ImageView appIconIv = timeSavingDialog.findViewById(R.id.appIconIv);
        TextView appNameTv = timeSavingDialog.findViewById(R.id.appNameTv);
        SwitchCompat goodAppSwitch = timeSavingDialog.findViewById(R.id.switchGoodApp);

        appIconIv.setImageDrawable(appData.getAppIcon());
        appNameTv.setText(appData.getAppLabel());

        TagContainerLayout tagContainer = timeSavingDialog.findViewById(R.id.tagcontainerLayout);

        // Untracked, manage-tag and group-by-app options are switched off. These flags are set
        // before populateDefaultTags so they are in place when the tags are built.
        CategoryTagManager categoryTagManager = new CategoryTagManager(context);
        categoryTagManager.setShowUntrackedEnabled(false);
        categoryTagManager.setSortByTimeEnabled(shouldReverse);
        categoryTagManager.setShowManageTagEnabled(false);
        categoryTagManager.setGroupByAppEnabled(false);

        categoryTagManager.populateDefaultTags(context, tagContainer, new CategoryTagManager.CategoryTagListener() {
            @Override
            public void onCategoryEdited(String categoryName, int id) {
                callback.onText(categoryName);
                timeSavingDialog.dismiss();
            }

            @Override
            public void onAllAppsTag(String categoryName) {

            }

            @Override
            public void onTagLongPressed(String categoryName) {
                // A long press only shows the category name as a toast and does not select it.
                Toast.makeText(context, categoryName, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNewCategory() {

            }

            @Override
            public void onUndefinedTag() {

            }

            @Override
            public void onManageTags() {
                // Closes the picker and opens the all-apps screen with selectCategoryExtra set to
                // true. callback is not called on this path.
                timeSavingDialog.dismiss();

                Intent mangeTags = new Intent(context, AllAppsActivity.class);
                mangeTags.putExtra(AllAppsActivity.selectCategoryExtra, true);
                context.startActivity(mangeTags);
            }

            @Override
            public void onGoodAppsTag() {

            }
        });

        // Holds the stored settings for this package. The switch listener below changes and saves
        // this same object, so each save also writes whatever else it holds.
        InstalledAppData appDataSettings = InstalledAppData.getAppDataSettings(AppTimerDbHelper
                .getInstance(context).getReadableDatabase(), appData.getAppPackage(),
                InstalledAppsHelper.getInstance(context));

        // Set before the listener is attached, so restoring the stored state does not trigger a
        // save.
        if (appDataSettings.isAppGood()) {
            goodAppSwitch.setChecked(true);
        }

        goodAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Both branches write the full settings row, and only the good flag differs
                // between them.
                if (b) {
                    appDataSettings.setAppGood(true);
                    InstalledAppData.saveAppSettings(AppTimerDbHelper
                            .getInstance(context)
                            .getWritableDatabase(), appDataSettings);
                } else {
                    appDataSettings.setAppGood(false);
                    InstalledAppData.saveAppSettings(AppTimerDbHelper
                            .getInstance(context)
                            .getWritableDatabase(), appDataSettings);

                }
            }
        });

        timeSavingDialog.show();
    }

    /**
     * Fills at most fifteen slots, three to a row, then shows the sheet even when no app
     * qualified.
     */
    public void showSuggestions() {
        BottomSheetDialog suggestionsSheet = new BottomSheetDialog(context, R.style.CustomBottomSheetDialog);

        AvgChangeSheetBinding sheet = AvgChangeSheetBinding.inflate(LayoutInflater.from(context));

        suggestionsSheet.setContentView(sheet.getRoot());

        // A recently recorded app is kept only if its package is in the list from AppCategory.
        // List order decides which apps get the slots.
        List<InstalledApp> installedApps = InstalledAppData.getLastRecordedApps(AppTimerDbHelper
                .getInstance(context).getReadableDatabase(), 80,
                InstalledAppsHelper.getInstance(context));

        List<String> packagesList = AppCategory.getSocialVideoGamePackages(AppTimerDbHelper.getInstance
                (context).getReadableDatabase(), context);

        // Index 0 is a placeholder so the 1-based slot counter maps directly: ceil(slot / 3) gives
        // 1 for slots 1–3, 2 for slots 4–6, and so on up to 5 for slots 13–15.
        View parentRows[] = new View[]{null, sheet.parentALayout, sheet.parentBLayout,
                sheet.parentCLayout, sheet.parentDLayout, sheet.parentELayout};

        int numberOfApps = 1;

        for (int i = 0; i < installedApps.size(); i++) {
            if (packagesList.contains(installedApps.get(i).getAppPackage())) {
                // five rows of three apps each
                if (numberOfApps == 16) break;

                // For example, slot 7 gives ceil(7 / 3f) = ceil(2.33) = 3, which is the
                // parentCLayout row.
                LinearLayout verticalRow = (LinearLayout) parentRows[(int) Math.ceil(numberOfApps / 3f)];

                // A rejected app does not advance the counter, so the next qualifying app takes
                // the same slot.
                if (!addAppRow(suggestionsSheet, verticalRow, installedApps.get(i))) continue;

                numberOfApps++;
            }
        }

        suggestionsSheet.show();
    }

}
