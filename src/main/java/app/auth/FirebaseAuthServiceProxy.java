/*
 * Implements AuthService by turning each call into a Parcel tied to the IBinder given at
 * construction. Every method follows one pattern: it obtains a parcel from u0 and writes the
 * arguments in parameter order, with plain strings through writeString, objects through f1_2.c and
 * the callbacks through f1_2.b, which always come last. It then passes the parcel and an integer
 * to H0. The integer differs in every method, so methods with the same argument shapes differ only
 * by that number. The class has no fields of its own, and any RemoteException passes straight to
 * the caller.
 */
package app.auth;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.firebase_auth.a1_2;
import com.google.android.gms.internal.firebase_auth.c1_2;
import com.google.android.gms.internal.firebase_auth.e1_2;
import com.google.android.gms.internal.firebase_auth.f1_2;
import com.google.android.gms.internal.firebase_auth.h1_2;
import com.google.android.gms.internal.firebase_auth.j1_2;
import com.google.android.gms.internal.firebase_auth.j2_2;
import com.google.android.gms.internal.firebase_auth.l1_2;
import com.google.android.gms.internal.firebase_auth.m0_2;
import com.google.android.gms.internal.firebase_auth.n1_2;
import com.google.android.gms.internal.firebase_auth.n2;
import com.google.android.gms.internal.firebase_auth.o0_2;
import com.google.android.gms.internal.firebase_auth.p1_2;
import com.google.android.gms.internal.firebase_auth.q0_2;
import com.google.android.gms.internal.firebase_auth.s0_2;
import com.google.android.gms.internal.firebase_auth.u0_2;
import com.google.android.gms.internal.firebase_auth.w0_2;
import com.google.android.gms.internal.firebase_auth.y0_2;
import com.google.android.gms.internal.firebase_auth.z_2;
import com.google.firebase.auth.b_2;
import com.google.firebase.auth.k_2;

import app.authapi.ActionSettings;
import app.authapi.ProviderLinkRequest;

public final class FirebaseAuthServiceProxy
  extends z_2
  implements AuthService
{
  FirebaseAuthServiceProxy(IBinder binder)
  {
    // The binder and this interface name string are passed to z_2 unchanged.
    super(binder, "com.google.firebase.auth.api.internal.IFirebaseAuthService");
  }
  
  /**
   * Request-object shape: one f1_2.c write, then the callbacks. Most methods below share it and
   * differ only in the request type and the integer, here 109.
   */
  @Override
  public final void applyActionCode(s0_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(109, parcel);
  }
  
  @Override
  public final void confirmPasswordReset(y0_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(124, parcel);
  }
  
  /**
   * SendEmailLinkCall sends its a1_2 request here when it is not on the legacy path.
   */
  @Override
  public final void createUser(a1_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(128, parcel);
  }
  
  @Override
  public final void deleteAccount(p1_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(104, parcel);
  }
  
  @Override
  public final void fetchProvidersForEmail(n1_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(123, parcel);
  }
  
  @Override
  public final void getAccountInfoDeprecated(j2_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(22, parcel);
  }
  
  @Override
  public final void getRecaptchaConfig(m0_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(119, parcel);
  }
  
  /**
   * A null refreshToken is allowed, because Parcel.writeString accepts null and readString returns
   * null for it, not an empty string.
   */
  @Override
  public final void getTokenDeprecated(String refreshToken, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    parcel.writeString(refreshToken);
    f1_2.b(parcel, callbacks);
    H0(9, parcel);
  }
  
  /**
   * Writes exactly what getTokenDeprecated writes; only the integer, 19 instead of 9, sets the two
   * calls apart.
   */
  @Override
  public final void getTokenResultDeprecated(String refreshToken, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    parcel.writeString(refreshToken);
    f1_2.b(parcel, callbacks);
    H0(19, parcel);
  }
  
  /**
   * Mixed shape: the token string goes first, then the credential object, then the callbacks.
   * Swapping the writes would move each field to a different position in the parcel.
   */
  @Override
  public final void linkWithCredentialDeprecated(String idToken, k_2 credential, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    parcel.writeString(idToken);
    f1_2.c(parcel, credential);
    f1_2.b(parcel, callbacks);
    H0(24, parcel);
  }
  
  @Override
  public final void linkWithProviderDeprecated(String idToken, ProviderLinkRequest request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    parcel.writeString(idToken);
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(4, parcel);
  }
  
  /**
   * Takes the same n2 request type as reloadUser, but writes a token string before it and uses 12
   * instead of 3.
   */
  @Override
  public final void reauthenticateDeprecated(String idToken, n2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    parcel.writeString(idToken);
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(12, parcel);
  }
  
  @Override
  public final void reauthenticateWithCredential(h1_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(103, parcel);
  }
  
  @Override
  public final void reauthenticateWithEmailLink(l1_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(129, parcel);
  }
  
  @Override
  public final void reloadUser(n2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(3, parcel);
  }
  
  @Override
  public final void sendEmailVerificationDeprecated(String idToken, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    parcel.writeString(idToken);
    f1_2.b(parcel, callbacks);
    H0(1, parcel);
  }
  
  @Override
  public final void sendPasswordResetEmail(e1_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(116, parcel);
  }
  
  @Override
  public final void sendVerificationCode(c1_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(122, parcel);
  }
  
  @Override
  public final void setAccountInfo(w0_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(112, parcel);
  }
  
  /**
   * Writes the credential object with no token string ahead of it, unlike
   * linkWithCredentialDeprecated, and uses 23.
   */
  @Override
  public final void signInWithCredential(k_2 credential, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, credential);
    f1_2.b(parcel, callbacks);
    H0(23, parcel);
  }
  
  /**
   * Matches signInWithPasswordDeprecated write for write; only the integer differs, 8 here and 7
   * there. ReauthenticateEmailCall reaches this method on its legacy path with the two strings
   * taken from its request.
   */
  @Override
  public final void signInWithEmailDeprecated(String email, String password, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    parcel.writeString(email);
    parcel.writeString(password);
    f1_2.b(parcel, callbacks);
    H0(8, parcel);
  }
  
  @Override
  public final void signInWithEmailLinkDeprecated(b_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(29, parcel);
  }
  
  /**
   * Reached from SendEmailLinkCall's legacy path, which splits its request into the string written
   * first and the ActionSettings object written second.
   */
  @Override
  public final void signInWithIdpDeprecated(String email, ActionSettings settings, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    parcel.writeString(email);
    f1_2.c(parcel, settings);
    f1_2.b(parcel, callbacks);
    H0(28, parcel);
  }
  
  @Override
  public final void signInWithPasswordDeprecated(String email, String password, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    parcel.writeString(email);
    parcel.writeString(password);
    f1_2.b(parcel, callbacks);
    H0(7, parcel);
  }
  
  @Override
  public final void signInWithPhoneNumber(u0_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(111, parcel);
  }
  
  /**
   * The only method with no argument besides the callbacks, so the parcel holds just the callbacks
   * when H0 receives it with 16.
   */
  @Override
  public final void signOutDeprecated(AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.b(parcel, callbacks);
    H0(16, parcel);
  }
  
  /**
   * The non-legacy path of ReauthenticateEmailCall sends its j1_2 request here.
   */
  @Override
  public final void updateProfile(j1_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(108, parcel);
  }
  
  @Override
  public final void verifyClient(q0_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(101, parcel);
  }
  
  /**
   * Writes three strings in parameter order: code, then newPassword, then tenantId. Any of them
   * may be null, since writeString accepts null.
   */
  @Override
  public final void verifyPasswordResetCodeDeprecated(String code, String newPassword, String tenantId, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    parcel.writeString(code);
    parcel.writeString(newPassword);
    parcel.writeString(tenantId);
    f1_2.b(parcel, callbacks);
    H0(11, parcel);
  }
  
  @Override
  public final void verifyPhoneNumber(o0_2 request, AuthCallbacks callbacks)
    throws RemoteException
  {
    Parcel parcel = u0();
    f1_2.c(parcel, request);
    f1_2.b(parcel, callbacks);
    H0(107, parcel);
  }
}
