/*
 * Continuation that either runs the operation's next call through the client or returns the given
 * task as it is.
 */
package app.auth;

import com.google.android.gms.common.api.UnsupportedApiCallException;

final class UnsupportedApiFallback
  implements z8.a_2
{
  private final FirebaseAuthApiClient authApi;
  private final AuthCall operation;
  
  UnsupportedApiFallback(FirebaseAuthApiClient authApi, AuthCall operation)
  {
    this.authApi = authApi;
    this.operation = operation;
  }
  
  @Override
  public final Object then(z8.g_2 task)
    throws Exception
  {
    // Retry with the fallback call when the service rejects the API
    if ((task.n() instanceof UnsupportedApiCallException)) {
      return authApi.execute(operation.getNext());
    }
    // Any other outcome, including a null from n(), returns the same task object.
    return task;
  }
}
