/*
 * Sends a request built from an email, action settings and an extra string to the auth service,
 * then completes with no value. The legacy path passes the request's string and settings parts
 * separately.
 */
package app.auth;

import com.google.android.gms.common.api.internal.f_2;
import com.google.android.gms.internal.firebase_auth.a1_2;

import app.auth2.UserCallback;
import app.authapi.ActionSettings;

import u7.r_2;

final class SendEmailLinkCall
  extends AuthOperation<Void, UserCallback>
{
  private final a1_2 request;
  private final String continueUrl;
  
  public SendEmailLinkCall(String email, ActionSettings settings, String extra, String continueUrl)
  {
    super(4);
    r_2.h(email, "email cannot be null or empty");
    request = new a1_2(email, settings, extra);
    this.continueUrl = continueUrl;
  }
  
  @Override
  public final f_2<AuthClient, Void> buildTask()
  {
    // Legacy calls declare no required features and use signInWithIdpDeprecated; otherwise one
    // feature is listed and the whole request goes to createUser.
    return f_2.a().c(false).d(useLegacyApi ? null : new r7.d_2[] { com.google.android.gms.internal.firebase_auth.s1_2.b }).b((client, taskSource) -> {
      resultCallback = new OperationTaskCallback<>(this, taskSource);
      if (useLegacyApi) {
        client.getService().signInWithIdpDeprecated(request.O(), request.R(), callbacks);
        return;
      }
      client.getService().createUser(request, callbacks);
    }).a();
  }
  
  @Override
  public final String getName()
  {
    return continueUrl;
  }
  
  @Override
  public final void processResult()
  {
    // With Void as the result type, null is the only value to complete with; nothing from the
    // reply is read.
    setSuccess(null);
  }
}
