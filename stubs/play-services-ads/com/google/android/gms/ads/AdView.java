// Stand-in for Google Mobile Ads' AdView: a banner ad view. No ad ever loads here, so it stays an
// empty frame.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A plain frame that keeps its banner size and ad unit; loading shows nothing.
 */
public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad loads, so the frame stays empty. */
    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
        removeAllViews();
    }
}
