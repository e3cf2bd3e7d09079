/*
 * Adds a banner showing the number of days since the local trial started to a holder layout. It
 * appears only while the trial is active and has not been dismissed on the same day count.
 * showIfNeeded decides whether to show it, and addCountdownView inflates it, wires the close and
 * tap actions and logs that it was drawn. Both closing and tapping store the current day count as
 * dismissed, so the banner stays away until the count changes.
 */
package app.blocking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;

import analytics.AnalyticsEvents;
import app.ads.AdManager;
import app.util.AppConstants;
import app.util.DateFormats;
import app.util.ViewUtils;

public class TrialCountdownBanner {

    Context context;
    AdManager settings;

    public TrialCountdownBanner(Context context, AdManager settings) {
        this.context = context;
        this.settings = settings;
    }

    private void addCountdownView(LinearLayout testHolder, final int days) {
        LayoutInflater linf = LayoutInflater.from(context);
        final LinearLayout localTrialCountdown = (LinearLayout) linf.inflate(
                R.layout.local_trial_countdown_c, null);

        TextView textTv = localTrialCountdown.findViewById(R.id.countDaysTv);
        // Appending an empty string makes this the CharSequence overload; an int passed to setText
        // would be taken as a resource id.
        textTv.setText(days + "");

        ImageButton closeBtn = localTrialCountdown.findViewById(R.id.closeIv);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hideView(localTrialCountdown, true);
                AppPreferences.setDismissedLocalTrialCountdownOnDay(context, days);
            }
        });

        localTrialCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.newLocalTrialCountdownClicked, context);
                AppBottomSheets.showLocalTrialExplain(context, days);
                ViewUtils.hideView(localTrialCountdown, true);
                AppPreferences.setDismissedLocalTrialCountdownOnDay(context, days);
            }
        });

        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.newLocalTrialCountdownDrawn, context);
        // The holder is not cleared first, so each call adds another banner.
        testHolder.addView(localTrialCountdown);
    }

    public void showIfNeeded(LinearLayout testHolder) {
        int days = (int) DateFormats.daysSince(settings.getAccount().getLocalTrialStartDate());
        // No banner once the day count reaches maxFreeBlocksC.
        if (AppConstants.maxFreeBlocksC <= days) {
            return;
        }

        int oldDays = AppPreferences.getDismissedLocalTrialCountdownOnDay(context);
        // For example, a banner dismissed on day 3 stays hidden for the rest of day 3 and shows
        // again on day 4.
        if (days == oldDays) {
            return;
        }

        // days > 0 keeps the banner off the day the trial starts.
        if (settings.isLocalTrialActive() && days > 0) {
            addCountdownView(testHolder, days);
        }

    }

}
