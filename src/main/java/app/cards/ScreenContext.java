/*
 * Groups a Context with an AdManager, stored in package-visible fields by the constructor.
 */
package app.cards;

import android.content.Context;

import app.ads.AdManager;

public class ScreenContext {

    Context context;
    AdManager adManager;
    public ScreenContext(Context context, AdManager adManager) {
        this.context = context;
        this.adManager = adManager;
    }
}
