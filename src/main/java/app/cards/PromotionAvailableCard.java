/*
 * Builds a promotion card and adds it to a given layout only when AdManager reports no membership,
 * the constructor's date string equals today's date in DateFormats.DAY_FORMAT, and
 * PromotionTimeoutHelper.shouldShowCard() agrees. A shown card may offer a close button and, while
 * the promotion is active, a one-second countdown to its expiry. Tapping the card activates the
 * promotion, logs an event, opens PurchaseActivity and calls BannerAd.destroyAll. addCard2 must
 * run before onBillingLoaded, because onBillingLoaded changes the visibility of cardView, which
 * only addCard2 sets.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.BannerAd;
import app.ads.AdManager;
import app.blocking.PromotionTimeoutHelper;
import app.util.DateFormats;
import app.util.Logger;
import app.util.TimeFormatter;
import app.util.ViewUtils;
import analytics.AnalyticsEvents;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.billing.PurchaseActivity;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import java.util.Date;

public class PromotionAvailableCard {
    LinearLayout countDownLayout;
    AdManager billing;

    TextView dayDigits, daysText;
    TextView hourDigits, hoursText;
    TextView minuteDigits, minutesText;
    TextView secondDigits, secondsText;

    String date;
    View cardView;
    CountDownTimer timer;
    Context context;
    PromotionTimeoutHelper scheduler;

    /**
     * The date must be written in the DateFormats.DAY_FORMAT pattern, because addCard2 compares it
     * with today's formatted date by string equality; a date in any other form never matches, and
     * a null date throws there.
     */
    public PromotionAvailableCard(Context context, String date) {
        this.context = context;
        this.date = date;
    }

    public boolean addCard2(LinearLayout rootLL, boolean closeEnabled) {

        // The card is inflated before any check, so cardView is set even when the method returns
        // false; this keeps onBillingLoaded from hitting a null view.
        cardView = View.inflate(context, R.layout.promotion_available_card_b, null);
        billing = new AdManager(context);

        // Members get no card; false tells the caller that nothing was added to rootLL.
        if (billing.isMember()) {
            Logger.info("promotion_card, PromotionAvailableCard, addCard(), has product");
            return false;
        }


        scheduler = new PromotionTimeoutHelper(context);

        // the card is only shown on the day it was created for
        if (!date.equals(DateFormats.DAY_FORMAT.format(new Date())))
            return false;

        // shouldShowCard is asked only after the day check has passed.
        if (!scheduler.shouldShowCard()) {
            Logger.info("promotion_card, PromotionAvailableCard, addCard(), not Scheduled");
            return false;
        }

        countDownLayout = (LinearLayout) cardView.findViewById(R.id.countDownLl);

        // The close button is made visible only when the caller allows closing and the helper
        // reports isAvailable(); otherwise it keeps its inflated visibility.
        if (closeEnabled) {
            if (scheduler.isAvailable()) {
                ImageView close = cardView.findViewById(R.id.closeIv);
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewUtils.hideView(cardView, true);

                        // Dismissal hides the view and leaves its effect on later showings to
                        // makeAvailableAfterHours; the card itself keeps no record of it.
                        scheduler.makeAvailableAfterHours();
                    }
                });
            }
        }

        // These digit and label views must be found before startCountDown, because every tick
        // writes into them.
        dayDigits = (TextView) cardView.findViewById(R.id.dTv);
        daysText = (TextView) cardView.findViewById(R.id.daysTv);

        hourDigits = (TextView) cardView.findViewById(R.id.hTv);
        hoursText = (TextView) cardView.findViewById(R.id.hoursTv);

        minuteDigits = (TextView) cardView.findViewById(R.id.mTv);
        minutesText = (TextView) cardView.findViewById(R.id.minutesTv);

        secondDigits = (TextView) cardView.findViewById(R.id.sTv);
        secondsText = (TextView) cardView.findViewById(R.id.secondsTv);

        // The countdown row appears only for an active promotion, and the timer runs for exactly
        // the helper's remaining milliseconds.
        if (scheduler.isActive()) {

            countDownLayout.setVisibility(View.VISIBLE);
            startCountDown(scheduler.getMillisTillExpire());
        }
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The promotion is activated before the purchase screen opens, so isActive()
                // reports true the next time a card is built.
                scheduler.activatePromotion();
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.clickedPromotionAppPrompt, context);
                Intent intent = new Intent(context, PurchaseActivity.class);
                context.startActivity(intent);
                BannerAd.destroyAll();

            }
        });

        Logger.info("promotion_card, PromotionAvailableCard, addCard()");
        if (context instanceof ReadingsListActivity) {
            ((ReadingsListActivity) context).showYellowBadge();
        }
        // The view is added last, so every early return leaves rootLL untouched.
        rootLL.addView(cardView);

        return true;
    }


    public void onBillingLoaded(AdManager billing) {
        this.billing = billing;
        if (billing.isMember()) {
            Logger.info("promotion_card, PromotionAvailableCard, billingLoaded(), has product");
            cardView.setVisibility(View.GONE);
        } else {
            Logger.info("promotion_card, PromotionAvailableCard, billingLoaded(), has not got product");
            cardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The timer ticks every 1000 ms and hands each remaining-millis value to TimeFormatter to fill
     * the four digit and label pairs; on finish it hides the card. The reference is kept in timer.
     */
    void startCountDown(long timeInMillis) {

        timer = new CountDownTimer(timeInMillis, 1000) {
            @Override
            public void onTick(long millis) {
                TimeFormatter.setTimeParts(millis,
                        dayDigits, daysText,
                        hourDigits, hoursText,
                        minuteDigits, minutesText,
                        secondDigits, secondsText);

            }

            @Override
            public void onFinish() {

                ViewUtils.hideView(cardView, true);
            }
        }.start();
    }

}
