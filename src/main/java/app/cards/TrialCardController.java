/*
 * Builds two first-day cards: a welcome card whose button moves onboarding on to the name card,
 * and a trial card that shows recent usage and links to the purchase screen. Both compare today's
 * date, formatted with DateFormats.dateFormat, with the firstDay string and do nothing on other
 * days. The welcome button records the press, rearranges the card's views and asks the
 * ProfileBuilderCard given to showFirstDay to show itself.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.billing.PurchaseActivity;

import java.util.Date;

import app.ads.AdManager;
import app.blocking.AppPreferences;
import app.readings.ReadingsListFragment;
import app.util.DateFormats;
import app.util.ViewUtils;
import analytics.AnalyticsEvents;

public class TrialCardController {
    Context context;
    /**
     * Set after the first handled button press, so repeated taps do nothing.
     */
    boolean dismissed = false;

    public TrialCardController(Context context, String firstDay) {
        this.context = context;
        this.firstDay = firstDay;
    }

    String firstDay;

    /**
     * true hides the welcome and first cards and the title while showing the path icon and button;
     * false hides every one of these views. pathIcon is the only view checked for null.
     */
    private void setFirstDayVisible(boolean visible) {
        if (visible) {
            ViewUtils.setVisible(firstCard, false);
            ViewUtils.setVisible(welcomeCard, false);
            if (pathIcon != null) {
                ViewUtils.setVisible(pathIcon, true);
            }
            ViewUtils.setVisible(titleText, false);
            ViewUtils.setVisible(coolButton, true);
        } else {
            titleText.setVisibility(View.GONE);
            firstCard.setVisibility(View.GONE);
            welcomeCard.setVisibility(View.GONE);
            coolButton.setVisibility(View.GONE);
            if (pathIcon != null) {
                pathIcon.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The pressed preference is written before showProfileCard, which returns early unless
     * isPressedOkCoolDayOne holds.
     */
    private void onCoolClicked(LinearLayout parent, ReadingsListFragment.FragmentCallbacks listener, View v) {
        if (!dismissed) {
            AppPreferences.setPressedOkCoolDayOne(context);
            setFirstDayVisible(true);
            profileCard.showProfileCard(parent, listener);
            listener.onDayChanged();
            dismissed = true;
        }
    }
    /**
     * Without an active local trial the card is built only when hard is true; with an active trial
     * it is built on the first day whatever hard is. Each qualifying call inflates and adds a new
     * card.
     */
    public void showTrialExpired(LinearLayout parent, AdManager billingState, boolean hard) {
        String todayDate = DateFormats.dateFormat.format(new Date());
        if (!todayDate.equals(this.firstDay)) {
            // dont show on other days
            return;
        }
        if (!billingState.isLocalTrialActive()) {
            if (!hard) {
                return;
            }
        }
        trialCard = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.local_trial_expired_card, null);
        LinearLayout summaryParentLl = trialCard.findViewById(R.id.readingsSummaryParentLl);
        UsageCard usageCard = new UsageCard(context, this.firstDay);
        usageCard.attachTo(summaryParentLl);
        // The embedded usage summary loads five days.
        usageCard.reloadForDays(5);

        Button tryBtn = trialCard.findViewById(R.id.tryBtn);
        tryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.localTrialExpiredTryClicked, context);
                context.startActivity(new Intent(context, PurchaseActivity.class));
            }
        });
        // The hard variant removes the main title and replaces the subtitle text.
        if (hard) {
            TextView titleMainTv = trialCard.findViewById(R.id.titleMainTv);
            titleMainTv.setVisibility(View.GONE);
            TextView subtitleTv = trialCard.findViewById(R.id.subtitleTv);
            subtitleTv.setText(R.string.when_free_trial_ends);

        }

        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.localTrialExpiredDrawn, context);
        parent.addView(trialCard);
    }
    ImageView pathIcon;
    TextView titleText;
    LinearLayout welcomeCard;
    LinearLayout firstCard;
    Button coolButton;
    ProfileBuilderCard profileCard;
    LinearLayout trialCard;

    /**
     * Returns 1 when the welcome card was added and 0 when it was skipped: not the first day,
     * button already pressed, or already shown by this instance.
     */
    public int showFirstDay(LinearLayout parentLl, ProfileBuilderCard profileBuilderCard, ReadingsListFragment.FragmentCallbacks listener) {
        String todayDate = DateFormats.dateFormat.format(new Date());
        if (!firstDay.equals(todayDate) || AppPreferences.isPressedOkCoolDayOne(context)) {
            return 0;
        }
        if (shown) {
            return 0;
        }
        this.profileCard = profileBuilderCard;
        this.card = LayoutInflater.from(context).inflate(R.layout.large_text_card_first_day, null);
        this.pathIcon = card.findViewById(R.id.pathIv);
        this.titleText = card.findViewById(R.id.textView2);
        this.welcomeCard = card.findViewById(R.id.welcomeCard);
        this.firstCard = card.findViewById(R.id.firstCard);
        this.coolButton = card.findViewById(R.id.coolBtn);
        parentLl.addView(card);
        bindCoolButton(parentLl, listener);
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.sawWelcomeCard, context);
        shown = true;
        return 1;
    }
    boolean shown;

    private void bindCoolButton(LinearLayout parent, ReadingsListFragment.FragmentCallbacks listener) {
        coolButton.setOnClickListener(view -> onCoolClicked(parent, listener, view));
    }

    View card;
}
