package app.auth;

import android.content.Context;

import apicore.ApiSettings;

/**
 * Adds no behavior of its own and passes every argument straight to the base constructor.
 */
public final class AuthApiClient<O extends com.google.android.gms.common.api.a_2.d_2>
        extends com.google.android.gms.common.api.b_2<O> {
    public AuthApiClient(Context context, com.google.android.gms.common.api.a_2<O> apiOptions, O options, ApiSettings settings) {
        super(context, apiOptions, options, settings);
    }
}
