// Stand-in for Google Mobile Ads' FullScreenContentCallback: events of an ad shown full screen.
package com.google.android.gms.ads;

/**
 * Callbacks of a full-screen ad; each does nothing unless overridden.
 */
public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
