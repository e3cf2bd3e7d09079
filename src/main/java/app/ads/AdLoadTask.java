/*
 * Runs one ad load on whatever thread executes it. The constructor captures the context, request,
 * optional options wrapper and listener, and run performs the same fd0 load that AdLoader.loadAd
 * otherwise does inline.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.fd0;

import adcore.AdRequest;
import adcore.RequestOptions;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final AdRequest request;
    public final RequestOptions optionsWrapper;
    public final AdLoadListener listener;

    public AdLoadTask(Context context, AdRequest adRequest, RequestOptions optionsWrapper, AdLoadListener listener) {
        this.context = context;
        this.request = adRequest;
        this.optionsWrapper = optionsWrapper;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // A null options wrapper is passed on as null; any other wrapper is unwrapped first.
        new fd0(
                context,
                request,
                optionsWrapper == null ? null : optionsWrapper.unwrap()
        ).b(listener);
    }
}
