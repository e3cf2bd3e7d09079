// Stand-in for Google Mobile Ads' NativeAd: the assets of a native ad. No ad ever loads here, so
// no instance is made.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * A native ad's text, image and rating assets.
 */
public abstract class NativeAd {

    /** Told when a native ad has loaded. */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getHeadline();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract Double getStarRating();

    public abstract String getStore();
}
