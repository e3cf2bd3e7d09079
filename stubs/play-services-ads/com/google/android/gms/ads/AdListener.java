// Stand-in for Google Mobile Ads' AdListener: events of an ad loaded by an AdLoader.
package com.google.android.gms.ads;

/**
 * Ad events; each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
