/*
 * Sets up process-wide services once when the app starts: the job manager with its creator, a
 * process lifecycle observer, Firebase instance ID logging, Mobile Ads configuration and
 * initialization, and an AppOpenAdManager. The observer's ON_STOP handler destroys every banner ad
 * when the app goes to the background.
 */
package com.app.floatingapptimer.com;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.evernote.android.job.JobManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Arrays;
import java.util.List;

import app.charts.DefaultFlags;
import app.util.Logger;
import ads.BannerAd;
import zalrobex.AppJobCreator;

public class AppTimerApplication extends MultiDexApplication implements LifecycleObserver {

    AppOpenAdManager appOpenAdManager;

    /**
     * ProcessLifecycleOwner sends ON_STOP when the app as a whole leaves the foreground, not when
     * a single activity stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        Logger.info("mInterstitialAd, onAppBackgrounded()");
        BannerAd.destroyAll();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        JobManager manager = JobManager.create(this);
        manager.addJobCreator(new AppJobCreator());
        // Registering this object is what makes onAppBackgrounded receive events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        FirebaseInstanceId.getInstance()
                .getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        // The token is logged only when the flag is on.
                        if (DefaultFlags.DEFAULT_FLAG) {
                            Logger.info("FCM registration token: " + instanceIdResult.getToken());
                        }
                    }
                });
        List<String> testDeviceIds = Arrays.asList("A19A8ED61CAC14D4F9531BB6487F0911");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // Applied globally, so devices in testDeviceIds get test ads on every later request.
        MobileAds.setRequestConfiguration(configuration);
        MobileAds.initialize(this, AppTimerApplication::onInitComplete);

        appOpenAdManager = new AppOpenAdManager(this);
    }

    /**
     * The initialization status is not used.
     */
    private static void onInitComplete(InitializationStatus initializationStatus) {

    }
}
