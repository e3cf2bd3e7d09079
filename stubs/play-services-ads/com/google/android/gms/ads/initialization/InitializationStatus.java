// Stand-in for Google Mobile Ads' InitializationStatus: the state handed over when the SDK is
// initialised.
package com.google.android.gms.ads.initialization;

/**
 * The SDK's initialisation status.
 */
public interface InitializationStatus {
}
