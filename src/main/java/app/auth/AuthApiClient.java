/*
 * Final GoogleApi subclass that adds nothing: it passes context, API, options and settings
 * straight to the GoogleApi constructor.
 */
package app.auth;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;

public final class AuthApiClient<O extends com.google.android.gms.common.api.Api.ApiOptions>
        extends GoogleApi<O> {
    public AuthApiClient(Context context, com.google.android.gms.common.api.Api<O> apiOptions, O options, GoogleApi.Settings settings) {
        super(context, apiOptions, options, settings);
    }
}
