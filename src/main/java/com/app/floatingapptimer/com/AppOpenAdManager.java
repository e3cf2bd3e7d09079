package com.app.floatingapptimer.com;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.c_2;
import androidx.lifecycle.d_2;
import androidx.lifecycle.v_2;

import app.blocking.AppPreferences;
import app.charts.DefaultFlags;
import util.Logger;

import com.app.floatingapptimer.com.readings.ReadingsListActivity;

import ads.AdManager;

import r6.f_2;
import r6.l_2;

public class AppOpenAdManager implements
        d_2,
        Application.ActivityLifecycleCallbacks {

    /**
     * Replaced in the constructor by a resource chosen through DefaultFlags.DEFAULT_FLAG. Because
     * it is static, the last constructed instance decides the value for all.
     */
    private static String adUnitId = "ca-app-pub-3940256099942544/3419835294";
    AppTimerApplication application;
    private t6.a_2 appOpenAd = null;
    private boolean isLoading = false;
    private static boolean isShowingAd = false;
    private Activity currentActivity;
    AdManager settings;

    public AppOpenAdManager(AppTimerApplication appTimerApplication){
        Logger.info("AppOpenManager, AppOpenAdManager()");
        application = appTimerApplication;
        adUnitId = application.getString(DefaultFlags.DEFAULT_FLAG?R.string.app_open_ad_test:R.string.app_open_ad);
        this.application.registerActivityLifecycleCallbacks(this);
        v_2.j().a().a(this);
    }

    @Override
    public void g(androidx.lifecycle.m_2 owner) { //d_2 is implemented here, onStart() override from it
        // loadAd reads settings. It is set here and in onActivityCreated, and one of these must
        // run before loadAd.
        settings = new AdManager(application.getApplicationContext());
        c_2.e(this, owner);
        loadAd();
        Logger.info("AppOpenManager, onStart");
    }

    /**
     * Does nothing while a load is pending, while an ad is held, or when either check disables
     * ads. isLoading is cleared in both callbacks.
     */
    public void loadAd() {
        if (!settings.shouldShowAds() || isLoading || isAdLoaded()
                || !AppPreferences.canLoadAds(application.getApplicationContext())) {
            return;
        }
        isLoading = true;
        f_2 request = new f_2.a_2().c();
        t6.a_2.a(application,
                adUnitId,
                request,
                1,
                new t6.a_2.a_3() {
                    @Override
                    public void b(t6.a_2 ad) {
                        Logger.info("AppOpenManager, onAppOpenAdLoaded()");
                        appOpenAd = ad;
                        isLoading = false;
                    }

                    @Override
                    public void a(r6.m_2 loadAdError) {
                        Logger.info("AppOpenManager, onAppOpenAdFailedToLoad(), loadAdError: "
                                + loadAdError.toString());
                        isLoading = false;
                    }
                });
    }

    /**
     * When no ad can be shown, a load is started instead. The ad is used once: it is set to null
     * and isShowingAd is cleared only in the callback that logs dismissal.
     */
    public void showAd() {
        if (isShowingAd || !isAdLoaded()) {
            Logger.info("AppOpenManager, Can not show ad.");
            loadAd();
            return;
        }

        Logger.info("AppOpenManager, Will show ad.");

        appOpenAd.b(new l_2() {
            @Override
            public void b() {
                super.b();
                Logger.info("AppOpenManager, onAdDismissedFullScreenContent()");
                appOpenAd = null;
                isShowingAd = false;
            }
            @Override
            public void a() {
                super.a();
            }
            @Override
            public void c(r6.a_2 adError) {
                super.c(adError);
            }
            @Override
            public void d() {
                super.d();
            }
            @Override
            public void e() {
                super.e();
            }
        });
        // Set before showing so a second call in between is refused.
        isShowingAd = true;
        appOpenAd.c(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info("AppOpenManager, onActivityCreated(), activity: " + activity.toString());
        settings = new AdManager(application.getApplicationContext());
        // An ad is shown only when a ReadingsListActivity is created. loadAd still runs for every
        // created activity to refill the ad.
        if ((activity instanceof ReadingsListActivity) && settings.shouldShowAds()){
            currentActivity = activity;
            showAd();
        }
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
        // Any destroyed activity clears the reference, not only the one that was stored.
        currentActivity = null;
    }
    @Override
    public void a(androidx.lifecycle.m_2 owner) {
        c_2.d(this,owner);
    }
    @Override
    public void b(androidx.lifecycle.m_2 owner) {
        c_2.a(this,owner);
    }
    @Override
    public void d(androidx.lifecycle.m_2 owner) {
        c_2.c(this,owner);
    }
    @Override
    public void e(androidx.lifecycle.m_2 owner) {
        c_2.f(this,owner);
    }
    @Override
    public void f(androidx.lifecycle.m_2 owner) {
        c_2.b(this,owner);
    }
    public boolean isAdLoaded() {
        return appOpenAd != null;
    }
}
