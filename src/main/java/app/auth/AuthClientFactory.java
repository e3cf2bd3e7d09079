/*
 * Factory handed to AuthApiHolder's API descriptor; c casts the options to ApiKeyOptions, which
 * throws ClassCastException for any other type, and builds an AuthClientImpl from the remaining
 * arguments as given.
 */
package app.auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.c_2;

final class AuthClientFactory
  extends a_2.a_3
{
  @Override
  public final a_2.f_2 c(Context context, Looper looper, u7.d_2 clientSettings, Object options, c_2.b_2 connectionCallbacks, c_2.c_3 failureListener)
  {
    ApiKeyOptions apiKeyOptions = (ApiKeyOptions)options;
    return new AuthClientImpl(context, looper, clientSettings, apiKeyOptions, connectionCallbacks, failureListener);
  }
}
