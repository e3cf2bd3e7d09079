/*
 * Sends an email, a password and an extra string to the auth service. In processResult it loads
 * the user for token through fetchUser, then saves and returns that user only when its email
 * matches the current user's, ignoring case.
 */
package app.auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.f_2;
import com.google.android.gms.internal.firebase_auth.j1_2;

import app.auth2.DefaultFirebaseUser;
import app.auth2.UserCallback;
import app.auth2.UserResult;
import app.authapi.SignInResult;

import u7.r_2;

final class ReauthenticateEmailCall
  extends AuthOperation<SignInResult, UserCallback>
{
  private final j1_2 request;
  
  public ReauthenticateEmailCall(String email, String password, String extra)
  {
    super(2);
    r_2.h(email, "email cannot be null or empty");
    r_2.h(password, "password cannot be null or empty");
    request = new j1_2(email, password, extra);
  }
  
  @Override
  public final f_2<AuthClient, SignInResult> buildTask()
  {
    // useLegacyApi picks both the feature list, which is none when legacy, and the service method.
    // The legacy path splits the request into O() and R() for signInWithEmailDeprecated; otherwise
    // the whole request goes to updateProfile.
    return f_2.a().c(false).d(useLegacyApi ? null : new r7.d_2[] { com.google.android.gms.internal.firebase_auth.s1_2.b }).b((client, taskSource) -> {
      resultCallback = new OperationTaskCallback<>(this, taskSource);
      if (useLegacyApi) {
        client.getService().signInWithEmailDeprecated(request.O(), request.R(), callbacks);
        return;
      }
      client.getService().updateProfile(request, callbacks);
    }).a();
  }
  
  @Override
  public final String getName()
  {
    return "reauthenticateWithEmailPasswordWithData";
  }
  
  @Override
  public final void processResult()
  {
    DefaultFirebaseUser user = FirebaseAuthApiClient.fetchUser(apiClient, token);
    // The reauthenticated user must be the one currently signed in
    if (currentUser.getEmail().equalsIgnoreCase(user.getEmail()))
    {
      userStore.save(context, user);
      setSuccess(new UserResult(user));
      return;
    }
    // On a mismatch, for example when a different account comes back, the call fails with status
    // 17024 and userStore.save is never called.
    setFailure(new Status(17024));
  }
}
