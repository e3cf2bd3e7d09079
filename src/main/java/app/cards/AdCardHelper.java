/*
 * Builds a native ad card inside a caller's container and fills it once an ad arrives.
 * inflateAdCard must run first: it picks a layout by style, wires the more and close views to a
 * membership offer, and registers each asset view on the NativeAdView it stores. showNativeAd
 * later fills those views through that stored adView. The ad manager decides both whether the card
 * is inflated at all and what the offer shows.
 */
package app.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.floatingapptimer.com.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.AdManager;

public class AdCardHelper {
    Context context;
    /**
     * Set by inflateAdCard: style 1 sets smallLayout, styles 2 to 4 set fullLayout, which
     * isFullLayout reports.
     */
    boolean smallLayout = false;
    boolean fullLayout = false;
    String adUnitId;
    int layoutStyle = 1;
    AdManager adManager;
    private String logTag = "AdCardHelper, ";
    /**
     * Set by inflateAdCard; populateAdView skips all asset work while it is null, so an ad
     * delivered before inflation is not shown.
     */
    NativeAdView adView;
    ProgressBar progressBar;
    LinearLayout adLayout;
    LinearLayout moreButton;
    ImageView closeButton;

    public AdCardHelper(Context context, String adUnitId, AdManager adManager) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adManager = adManager;
    }

    /**
     * Entry point for a loaded ad; the card must already be inflated, because filling goes through
     * adView.
     */
    public void showNativeAd(NativeAd nt) {
        populateAdView(nt);
    }

    private void populateAdView(NativeAd nativeAd){
        // The loading spinner is hidden even when adView is null.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (adView != null) {
            // Posting queues the view updates on the thread that owns adView, whatever thread
            // calls showNativeAd.
            adView.post(new Runnable() {

                @Override
                public void run() {
                    // Set the ad assets.
                    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                    // These assets aren't guaranteed to be in every NativeAd, so it's important to
                    // check before trying to display them.
                    NativeAd.Image icon = nativeAd.getIcon();

                    // Missing optional assets are made INVISIBLE rather than GONE, so they keep
                    // their space and the card's layout does not shift between ads.
                    if (icon == null) {
                        adView.getIconView().setVisibility(View.INVISIBLE);
                    } else {
                        ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }

                    if (nativeAd.getPrice() == null) {
                        adView.getPriceView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getPriceView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                    }

                    if (nativeAd.getStore() == null) {
                        adView.getStoreView().setVisibility(View.INVISIBLE);
                    } else {
                        adView.getStoreView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                    }

                    if (nativeAd.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(View.INVISIBLE);
                    } else {
                        ((RatingBar) adView.getStarRatingView())
                                .setRating(nativeAd.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }

                    if (nativeAd.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }

                    // Called only after every asset view has been filled, tying the ad to the
                    // view.
                    adView.setNativeAd(nativeAd);
                }
            });
        }
    }

    public ImageView getCloseButton() {
        return this.closeButton;
    }

    public NativeAdView getAdView() {
        return this.adView;
    }

    public boolean isFullLayout() {
        return  this.fullLayout;
    }

    /**
     * Returns without adding anything when the ad manager says ads should not show, leaving adView
     * null so later ads are ignored. Styles 1 and 4 both use the smaller layout, 2 the regular
     * card and 3 the large one; 4 differs from 1 only in setting fullLayout. The lookups below
     * read adLayout, so callers pass a style from 1 to 4.
     */
    public void inflateAdCard(LinearLayout adContainerLl, int layoutStyle) {
        if(!adManager.shouldShowAds()){
            return;
        }

        if(layoutStyle == 1){
            adLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.native_ad_card_smaller_layout, null);
            smallLayout = true;
        } else if(layoutStyle == 2){
            adLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.native_ad_card_layout, null);
            fullLayout = true;
        }  else if(layoutStyle == 3){
            adLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.large_native_ad_card_layout, null);
            fullLayout = true;
        } else if(layoutStyle == 4){
            adLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.native_ad_card_smaller_layout, null);
            fullLayout = true;
        }

        // The spinner, more and close views may be absent from a layout; each is null-checked
        // before use.
        progressBar = (ProgressBar)adLayout.findViewById(R.id.pb);
        moreButton = adLayout.findViewById(R.id.moreButton);
        closeButton = adLayout.findViewById(R.id.closeIv);

        if(moreButton != null) {
            // The more view and the close icon open the same membership offer with the same
            // arguments.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adManager.showMembershipOffer(context, context.getString(R.string.get_membership_and_dont_see_ads),
                            null, 1, 0, true);
                }
            });
        }

        if(closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adManager.showMembershipOffer(context, context.getString(R.string.get_membership_and_dont_see_ads),
                            null, 1, 0, true);
                }
            });
        }

        // Each asset view is registered with the NativeAdView here; populateAdView reads them back
        // through the matching getters and casts them to TextView, Button, ImageView and
        // RatingBar, so every layout must use those types for these ids.
        adView = (NativeAdView)adLayout.findViewById(R.id.ad_view);
        adView.setMediaView((MediaView)adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        // The card is attached only after all views are wired.
        adContainerLl.addView(adLayout);
    }
}
