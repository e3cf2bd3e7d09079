// Stand-in for Google Mobile Ads' AdSize: the size of a banner ad.
package com.google.android.gms.ads;

/**
 * A banner size.
 */
public final class AdSize {

    /** The standard 320x50 banner. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
