/*
 * Shows a count of pending actions on a badge and opens MessagesActivity when the badge is tapped.
 * bindTo does nothing until day-one onboarding is done. After that it makes the frame visible and
 * clickable, and shows getBadgeCount only when it is above zero. getBadgeCount adds one for each
 * of five independent checks: a stored preference, uncategorized apps, battery optimization, the
 * time-saving card and notification permission. Its result is therefore 0 to 5. Tapping records
 * the close time and hides the number at once.
 */
package app.cards;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ads.AdManager;
import ads.BannerAd;
import app.blocking.AppPreferences;
import app.blocking.PermissionHelper;
import app.db.AppCategory;
import app.db.InstalledAppsHelper;
import app.util.AppConstants;
import app.util.DateFormats;

import com.app.floatingapptimer.com.MessagesActivity;
import com.app.floatingapptimer.com.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class MessageBadge {
    Context context;
    String date;

    public MessageBadge(Context context) {
        this.context = context;
        this.date = this.date;
    }

    @SuppressLint({"UnsafeOptInUsageError"})
    public void bindTo(FrameLayout messageBadge) {
        // Returning here leaves the frame's visibility and click listener untouched, so before
        // onboarding the badge stays as the layout declares it.
        if (!AppPreferences.isDayOneOnboardingDone(this.context)) {
            return;
        }
        final TextView tvBadgeCount = (TextView) messageBadge.findViewById(R.id.badgeTv);
        messageBadge.setVisibility(0);
        // The listener is attached before the count check, so the frame opens messages even when
        // no number is shown.
        messageBadge.setOnClickListener(clickedView -> openMessages(tvBadgeCount, clickedView));
        int badgeCount = getBadgeCount();
        if (badgeCount == 0) {
            return;
        }
        tvBadgeCount.setVisibility(0);
        tvBadgeCount.setText("" + badgeCount);
    }

    private void openMessages(TextView tvBadgeCount, View clickedView) {
        BannerAd.destroyAll();
        // Recording this time keeps getBadgeCount at 0 for actionsPromptHiddenHours hours afterwards.
        AppPreferences.setClosedActionsCentrePromptTime(this.context, System.currentTimeMillis());
        tvBadgeCount.setVisibility(8);
        Intent i = new Intent(this.context, MessagesActivity.class);
        this.context.startActivity(i);
    }

    public static boolean needsNotificationPermission(Context ctx) {
        // Runtime notification permission exists from API 33, so older devices never count it.
        return Build.VERSION.SDK_INT >= 33 && !PermissionHelper.hasNotificationPermission(ctx);
    }

    private boolean hasUnreadMessages() {
        long closeTimestamp = AppPreferences.getClosedUnassignedCatsTimestamp(this.context);
        // For AppConstants.hoursPerDay hours after the uncategorized-apps prompt was closed, this
        // reports false whatever the app list holds.
        if (System.currentTimeMillis() < closeTimestamp + TimeUnit.HOURS.toMillis(AppConstants.hoursPerDay)) {
            return false;
        }
        InstalledAppsHelper cache = InstalledAppsHelper.getInstance(this.context);
        ArrayList<?> uncategorized = new ArrayList<>(cache.getAllApps2(AppCategory.undefinedValue, false));
        return uncategorized.size() != 0;
    }

    private boolean hasNeverRated() {
        return AppPreferences.getChildPhone(this.context) == 0;
    }

    private boolean needsBatteryOptimizationExemption() {
        // isIgnoringBatteryOptimizations only exists from API 23, so older devices are never
        // counted.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        PowerManager powerManager = (PowerManager) this.context.getSystemService("power");
        return !powerManager.isIgnoringBatteryOptimizations(AppConstants.packageName);
    }

    private boolean hasPendingReport() {
        String date = DateFormats.displayDateFormat.format(new Date());
        TimeSavingCard savingsCard = new TimeSavingCard(this.context, date, new AdManager(this.context));
        return savingsCard.shouldShowSuggestions();
    }

    int getBadgeCount() {
        String badgeDate = this.date;
        // A null date means no date restriction; a non-null date other than today yields 0.
        if (badgeDate != null && !DateFormats.isToday(badgeDate)) {
            return 0;
        }
        if (System.currentTimeMillis() < AppPreferences.getClosedActionsCentrePromptTime(this.context) + TimeUnit.HOURS.toMillis(AppConstants.actionsPromptHiddenHours)) {
            return 0;
        }
        // Example: getChildPhone is 0 and the app is not exempt from battery optimization, with
        // all other checks false, gives 1 + 1 = 2.
        int count = hasNeverRated() ? 1 : 0;
        if (hasUnreadMessages()) {
            count++;
        }
        if (needsBatteryOptimizationExemption()) {
            count++;
        }
        if (hasPendingReport()) {
            count++;
        }
        if (needsNotificationPermission(this.context)) {
            count++;
        }
        if (count == 0) {
            return 0;
        }
        return count;
    }
}
