/*
 * Static API descriptor built from AuthClientFactory and a shared client key, plus a helper that
 * wraps a context and options in a FirebaseAuthApiClient.
 */
package app.auth;

import android.content.Context;

import com.google.android.gms.common.api.a_2;

public final class AuthApiHolder
{
  private static final a_2.a_3<AuthClient, ApiKeyOptions> clientFactory = new AuthClientFactory();
  private static final a_2.g_2<AuthClient> clientKey = new a_2.g_2<>();
  /**
   * Declared after its two inputs because static fields initialize in text order; moved above
   * them, it would receive nulls.
   */
  public static final a_2<ApiKeyOptions> FIREBASE_AUTH_API = new a_2<>("InternalFirebaseAuth.FIREBASE_AUTH_API", clientFactory, clientKey);
  
  public static FirebaseAuthApiClient createClient(Context context, ApiKeyOptions options)
  {
    return new FirebaseAuthApiClient(context, options);
  }
}
