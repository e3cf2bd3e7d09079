/*
 * Shows the premium purchase screen: it loads monthly, six-month and annual subscription prices
 * from the billing wrapper, fills the product tiles, and starts a purchase flow when a tile is
 * tapped. Control runs from onCreate through createBillingClient to onConnected, loadProducts,
 * querySubscriptions and setupSubscriptionUI, and each billing callback is moved to the main
 * thread before it touches views. Intent extras switch between trial mode, which uses the
 * free-trial SKU ids and different headings, and normal mode. An active promotion swaps in a
 * promotional annual tile with a countdown. A completed purchase opens the readings list, and in
 * trial mode it first moves temporarily stored blocking data into place.
 */
package com.app.floatingapptimer.com.billing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import blocking.BlockViewHelper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.app.floatingapptimer.com.AboutActivity;
import com.app.floatingapptimer.com.AppTimerActivity;
import com.app.floatingapptimer.com.R;
import com.app.floatingapptimer.com.apps_blocking.AppsBlockingExtraTables;
import com.app.floatingapptimer.com.apps_blocking.AppBlockingProfile;
import com.app.floatingapptimer.com.model.AppLimitBlock;
import com.app.floatingapptimer.com.model.AppSessionBlock;
import com.app.floatingapptimer.com.model.User;
import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import analytics.AnalyticsEvents;

import app.ads.AdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.blocking.AppPreferences;
import app.blocking.NotificationHelper;
import app.blocking.PromotionTimeoutHelper;

import app.util.DateFormats;
import app.util.DialogHelper;
import app.util.Logger;
import app.util.TimeFormatter;

import app.charts.DefaultFlags;

public class PurchaseActivity extends AppTimerActivity {

    public static String logPrefix = "PurchaseActivity, ";
    /**
     * Rebuilt by each call to createBillingClient, including when the promotion countdown ends, so
     * listeners always call whichever wrapper is current.
     */
    BillingClientWrapper billing;
    /**
     * Filled by loadProducts on every connection. The trialMode and promotion state at that moment
     * decide which ids are requested.
     */
    List<String> subscriptionSkus;
    List<String> inAppSkus;
    User currentUser;
    TextView offerTitleTv, emailTv;
    CountDownTimer countDownTimer;
    LinearLayout countDownLl, twelveMonthParentLl, monthlyParentLl,
            sixMonthParentLl, annualProductTileLl, annualProductTilePromotionLl;
    TextView sixMonthPriceTv,
            priceAnnualTv, dTv, daysTv, hTv, hoursTv, mTv, minutesTv, sTv, secondsTv;
    /**
     * Set when the monthly price arrives; holds the store's formatted price string, such as
     * "£2.99".
     */
    String monthlyPriceText;
    ProgressBar progressBar;
    PromotionTimeoutHelper promotionManager;
    /**
     * The reserved static test product id of the Play Billing library. It is queried only when
     * DefaultFlags.DEFAULT_FLAG is set.
     */
    private final String testProductSku = "android.test.purchased";
    DialogHelper alertHelper;
    /**
     * Callers put a boolean extra under this key to open the screen in trial mode. applyTrialViews
     * accepts only the value true.
     */
    public static String trialExtraKey = "bundle_apply_trial_views";
    /**
     * Decides which SKU ids loadProducts requests and setupSubscriptionUI matches. A successful
     * purchase in this mode also triggers copyBlockingDataToNormal.
     */
    boolean trialMode = false;
    /**
     * When true, back opens ReadingsListActivity instead of returning to the previous screen.
     */
    boolean openReadingsOnBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity_new);
        alertHelper = new DialogHelper(this);
        AnalyticsEvents.logStringEvent(AnalyticsEvents.viewedPurchaseActivity, "parameterName",
                "parameterValue", this);
        View backButtonImg = findViewById(R.id.toolbarIcon);

        backButtonImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        currentUser = User.getCurrentUser(this);

        currentUser.getMembershipType();
        adHelper = new AdManager(this);

        // adHelper must be created before this check and before onBackPressed, which also reads
        // it.
        if (adHelper.isLocalTrialActive()) {
            View localTrialParentLl = findViewById(R.id.localTrialParentLl);
            localTrialParentLl.setVisibility(View.VISIBLE);
        }

        progressBar = findViewById(R.id.progressBar);
        offerTitleTv = findViewById(R.id.offerTitleTv);
        countDownLl = findViewById(R.id.countDownLl);
        dTv = findViewById(R.id.dTv);
        daysTv = findViewById(R.id.daysTv);
        hTv = findViewById(R.id.hTv);
        hoursTv = findViewById(R.id.hoursTv);
        mTv = findViewById(R.id.mTv);
        minutesTv = findViewById(R.id.minutesTv);
        sTv = findViewById(R.id.sTv);
        secondsTv = findViewById(R.id.secondsTv);
        twelveMonthParentLl = findViewById(R.id.twelveMonthParentLl);
        sixMonthPriceTv = findViewById(R.id.sixMonthPriceTv);
        annualProductTilePromotionLl = findViewById(R.id.annualProductTilePromotionLl);
        annualProductTileLl = findViewById(R.id.annualProductTileLl);
        monthlyParentLl = findViewById(R.id.monthlyParentLl);
        sixMonthParentLl = findViewById(R.id.sixMonthParentLl);
        priceAnnualTv = findViewById(R.id.priceAnnualTv);

        String youGetText = getResources().getString(R.string.you_get_support_new);
        String middleText = getResources().getString(R.string.space);
        String supportAtText = getResources().getString(R.string.support_at_bubble_apps);

        // The connection callback reaches loadProducts, which reads promotionManager and
        // trialMode; both are only set further down in this method, so that callback must not run
        // before onCreate finishes.
        createBillingClient();

        emailTv = findViewById(R.id.emailTv);
        // Wraps the email text in a span covering every character, from 0 to its length, so the
        // whole address shows underlined.
        SpannableString content = new SpannableString(emailTv.getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        emailTv.setText(content);

        emailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.sendFeedbackEmail(PurchaseActivity.this);
            }

        });

        promotionManager = new PromotionTimeoutHelper(this);
        // checkPromotion, applyTrialViews and checkIntentFlags each read the intent or the
        // promotion state only, so their order here does not change the result.
        checkPromotion();
        applyTrialViews();
        checkIntentFlags();
    }

    /**
     * Hides the normal annual tile and shows the promotional tile and the countdown row; prices
     * are filled in later when the subscription details arrive.
     */
    private void showFreeTrialPromotion() {
        annualProductTileLl.setVisibility(View.GONE);
        annualProductTilePromotionLl.setVisibility(View.VISIBLE);
        countDownLl.setVisibility(View.VISIBLE);
        long daysAgo = DateFormats.daysSince(currentUser.getRegisteredDate());

        // The heading depends on account age: a user registered 3 days ago sees the new-user
        // offer, while one registered 5 or more days ago sees the general promotion text.
        if (daysAgo < 5) {
            offerTitleTv.setText(R.string.offer_for_new_users);
        } else {
            offerTitleTv.setText(R.string.promotion_active);
        }

        // Strikes through the original duration on the promotional tile so the free-months text
        // below reads as its replacement.
        TextView originalDurationTv = (TextView) annualProductTilePromotionLl
                .findViewById(R.id.originalDurationTv);
        originalDurationTv.setVisibility(View.VISIBLE);
        originalDurationTv.setPaintFlags(originalDurationTv.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);

        TextView durationTv = (TextView) annualProductTilePromotionLl
                .findViewById(R.id.durationTv);
        durationTv.setText(R.string.six_months_free);
    }

    /**
     * Takes effect only when the trial extra is present and true. It sets trialMode, swaps the
     * heading to the trial guarantee and shows the trial period lines. It also hides the
     * local-trial block that onCreate may have shown.
     */
    private void applyTrialViews() {
        if (getIntent().hasExtra(trialExtraKey)) {
            if (getIntent().getBooleanExtra(trialExtraKey, false)) {

                trialMode = true;
                TextView whichMembershipTv = (TextView) findViewById(R.id.whichMembershipTv);
                whichMembershipTv.setVisibility(View.GONE);

                TextView topHeadingTv = (TextView) findViewById(R.id.topHeadingTv);
                topHeadingTv.setText(R.string.trial_guarantee);

                TextView trialPeriodTv = (TextView) findViewById(R.id.trialPeriodTv);
                trialPeriodTv.setVisibility(View.VISIBLE);

                TextView trialPeriodThenTv = (TextView) findViewById(R.id.trialPeriodThenTv);
                trialPeriodThenTv.setVisibility(View.VISIBLE);

                View localTrialParentLl = findViewById(R.id.localTrialParentLl);
                localTrialParentLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the promotion is active, shows the promotional tile and starts the countdown with the
     * milliseconds left until it expires.
     */
    private void checkPromotion() {
        if (promotionManager.isActive()) {
            showFreeTrialPromotion();
            startCountdown(promotionManager.getMillisTillExpire());
        }
    }

    /**
     * Only the presence of either extra matters, not its value; both cases make back lead to the
     * readings list.
     */
    private void checkIntentFlags() {
        if (getIntent().hasExtra(BlockViewHelper.unlockFeatureExtraKey)
                ||
                getIntent().hasExtra(NotificationHelper.promotionNotificationExtra)) {
            openReadingsOnBack = true;
        }
    }

    /**
     * Creates a new wrapper whose listener routes connection and purchase-update events to the
     * main thread. The other callbacks only log or do nothing.
     */
    private void createBillingClient() {
        billing = new BillingClientWrapper(this, new BillingClientWrapper.BillingListener() {
            @Override
            public void onPurchasesNotFound() {
                Logger.info("TestingPurchase, purchase time: onNoPurchasesFound()");
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                // Posted to the main thread because handlePurchasesUpdated starts an activity and
                // may write preferences and stored data.
                runOnMainThread(() -> handlePurchasesUpdated(purchases));
            }

            @Override
            public void onPurchasesLoaded(List<Purchase> purchases) {
                for (Purchase p : purchases) {
                    Logger.info("TestingPurchase, purchase time: " +
                            p.getPurchaseTime());
                }
            }

            @Override
            public void onConnected() {
                // Each successful connection reloads the product list, so a reconnect re-queries
                // prices with the current trial and promotion state.
                runOnMainThread(() -> handleBillingClientReady());
            }

            @Override
            public void onError(String errorMessage, int err) {

            }

            @Override
            public void onPurchaseHistoryFailed() {

            }

            @Override
            public void onBillingError() {

            }

            void handleBillingClientReady() {
                loadProducts();
            }

            // An empty list does nothing. Otherwise only the first purchase is handed to
            // onPurchasesFound and used to pick the intent extra.
            void handlePurchasesUpdated(List<Purchase> purchases) {
                if (purchases.size() > 0) {
                    onPurchasesFound(purchases);
                    Logger.info("promotion_card, PurchaseActivity, onPurchasesUpdated()");
                    Purchase purchase = purchases.get(0);
                    Intent purchaseIntent = new Intent(PurchaseActivity.this,
                            ReadingsListActivity.class);

                    // In trial mode, the onboarding flag is set and the temporary blocking tables
                    // are copied before the readings list starts, so the next screen finds them
                    // already in place.
                    if (trialMode) {
                        // A trial was bought: move the temporarily stored blocking data into place
                        AppPreferences.setDayOneOnboardingDone(PurchaseActivity.this);
                        copyBlockingDataToNormal();
                    }

                    // Only the first SKU of the purchase is checked. An id containing the
                    // substring free.trial sends readPurchaseIntent as 1; any other id sends 0.
                    String sku = purchase.getSkus().get(0);
                    if (sku.contains("free.trial")) {
                        purchaseIntent.putExtra("readPurchaseIntent", 1);
                    } else {
                        purchaseIntent.putExtra("readPurchaseIntent", 0);
                    }


                    startActivity(purchaseIntent);
                }
            }
        });
    }

    /**
     * Starts both lists fresh on each call, so repeated connections never produce duplicate ids.
     * In-app test products are queried only under the default flag; the three subscription ids
     * always are.
     */
    private void loadProducts() {
        subscriptionSkus = new ArrayList<>();
        inAppSkus = new ArrayList<>();
        if (DefaultFlags.DEFAULT_FLAG) {
            inAppSkus.add(testProductSku);
            queryInAppPurchases();
            View testParentLl = findViewById(R.id.testBuyLayout);
            testParentLl.setVisibility(View.VISIBLE);

            TextView testPromotionNotification = (TextView) findViewById(R.id.testPromotionNotification);
            testPromotionNotification.setVisibility(View.VISIBLE);
            testPromotionNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationHelper.showPromotionNotification(PurchaseActivity.this);
                }
            });
        }
        // Each tile has a trial id and a regular id, and setupSubscriptionUI applies the same
        // trialMode choice when it matches the details that come back.
        subscriptionSkus.add(trialMode ? User.MONTHLY_FREE_TRIAL : User.PREMIUM_MONTHLY_JAN);
        subscriptionSkus.add(trialMode ? User.SIX_FREE_TRIAL : User.PLUS_SIX_MONTH_MARCH);
        subscriptionSkus.add(trialMode ? User.TWELVE_FREE_TRIAL : User.PLUS_TWELVE_MONTH_MARCH);

        // The promotional annual id is requested only while the promotion is active at load time.
        if (promotionManager.isActive()) {
            subscriptionSkus.add(User.PLUS_PROMO_TWELVE_MONTH_MARCH);
        }

        querySubscriptions();
    }

    /**
     * "inapp" and "subs" are the product type strings of the Play Billing library. The reply is
     * moved to the main thread before the UI changes.
     */
    private void queryInAppPurchases() {
        billing.querySkuDetails("inapp", inAppSkus,
                (result, list) -> onPurchaseResultInApp(result, list));
    }

    private void querySubscriptions() {
        billing.querySkuDetails("subs", subscriptionSkus,
                (result, list) -> onPurchaseResultSubscription(result, list));
    }

    private void onPurchaseResultInApp(BillingResult result, List list) {
        runOnMainThread(() -> onInAppDetailsResult(result, list));
    }

    private void onPurchaseResultSubscription(BillingResult result, List list) {
        runOnMainThread(() -> onSubscriptionDetailsResult(result, list));
    }

    private void onInAppDetailsResult(BillingResult result, List productDetails) {
        // 0 = OK
        if (result.getResponseCode() == 0) {
            setupInAppUI(productDetails);
        }
    }

    /**
     * The progress bar stays visible on any code other than OK. Code 6 also shows a dialog whose
     * button does nothing beyond closing it.
     */
    private void onSubscriptionDetailsResult(BillingResult result, List productDetails) {
        // 0 = OK, 6 = ERROR
        if (result.getResponseCode() == 0) {
            progressBar.setVisibility(View.GONE);
            setupSubscriptionUI(productDetails);
        } else if (result.getResponseCode() == 6) {
            alertHelper.showConfirmDialog(getString(R.string.no_internet_purchase),
                    view -> ignoreClick(view));
        }
    }

    private static void ignoreClick(View view) {

    }

    /**
     * Uses only the first returned detail, which is the test product when it is the single id
     * requested. It wires the test buy and consume buttons.
     */
    private void setupInAppUI(List<SkuDetails> result) {
        SkuDetails sku = result.get(0);
        View testBuy = findViewById(R.id.testBuyTv);
        testBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.info(logPrefix + "setUIInApp, sku is: " + sku.getSku());
                billing.launchPurchaseFlow(sku);
            }
        });

        View testConsume = findViewById(R.id.consumeTv);
        testConsume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consumeTestPurchase();
            }
        });
    }

    /**
     * Builds a token from the package name and the test product id and passes it to the wrapper;
     * the toast appears straight away, whatever the result of the consume call.
     */
    private void consumeTestPurchase() {
        String purchaseToken = "inapp:" + getPackageName() +
                ":" + "android.test.purchased";
        billing.consumePurchase(purchaseToken);
        Toast.makeText(this, "Consumed product!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Matches each returned detail against the ids for the current mode and fills the matching
     * tile. Ids that match no tile are ignored, and an empty list leaves every tile unchanged.
     */
    private void setupSubscriptionUI(List<SkuDetails> result) {

        if (result.size() > 0) {
            for (SkuDetails skuDetails : result) {
                // This id is never requested by loadProducts; it is skipped by name before the
                // tile matching.
                if (skuDetails.getSku().equals(User.PLUS_FREE_TRIAL_MONTH_MARCH)) {
                    continue;
                }

                if (skuDetails.getSku().equals(trialMode ?
                        User.MONTHLY_FREE_TRIAL : User.PREMIUM_MONTHLY_JAN)) {
                    setMonthlySubscriptionUI2(skuDetails);
                } else if (skuDetails.getSku().equals(trialMode ?
                        User.SIX_FREE_TRIAL : User.PLUS_SIX_MONTH_MARCH)) {
                    setSixMonthSubscriptionUI(skuDetails);
                } else if (skuDetails.getSku().equals(trialMode ?
                        User.TWELVE_FREE_TRIAL : User.PLUS_TWELVE_MONTH_MARCH)) {
                    // While a promotion runs, the regular annual price is shown only as the
                    // struck-through original on the promotional tile, and the normal annual tile
                    // stays hidden.
                    if (promotionManager.isActive()) {
                        setAnnualOriginalPriceUI(skuDetails);
                    } else {
                        setAnnualSubscriptionUI2(skuDetails);
                    }
                }
                else if (skuDetails.getSku().equals(User.PLUS_PROMO_TWELVE_MONTH_MARCH)) {
                    // Checked again here because the promotion may expire between the query and
                    // the reply.
                    if (promotionManager.isActive()) {
                        setAnnualPromotionSubscriptionUI2(skuDetails);
                    }
                }
            }
        }
    }

    /**
     * Shows the store's formatted price and wires the monthly tile to buy this SKU; no per-month
     * figure is computed because the price already is monthly.
     */
    private void setMonthlySubscriptionUI2(SkuDetails skuDetails) {
        String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        String price = skuDetails.getPrice();

        Logger.info(logPrefix + "setMonthlySubscriptionUI(), getPriceCurrencyCode: " +
                priceCurrencyCode);
        Logger.info(logPrefix + "setMonthlySubscriptionUI(), price: " +
                price);
        TextView monthlyPriceTv = (TextView) findViewById(R.id.monthlyPriceTv);
        monthlyPriceTv.setText(price);

        monthlyPriceText = price;
        long priceMicroUnits = skuDetails.getPriceAmountMicros();

        monthlyParentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.pressedBuyMonthly,
                        PurchaseActivity.this);
                billing.launchPurchaseFlow(skuDetails);
            }
        });
    }

    /**
     * Shows the full annual price on the normal tile, derives a per-month figure from it and wires
     * the twelve-month parent layout to start the purchase.
     */
    private void setAnnualSubscriptionUI2(SkuDetails skuDetails) {
        String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        String price = skuDetails.getPrice();

        Logger.info("PurchaseActivity, setAnnualSubscriptionUI(), getPriceCurrencyCode: " +
                priceCurrencyCode);
        Logger.info("PurchaseActivity, setAnnualSubscriptionUI(), price: " +
                price);

        TextView newPriceTv = (TextView) annualProductTileLl.findViewById(R.id.newPriceTv);
        newPriceTv.setText(price);

        TextView multiplierTv = (TextView) annualProductTileLl.findViewById(R.id.multiplierTv);
        String amountText;

        // Micros are millionths of the currency unit: 59,990,000 micros gives 59.99, divided by 12
        // gives 4.999, shown as "5.00".
        long priceMicroUnits = skuDetails.getPriceAmountMicros();
        float penceMicroValue = priceMicroUnits / 1000000f;
        float monthlyValue = (float) penceMicroValue / 12;

        // Uses the device locale, so the same value becomes "5,00" under a locale with a decimal
        // comma.
        amountText = String.format(Locale.getDefault(), "%.2f", monthlyValue);

        String perMonthText = getString(R.string.per_month);
        // The currency code is appended straight after the number, for example "5.00GBP / "
        // followed by the per-month string.
        amountText += priceCurrencyCode + " / " + perMonthText;
        multiplierTv.setText(amountText);

        twelveMonthParentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.pressedBuyAnnual,
                        PurchaseActivity.this);
                billing.launchPurchaseFlow(skuDetails);
            }
        });
    }

    /**
     * Same per-month calculation as the normal annual tile, but it writes into the promotional
     * tile and logs a separate analytics event.
     */
    private void setAnnualPromotionSubscriptionUI2(SkuDetails skuDetails) {
        String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        String price = skuDetails.getPrice();

        Logger.info("PurchaseActivity, setAnnualPromotionSubscriptionUI(), getPriceCurrencyCode: " +
                priceCurrencyCode);
        Logger.info("PurchaseActivity, setAnnualPromotionSubscriptionUI(), price: " +
                price);

        TextView newPriceTv = (TextView) annualProductTilePromotionLl
                .findViewById(R.id.newPriceTv);
        newPriceTv.setText(price);

        TextView multiplierTv = (TextView) annualProductTilePromotionLl.
                findViewById(R.id.multiplierTv);
        String amountText;

        long priceMicroUnits = skuDetails.getPriceAmountMicros();
        float penceMicroValue = priceMicroUnits / 1000000f;
        float monthlyValue = (float) penceMicroValue / 12;

        amountText = String.format(Locale.getDefault(), "%.2f", monthlyValue);

        String perMonthText = getString(R.string.per_month);
        amountText += priceCurrencyCode + " / " + perMonthText;
        multiplierTv.setText(amountText);

        // The click listener is set on the promotional tile itself, not on twelveMonthParentLl, so
        // only the promotional tile buys the promo SKU.
        annualProductTilePromotionLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.pressedBuyPromoAnnual,
                        PurchaseActivity.this);
                billing.launchPurchaseFlow(skuDetails);
            }
        });
    }

    /**
     * Shows the regular annual price struck through on the promotional tile; this view gets no
     * click listener, so the regular SKU is not sold from here during a promotion.
     */
    private void setAnnualOriginalPriceUI(SkuDetails skuDetails) {
        String price = skuDetails.getPrice();
        TextView originalPriceTv = annualProductTilePromotionLl
                .findViewById(R.id.originalPriceAnnualTv);
        originalPriceTv.setVisibility(View.VISIBLE);
        originalPriceTv.setText(price);
        originalPriceTv.setPaintFlags(originalPriceTv.getPaintFlags() |
                Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Fills the six-month tile's price and wires its purchase. The per-month figure divides by 6
     * instead of 12.
     */
    private void setSixMonthSubscriptionUI(SkuDetails skuDetails) {
        String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        String price = skuDetails.getPrice();
        long priceMicroUnits = skuDetails.getPriceAmountMicros();
        Logger.info("PurchaseActivity, setSixMonthSubUI(), getPriceCurrencyCode: " +
                priceCurrencyCode);
        Logger.info("PurchaseActivity, setSixMonthSubUI(), price: " +
                price);

        TextView sixMonthPriceTv = (TextView) findViewById(R.id.sixMonthPriceTv);
        sixMonthPriceTv.setText(price);

        TextView multiplierTv = (TextView) sixMonthParentLl.findViewById(R.id.multiplierTv);
        String amountText;

        // Example: 29,990,000 micros is 29.99, and 29.99 divided by 6 is 4.998, shown as "5.00"
        // followed by the currency code.
        float penceMicroValue = priceMicroUnits / 1000000f;
        float monthlyValue = (float) penceMicroValue / 6;

        amountText = String.format(Locale.getDefault(), "%.2f", monthlyValue);

        String perMonthText = getString(R.string.per_month);
        amountText += priceCurrencyCode + " / " + perMonthText;
        multiplierTv.setText(amountText);

        sixMonthParentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.logSimpleEvent(AnalyticsEvents.pressedBuySixMonth,
                        PurchaseActivity.this);
                billing.launchPurchaseFlow(skuDetails);
            }
        });
    }

    /**
     * Ticks once a second and refreshes the day, hour, minute and second views from the remaining
     * milliseconds.
     */
    void startCountdown(long millisUntilExpire) {
        countDownTimer = new CountDownTimer(millisUntilExpire, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                TimeFormatter.setTimeParts(millisUntilFinished, dTv, daysTv, hTv, hoursTv, mTv,
                        minutesTv, sTv, secondsTv);
            }

            @Override
            public void onFinish() {
                // On expiry, rebuilds the billing client so loadProducts runs again on connection.
                // checkPromotion then shows the promotion again only if the helper still reports
                // it active.
                createBillingClient();
                checkPromotion();
            }
        }.start();
    }

    /**
     * When no local trial is running, it first lets the promotion helper set up a promotion if
     * none has been set yet. It then leaves either to the readings list or by the normal back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        if (!adHelper.isLocalTrialActive()) {
            promotionManager.maybeMakeAvailableIfNeverSet();
        }

        if (openReadingsOnBack) {
            Intent readingsIntent = new Intent(this, ReadingsListActivity.class);
            startActivity(readingsIntent);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts the screen with no extras, so it opens outside trial mode and back returns to the
     * previous screen.
     */
    public static void start2(Context context) {
        Intent purchaseIntent = new Intent(context, PurchaseActivity.class);
        context.startActivity(purchaseIntent);
    }

    /**
     * Overrides the base activity hook and passes only the first purchase of the list to
     * handlePurchase; callers must pass a list that is not empty.
     */
    @Override
    public void onPurchasesFound(List<Purchase> purchases) {
        handlePurchase(purchases.get(0));
    }

    /**
     * Each call moves one kind of blocking data saved during the trial onboarding from its
     * temporary store into normal use.
     */
    private void copyBlockingDataToNormal() {
        // List of classes needing copy temp stuff code here:
        AppSessionBlock.copyTempStuffToNormal(this);
        AppLimitBlock.copyTempStuffToNormal(this);
        AppBlockingProfile.restoreFromTempTrial(this);
        AppsBlockingExtraTables.copyTempToLookup(this);
    }
}
