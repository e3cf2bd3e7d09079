/*
 * Shows an unlock screen for a paid feature, chosen by a string passed in the launching intent's
 * extras under ADS_BUNDLE_KEY. onCreate first finds the views and reads that key, then every later
 * step uses it: initAdViews maps it to a RewardFeature whose rank sets how many ad slots show and
 * the number written into the instructions text, and the later steps set the title, feature image
 * and trial-ended layout. A promotion card may hide the purchase button, which otherwise opens
 * PurchaseActivity. The ad slots and the watch button all share a listener with an empty body.
 */
package com.app.floatingapptimer.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app.floatingapptimer.com.billing.PurchaseActivity;

import java.util.Date;

import analytics.AnalyticsEvents;
import app.cards.PromotionAvailableCard;
import app.util.DateFormats;
import app.ads.AdManager;

public class WatchAdsRewardActivity extends AppTimerActivity {

    /**
     * Key of the string extra holding the feature name, in the lowercase form of a RewardFeature
     * constant such as "live_tracking".
     */
    public static String ADS_BUNDLE_KEY = "ads_bundle";

    /**
     * The three ad slots; initAdViews hides A, or A and B, so that freeAdsCount slots remain.
     */
    RelativeLayout adALayout;
    RelativeLayout adBLayout;
    RelativeLayout adCLayout;

    private String rewardType;
    RelativeLayout watchAdsButtonsParent;
    TextView titleView, instructionsView, adErrorView;


    ImageView doneIconA, doneIconB, doneIconC;
    LinearLayout promotionLayout;
    CardView buyCard;
    Button purchaseButton;
    ImageView featureImage;
    Button watchAdsButton;
    ProgressBar progressBar;

    String logTag2 = "WatchAdsRewardActivity, ";

    /**
     * Each rank is the number of ad slots shown for that feature: 1 for session notifications, 3
     * for challenges, 2 for the rest.
     */
    enum RewardFeature {
        SESSION_NOTIFICATION(1),
        APP_NOTIFICATION(2),
        LIVE_TRACKING(2),
        BLOCKING(2),
        APP_LIMIT_BLOCK(2),
        WORK_MODE(2),
        APP_CHALLENGES(3);

        int rank;

        RewardFeature(int r) {
            rank = r;
        }

        public int getRank() {
            return rank;
        }

        /**
         * Matches the key against each constant's lowercased name, so "work_mode" finds WORK_MODE;
         * any other key, including a null or a differently cased one such as "Blocking", falls
         * back to SESSION_NOTIFICATION with rank 1.
         */
        public static RewardFeature findByKey(String key) {
            for (RewardFeature f : RewardFeature.values()) {
                if (f.toString().toLowerCase().equals(key)) {
                    return f;
                }
            }
            return RewardFeature.SESSION_NOTIFICATION;
        }
    }

    /**
     * Overwritten in initAdViews with the matched feature's rank.
     */
    int freeAdsCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_ads_reward_activity);
        AnalyticsEvents.logSimpleEvent(AnalyticsEvents.viewUnlockActivity, this);
        TextView sectionTv = (TextView) findViewById(R.id.sectionTv);
        sectionTv.setText(R.string.unlock_it);
        ImageView backIv = (ImageView) findViewById(R.id.toolbarIcon);
        backIv.setImageResource(R.drawable.baseline_arrow_back_white_24);
        findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchAdsRewardActivity.this.onBackPressed();
            }
        });

        // Must exist before updateTrialEndedViews asks it whether the trial has ended.
        adHelper = new AdManager(this);
        watchAdsButtonsParent = (RelativeLayout) findViewById(R.id.watchAdsBtnsRlParent);
        promotionLayout = (LinearLayout) findViewById(R.id.promotionParentLl);
        titleView = (TextView) findViewById(R.id.titleTv);
        adErrorView = (TextView) findViewById(R.id.adErrorTv);

        instructionsView = (TextView) findViewById(R.id.instructionsIv);
        buyCard = (CardView) findViewById(R.id.buyLayout);
        purchaseButton = (Button) findViewById(R.id.purchaseBtn);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WatchAdsRewardActivity.this, PurchaseActivity.class));
            }
        });
        featureImage = (ImageView) findViewById(R.id.featureIv);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        watchAdsButton = (Button) findViewById(R.id.watchAdsBtn);

        // rewardType is read only when the intent carries extras; every method called below uses
        // it.
        if (getIntent().getExtras() != null) {
            rewardType = getIntent().getExtras().getString(ADS_BUNDLE_KEY);
        }

        // Order matters: initAdViews sets the instructions and slot visibility, and
        // updateTrialEndedViews runs last, hiding the whole ads section if the trial has ended.
        initAdViews();
        hidePurchaseButtonIfPromoted();
        setAdClickListeners();
        setFeatureImage();
        updateTrialEndedViews();


    }

    /**
     * Once the trial has ended, the ad slots, the no-ads prompt and the free-access titles are
     * hidden, and a separate title shows the one-free-block text for "blocking" or the free-access
     * text otherwise.
     */
    private void updateTrialEndedViews() {

        if (adHelper.isTrialEnded()) {
            findViewById(R.id.localTrialEndedViewsLl).setVisibility(View.VISIBLE);
            findViewById(R.id.dontWantAdsPromptTv).setVisibility(View.GONE);
            findViewById(R.id.adsLayoutParent).setVisibility(View.GONE);
            findViewById(R.id.freeAccessTitlesLl).setVisibility(View.GONE);

            TextView adsTitleTv = (TextView) findViewById(R.id.adsTitleTv);
            adsTitleTv.setVisibility(View.VISIBLE);

            if (rewardType.equals("blocking")) {
                adsTitleTv.setText(R.string.you_can_use_one_block_for_free);
            } else {
                adsTitleTv.setText(R.string.free_access);
            }


        } else {
            findViewById(R.id.localTrialEndedViewsLl).setVisibility(View.GONE);
        }

    }

    /**
     * Cases match the lowercase RewardFeature names; "app_limit_block", "app_challenges" and
     * unknown keys have no case, so the image keeps its layout default.
     */
    private void setFeatureImage() {
        switch (rewardType) {
            case "live_tracking":
                featureImage.setImageResource(R.drawable.tracking_video);
                break;
            case "blocking":
                featureImage.setImageResource(R.drawable.phone_blocking_bottomsheet);
                break;
            case "session_notification":
                featureImage.setImageResource(R.drawable.onboarding_notification_continous);
                break;
            case "app_notification":
                featureImage.setImageResource(R.drawable.notifications_onboarding_app_limit);
                break;
            case "work_mode":
                featureImage.setImageResource(R.drawable.work_mode_png);
                break;
        }
    }

    /**
     * Looks up the slots and tick icons, then applies the feature's rank; for example
     * "live_tracking" gives rank 2, so "@" in the instructions becomes "2" and only slots B and C
     * stay visible.
     */
    private void initAdViews() {
        adALayout = (RelativeLayout) findViewById(R.id.adARl);
        adBLayout = (RelativeLayout) findViewById(R.id.adBRl);
        adCLayout = (RelativeLayout) findViewById(R.id.adCRl);
        doneIconA = (ImageView) findViewById(R.id.doneIvA);
        doneIconB = (ImageView) findViewById(R.id.doneIvB);
        doneIconC = (ImageView) findViewById(R.id.doneIvC);
        RewardFeature feature = RewardFeature.findByKey(rewardType);
        freeAdsCount = feature.getRank();
        // correct instructions
        String instructionsString = instructionsView.getText().toString();
        // Every "@" in the layout's instructions text is replaced, not just the first.
        instructionsString = instructionsString.replace("@", freeAdsCount + "");
        instructionsView.setText(instructionsString);

        if (rewardType.equals("blocking")) {
            titleView.setText(R.string.you_can_use_one_block_for_free);
        } else {
            titleView.setText(R.string.free_access);
        }

        // Rank 3 hides nothing, so all three slots stay visible.
        if (freeAdsCount == 1) {
            adALayout.setVisibility(View.GONE);
            adBLayout.setVisibility(View.GONE);
        } else if (freeAdsCount == 2) {
            adALayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shared by all three ad slots and the watch button; its empty body takes each tap and does
     * nothing.
     */
    View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private void setAdClickListeners() {
        adALayout.setOnClickListener(noOpClickListener);
        adBLayout.setOnClickListener(noOpClickListener);
        adCLayout.setOnClickListener(noOpClickListener);
        watchAdsButton.setOnClickListener(noOpClickListener);
    }


    /**
     * Builds the promotion card for today's date, formatted with DateFormats.dayFormat; when
     * addCard2 returns true, the purchase button is hidden.
     */
    private void hidePurchaseButtonIfPromoted() {
        String date = DateFormats.dayFormat.format(new Date());
        PromotionAvailableCard promotionCard = new PromotionAvailableCard(this, date);
        boolean isPromotion = promotionCard.addCard2(promotionLayout, false);
        if (isPromotion) {
            purchaseButton.setVisibility(View.GONE);
        }
    }

}
