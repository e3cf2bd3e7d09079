// Stand-in for Google Mobile Ads' AppOpenAd: an ad shown when the app comes to the foreground.
// No ad ever loads here.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * An app open ad. {@link #load} always reports a failure, so no instance is ever handed out.
 */
public abstract class AppOpenAd {

    /** Told whether an app open ad loaded. */
    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /** Reports at once that no ad could be loaded (code 3, no fill). */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            int orientation, AppOpenAdLoadCallback loadCallback) {
        loadCallback.onAdFailedToLoad(
                new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
