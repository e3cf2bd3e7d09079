package ads;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import app.ads.AdManager;
import app.cards.AdCardHelper;
import app.util.Logger;

/**
 * Loads the app's native ads through Google Mobile Ads, one ad per load, and banners through
 * BannerAd. A listener hears only of an ad that arrived; a callback also hears when none did.
 */
public class AdLoader {

    /**
     * Google's sample native ad unit.
     */
    static final String nativeAdUnitId = "ca-app-pub-3940256099942544/2247696110";
    String logTag = "AdLoader, ";
    Context context;
    AdCardHelper adContainer;

    /**
     * Told of a native ad that loaded.
     */
    public interface AdLoadListener {
        void onAdLoaded(NativeAd nativeAd);
    }

    /**
     * Told of a native ad that loaded, or that none could be loaded.
     */
    public interface InterstitialCallback {
        void onAdLoaded(NativeAd nativeAd);

        void onAdFailed();
    }

    public AdLoader(Context context) {
        this.context = context;
    }

    public void load(InterstitialCallback callback) {
        loadNativeAd(callback::onAdLoaded, callback::onAdFailed);
    }

    public void loadAd(AdLoadListener listener) {
        loadNativeAd(listener, null);
    }

    /**
     * When a native ad arrives, shows it in a new ad card in container and then tells the
     * listener; getAdContainer returns that card from then on.
     */
    public void load(AdLoadListener listener, AdManager adManager, LinearLayout container) {
        loadNativeAd(nativeAd -> {
            adContainer = new AdCardHelper(context, nativeAdUnitId, adManager);
            adContainer.inflateAdCard(container, 1);
            adContainer.showNativeAd(nativeAd);
            listener.onAdLoaded(nativeAd);
        }, null);
    }

    public AdCardHelper getAdContainer() {
        return adContainer;
    }

    public void loadBanner(Activity activity, FrameLayout container) {
        new BannerAd(activity).load(container);
    }

    /**
     * onFailed may be null.
     */
    private void loadNativeAd(AdLoadListener listener, Runnable onFailed) {
        com.google.android.gms.ads.AdLoader adLoader =
                new com.google.android.gms.ads.AdLoader.Builder(context, nativeAdUnitId)
                        .forNativeAd(nativeAd -> listener.onAdLoaded(nativeAd))
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Logger.info(logTag + "onAdFailedToLoad(), " + loadAdError);
                                if (onFailed != null) {
                                    onFailed.run();
                                }
                            }
                        })
                        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
