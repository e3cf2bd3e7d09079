package app.auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.f_2;
import com.google.android.gms.internal.firebase_auth.n1_2;

import app.auth2.DefaultFirebaseUser;
import app.auth2.UserCallback;
import app.auth2.UserResult;
import app.authapi.SignInResult;

import u7.r_2;

/**
 * Reauthenticates with a phone credential, and keeps the result only if it matches the current
 * user's id.
 */
final class ReauthenticatePhoneCall
  extends AuthOperation<SignInResult, UserCallback>
{
  private final n1_2 request;
  
  public ReauthenticatePhoneCall(com.google.firebase.auth.k_2 credential, String extra)
  {
    super(2);
    r_2.l(credential, "credential cannot be null");
    // The null check runs before T(false) dereferences credential. The request is built from the
    // returned credential, not the one passed in.
    credential = credential.T(false);
    request = new n1_2(credential, extra);
  }
  
  @Override
  public final f_2<AuthClient, SignInResult> buildTask()
  {
    return f_2.a().c(false).d(useLegacyApi ? null : new r7.d_2[] { com.google.android.gms.internal.firebase_auth.s1_2.b }).b((client, taskSource) -> {
      // Set before the service call so that a quick reply already has a task callback to complete.
      resultCallback = new OperationTaskCallback<>(this, taskSource);
      if (useLegacyApi) {
        client.getService().signInWithCredential(request.O(), callbacks);
        return;
      }
      client.getService().fetchProvidersForEmail(request, callbacks);
    }).a();
  }
  
  @Override
  public final String getName()
  {
    return "reauthenticateWithPhoneCredentialWithData";
  }
  
  @Override
  public final void processResult()
  {
    DefaultFirebaseUser user = FirebaseAuthApiClient.fetchUser(apiClient, token);
    // The reauthenticated user must be the one currently signed in
    if (currentUser.getUid().equalsIgnoreCase(user.getUid()))
    {
      userStore.save(context, user);
      setSuccess(new UserResult(user));
      return;
    }
    // Reached on a user id mismatch. In that case the user is not saved.
    setFailure(new Status(17024));
  }
}
