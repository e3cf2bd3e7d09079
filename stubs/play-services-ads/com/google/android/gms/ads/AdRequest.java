// Stand-in for Google Mobile Ads' AdRequest: the request passed when an ad is loaded.
package com.google.android.gms.ads;

/**
 * An ad request; it carries no targeting here.
 */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
