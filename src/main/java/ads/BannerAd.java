package ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.app.floatingapptimer.com.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner ad of a screen: a Google Mobile Ads AdView in a container of the screen. Every banner
 * loaded is kept until it is destroyed, so that destroyAll can drop them all before the app leaves
 * a screen (for a reward or purchase screen, a permission request, or the background).
 */
public class BannerAd {

    /**
     * Google's sample banner ad unit.
     */
    static final String bannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";
    private static final List<BannerAd> loadedBanners = new ArrayList<>();
    Activity activity;
    AdView adView;

    public BannerAd(Activity activity) {
        this.activity = activity;
    }

    /**
     * Loads into the screen's adContainerView; a screen without one gets no banner.
     */
    public void load() {
        load(activity.findViewById(R.id.adContainerView));
    }

    void load(ViewGroup container) {
        if (container == null) {
            return;
        }
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerAdUnitId);
        container.addView(adView);
        loadedBanners.add(this);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Releases the ad and takes it off the screen.
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            adView = null;
        }
        loadedBanners.remove(this);
    }

    public static void destroyAll() {
        for (BannerAd banner : new ArrayList<>(loadedBanners)) {
            banner.destroy();
        }
    }
}
