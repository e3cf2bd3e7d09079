/*
 * Base activity that screens extend to get billing, ads, toolbar and keyboard helpers. Billing
 * starts only when a subclass calls initBilling: listener callbacks are moved to the main thread
 * with runOnMainThread and end in the empty public hooks (onPurchasesFound, onPurchasesNotFound,
 * onBillingConnected, onBillingError, onPurchaseHistoryFailed) that subclasses override. Ads go
 * through showInterstitial, which loads a native ad into adContainer, reports SHOW_RESULT or
 * NO_SHOW_RESULT to a ShowAdCallback, and also starts a BannerAd through loadAppOpenAd. adHelper
 * and adContainer are read but never assigned here, so a subclass sets them before any ad method
 * runs.
 */
package com.app.floatingapptimer.com;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.app.floatingapptimer.com.billing.BillingClientWrapper;
import com.app.floatingapptimer.com.model.User;
import com.google.android.gms.ads.nativead.NativeAd;

import base.BaseActivity;
import app.cards.AdCardHelper;
import app.db.MembershipHelper;
import app.util.Logger;
import app.util.ViewUtils;
import ads.AdLoader;
import ads.BannerAd;
import app.ads.AdManager;

import java.util.List;

public class AppTimerActivity extends BaseActivity {
    /**
     * SHOW_RESULT is sent after a native ad loaded; NO_SHOW_RESULT covers no network, ads turned
     * off and a failed load.
     */
    public static String SHOW_RESULT = "show";
    public static String NO_SHOW_RESULT = "no_show";
    public LinearLayout adContainer;
    ImageButton rightIconButton;
    BannerAd bannerAd;
    AdLoader adLoader;
    String logTag = "AppTimerActivity, ";

    AdCardHelper nativeAdLoader;

    MembershipHelper userPurchaseHelper;

    public AdManager adHelper;

    BillingClientWrapper billingManager;


    /**
     * Receives exactly one of SHOW_RESULT or NO_SHOW_RESULT per request that reaches a result.
     */
    public interface ShowAdCallback {
        void onResult(String result);
    }

    /**
     * Counts re-queries after an empty purchase list; it is never reset here, so at most two
     * re-queries happen over the activity's life.
     */
    int retryCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so handlePurchase and restorePurchases only work once onCreate has run.
        userPurchaseHelper = new MembershipHelper();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


    }

    public void initBilling() {
        // Each call replaces billingManager with a new wrapper whose listener reports back into
        // this activity's hooks.
        billingManager = new BillingClientWrapper(this, new BillingClientWrapper.BillingListener() {
            @Override
            public void onConnected() {
                onBillingConnected();
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {

            }

            private void handlePurchases(List<Purchase> purchases) {
                // With empty lists and retryCounter at 0, the first reply sets it to 1 and
                // queries, the second sets it to 2 and queries, and the third reports
                // onPurchasesNotFound.
                if (purchases.size() > 0) {
                    onPurchasesFound(purchases);
                } else {
                    Logger.info(logTag + "onPurchasesFound, zero length, retryCounter: " + retryCounter);
                    // Query again up to two times before reporting that nothing was found.
                    if (retryCounter < 2) {
                        retryCounter++;
                        billingManager.queryPurchases();
                    } else {
                        // Qualified with AppTimerActivity.this so the activity hook runs; the
                        // unqualified name here would be the listener's own onPurchasesNotFound,
                        // which posts back to this same path.
                        AppTimerActivity.this.onPurchasesNotFound();
                    }
                }
            }

            private void notifyPurchasesNotFound() {
                AppTimerActivity.this.onPurchasesNotFound();
            }

            @Override
            public void onPurchasesLoaded(List<Purchase> purchases) {

                // handlePurchases runs only through here, so retryCounter and onPurchasesFound are
                // used on the main thread.
                runOnMainThread(() -> handlePurchases(purchases));
            }

            @Override
            public void onPurchasesNotFound() {

                runOnMainThread(() -> notifyPurchasesNotFound());

            }

            @Override
            public void onPurchaseHistoryFailed() {
                runOnMainThread(() -> notifyPurchaseHistoryFailed());
            }

            @Override
            public void onBillingError() {

                runOnMainThread(() -> notifyBillingError());

            }

            @Override
            public void onError(String message, int responseCode) {

            }


        });
    }

    private void notifyBillingError() {
        onBillingError();
    }

    private void notifyPurchaseHistoryFailed() {
        onPurchaseHistoryFailed();
    }

    /**
     * On the main thread the runnable runs before this returns; from any other thread it is posted
     * and runs later.
     */
    public void runOnMainThread(Runnable function) {
        boolean mainThread = isMainThread();
        if (mainThread) {
            function.run();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(function);

        }
    }

    boolean isMainThread() {
        // Compares the calling thread with the main looper's thread.
        boolean mainThread = Thread.currentThread().equals(Looper.getMainLooper().getThread());
        return mainThread;
    }

    public void onPurchasesFound(List<Purchase> purchases) {
    }

    public void onPurchasesNotFound() {
    }

    public void onBillingConnected() {
    }

    public void handlePurchase(Purchase purchase) {
        Logger.info("TestingPurchase, purchase time: " + purchase.getPurchaseTime());
        User currentUser = User.getCurrentUser(this);

        userPurchaseHelper.upgradeMembership(currentUser, this,
                purchase);
    }


    public void onBillingError() {
    }

    private void loadNativeAd(NativeAd nativeAd) {
        // A new card is built only when none exists or the current one reports isFullLayout;
        // otherwise this nativeAd is not shown.
        if (nativeAdLoader == null || nativeAdLoader.isFullLayout()) {
            nativeAdLoader = new AdCardHelper(this, "", adHelper);
            // The card is inflated into adContainer before the ad is bound to it.
            nativeAdLoader.inflateAdCard(adContainer, 1);
            nativeAdLoader.showNativeAd(nativeAd);
        }

    }

    public void onPurchaseHistoryFailed() {

    }

    /**
     * Needs sectionTv, toolBar and toolbarIcon in the given activity's layout; the back click
     * calls onBackPressed on this activity, not on the passed one.
     */
    private void setupToolbar(Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.sectionTv)).setText(title);
        Toolbar toolBar = activity.findViewById(R.id.toolBar);

        toolBar.setBackgroundColor(getResources().getColor(R.color.day_summary_header_color_darker));


        ImageView toolbarIcon = activity.findViewById(R.id.toolbarIcon);
        toolbarIcon.setImageResource(R.drawable.baseline_arrow_back_white_24);

        activity.findViewById(R.id.toolbarIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * When offline or ads are off the callback gets NO_SHOW_RESULT at once and adContainer is
     * hidden; otherwise the result arrives later from AdLoader.
     */
    private void showInterstitial(ShowAdCallback callback) {

        if (isNetworkAvailable()) {

            if (adHelper.shouldShowAds()) {

                // Stored in adLoader so showInterstitialAd can reuse this loader later.
                adLoader = new AdLoader(this);

                adLoader.load(new AdLoader.InterstitialCallback() {
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                        loadNativeAd(nativeAd);
                        if (callback != null) {
                            callback.onResult(SHOW_RESULT);
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        if (callback != null) {
                            callback.onResult(NO_SHOW_RESULT);
                        }
                        // The container is hidden so an empty ad area does not stay on screen.
                        adContainer.setVisibility(View.GONE);

                    }

                });
            } else {
                adContainer.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onResult(NO_SHOW_RESULT);
                }

            }
            // The banner load runs alongside the native ad request and does not wait for its
            // result.
            if (adHelper.shouldShowAds()) {
                loadAppOpenAd();
            }
        } else {
            adContainer.setVisibility(View.GONE);

            if (callback != null) {
                callback.onResult(NO_SHOW_RESULT);
            }
        }


    }


    public void setupToolbarTitle(Activity activity, String title) {
        setupToolbar(activity, title);
    }



    /**
     * Does nothing when adHelper or bannerAd has not been set.
     */
    public void destroyBannerAd() {
        if (adHelper != null) {
            if (adHelper.shouldShowAds() || bannerAd != null) {
                if (bannerAd != null) {
                    bannerAd.destroy();
                    // Cleared so a later call, or loadAppOpenAd, does not destroy the same banner
                    // twice.
                    bannerAd = null;

                }
            }
        }
    }



    public void showAd() {
        showInterstitial(null);

    }

    public void showAdWithCallback(ShowAdCallback callback) {
        showInterstitial(callback);
    }

    /**
     * Each call destroys the previous BannerAd, creates a new one and keeps it in bannerAd, which
     * is the one destroyBannerAd releases.
     */
    public void loadAppOpenAd() {
        // With ads off nothing changes and any existing banner stays in place.
        if (adHelper.shouldShowAds()) {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            bannerAd = new BannerAd(this);
            bannerAd.load();
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void restorePurchases() {
        User currentUser = User.getCurrentUser(this);
        // Refreshes the current user's trial state through the helper made in onCreate.
        userPurchaseHelper.updateTrialStatus(currentUser, this);
    }

    public void setupBackButton(Activity activity) {
        View backButton = activity.findViewById(R.id.toolbarIcon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Does nothing, and never calls the callback, when offline, when ads are off, or when
     * showInterstitial has not yet created adLoader.
     */
    public void showInterstitialAd(ShowAdCallback callback) {
        if (isNetworkAvailable() && adHelper.shouldShowAds()) {
            if (adLoader != null) {
                adLoader.load(new AdLoader.InterstitialCallback() {
                    @Override
                    public void onAdLoaded(NativeAd nativeAd) {
                        // The ad is shown only into an existing full-layout card, yet the callback
                        // still gets SHOW_RESULT when it is dropped.
                        if (nativeAdLoader != null) {
                            if (nativeAdLoader.isFullLayout()) {
                                nativeAdLoader.showNativeAd(nativeAd);
                            }
                        }
                        if (callback != null) {
                            callback.onResult(SHOW_RESULT);
                        }
                    }

                    @Override
                    public void onAdFailed() {
                        if (callback != null) {
                            callback.onResult(NO_SHOW_RESULT);
                        }

                    }

                });
            }


        }
    }

    public void setupToolbarWithRightIcon(Activity activity, String title, int drawableId, View.OnClickListener clickListener) {
        setupToolbar(activity, title);
        // rightIconButton is set here, so setRightIconVisible needs this call first.
        rightIconButton = activity.findViewById(R.id.rightIcon);
        rightIconButton.setImageResource(drawableId);
        rightIconButton.setOnClickListener(clickListener);

    }

    public void setRightIconVisible(boolean visible) {
        if (visible) {
            // Only a GONE icon is shown, so an INVISIBLE one stays invisible.
            if (rightIconButton.getVisibility() == View.GONE) {
                ViewUtils.show(rightIconButton);
            }
        } else {
            ViewUtils.hide(rightIconButton);
        }
    }

    public void showKeyboard(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Requests the keyboard for editText; an already visible keyboard stays up.
            inputMethodManager.showSoftInput(editText, 0);
        }
    }

    public void hideKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding uses editText's window token, so editText must be attached to a window to
            // have an effect.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

}
