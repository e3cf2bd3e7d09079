/*
 * Starts ad loads and holds ad info. loadAd calls gx.c(context) first, then either hands an
 * AdLoadTask to the hj0.b executor or runs the same fd0 load on the calling thread. An instance
 * only exposes the id of the AdInfo it wraps.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.fd0;
import com.google.android.gms.internal.ads.gx;
import com.google.android.gms.internal.ads.hj0;
import com.google.android.gms.internal.ads.wy;

import adcore.AdRequest;
import adcore.RequestOptions;

import adconfig.AdFlags;
import adconfig.AdInfo;

public class AdLoader {
    private final AdInfo info;

    public static void loadAd(Context context, AdRequest adRequest, RequestOptions optionsWrapper, AdLoadListener listener) {
        // Runs on both paths, before the flags are read.
        gx.c(context);
        // Both flags must be on to load on the background executor
        if ((Boolean) wy.h.e() && (Boolean) AdFlags.getInstance().getValue(gx.v8)) {
            hj0.b.execute(new AdLoadTask(context, adRequest, optionsWrapper, listener));
        } else {
            // Fallback path: the load starts on the caller's thread, with the same arguments the
            // task would use.
            new fd0(
                    context,
                    adRequest,
                    optionsWrapper == null ? null : optionsWrapper.unwrap()
            ).b(listener);
        }
    }

    public AdLoader(AdInfo info) {
        this.info = info;
    }

    public String getAdId() {
        return this.info.getId();
    }
}
