// Stand-in for Google Mobile Ads' LoadAdError: why an ad failed to load.
package com.google.android.gms.ads;

/**
 * The error an ad load callback is given.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
