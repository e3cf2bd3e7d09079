/*
 * Loads and shows a full-screen app-open ad. The constructor chooses the ad unit from a resource
 * and registers for both activity callbacks and process lifecycle events. Each process onStart
 * refreshes the AdManager settings and preloads an ad. When a ReadingsListActivity is created
 * while ads are enabled, it becomes currentActivity and showAd displays the cached ad, or starts a
 * load if none is ready. One cached AppOpenAd is shared between these paths. isLoading prevents
 * overlapping loads, and the static isShowingAd prevents overlapping shows.
 */
package com.app.floatingapptimer.com;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.blocking.AppPreferences;
import app.charts.DefaultFlags;
import app.util.Logger;

import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import app.ads.AdManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenAdManager implements
        DefaultLifecycleObserver,
        Application.ActivityLifecycleCallbacks {

    /**
     * Static and overwritten in each constructor call by a string resource, so the most recent
     * choice applies to every instance.
     */
    private static String adUnitId = "ca-app-pub-3940256099942544/3419835294";
    AppTimerApplication application;
    private AppOpenAd appOpenAd = null;
    private boolean isLoading = false;
    /**
     * Static, so the showing state is shared by every instance.
     */
    private static boolean isShowingAd = false;
    private Activity currentActivity;
    AdManager settings;

    public AppOpenAdManager(AppTimerApplication appTimerApplication){
        Logger.info("AppOpenManager, AppOpenAdManager()");
        application = appTimerApplication;
        // When DEFAULT_FLAG is true the test ad unit resource is used, otherwise the live one.
        adUnitId = application.getString(DefaultFlags.DEFAULT_FLAG?R.string.app_open_ad_test:R.string.app_open_ad);
        this.application.registerActivityLifecycleCallbacks(this);
        // The process lifecycle observer delivers onStart when the app as a whole comes to the
        // foreground, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onStart(LifecycleOwner owner) { //DefaultLifecycleObserver is implemented here, onStart() override from it
        // settings is created before loadAd, because loadAd dereferences it. It is rebuilt each
        // time so the ad setting reflects current preferences.
        settings = new AdManager(application.getApplicationContext());
        DefaultLifecycleObserver.super.onStart(owner);
        loadAd();
        Logger.info("AppOpenManager, onStart");
    }

    public void loadAd() {
        // Returns early when ads are off, a load is in flight, an ad is already cached, or
        // preferences forbid loading.
        if (!settings.shouldShowAds() || isLoading || isAdLoaded()
                || !AppPreferences.canLoadAds(application.getApplicationContext())) {
            return;
        }
        isLoading = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(application,
                adUnitId,
                request,
                1,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        Logger.info("AppOpenManager, onAppOpenAdLoaded()");
                        // Both callbacks clear isLoading, so a failed or finished load never
                        // blocks the next loadAd.
                        appOpenAd = ad;
                        isLoading = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger.info("AppOpenManager, onAppOpenAdFailedToLoad(), loadAdError: "
                                + loadAdError.toString());
                        isLoading = false;
                    }
                });
    }

    /**
     * When no ad can be shown, a load is started instead. The ad is used once: it is set to null
     * and isShowingAd is cleared in the callback that logs dismissal or in the failed-to-show callback.
     */
    public void showAd() {
        if (isShowingAd || !isAdLoaded()) {
            Logger.info("AppOpenManager, Can not show ad.");
            loadAd();
            return;
        }

        Logger.info("AppOpenManager, Will show ad.");

        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.info("AppOpenManager, onAdDismissedFullScreenContent()");
                appOpenAd = null;
                isShowingAd = false;
            }
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                appOpenAd = null;
                isShowingAd = false;
            }
            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        });
        // Set before show, so any showAd call during display returns early. It is cleared by the
        // dismiss or failed-to-show callback.
        isShowingAd = true;
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info("AppOpenManager, onActivityCreated(), activity: " + activity.toString());
        // settings is rebuilt here too, because an activity can be created before the process
        // onStart has run.
        settings = new AdManager(application.getApplicationContext());
        if ((activity instanceof ReadingsListActivity) && settings.shouldShowAds()){
            currentActivity = activity;
            showAd();
        }
        // Runs after the show attempt. A shown ad is still cached and a load started by showAd
        // sets isLoading, so either way this call returns early.
        loadAd();
    }
    @Override
    public void onActivityStarted(Activity activity) {}
    @Override
    public void onActivityResumed(Activity activity) {}
    @Override
    public void onActivityPaused(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, so the manager never holds a destroyed
        // activity.
        currentActivity = null;
    }
    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }
    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }
    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }
    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }
    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }
    /**
     * Loaded means an ad object is cached. It becomes null again after dismissal or a failed show.
     */
    public boolean isAdLoaded() {
        return appOpenAd != null;
    }
}
