/*
 * Binder interface of the remote auth service. Every method returns void and reports its outcome
 * through the AuthCallbacks it is given. Methods marked @Deprecated mostly take loose strings
 * together with credentials or older request types. The others each take a single request object.
 */
package app.auth;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.firebase_auth.j2_2;
import com.google.android.gms.internal.firebase_auth.n2;

import authmodel.IdpSignInData;
import authmodel.ProviderLinkData;

public interface AuthService extends IInterface {
    /**
     * Deprecated call taking one string. Like every method here, its result arrives only through
     * authCallbacks.
     */
    @Deprecated
    void getTokenDeprecated(String str, AuthCallbacks authCallbacks) throws RemoteException;

    @Deprecated
    void signInWithEmailDeprecated(String str, String str2, AuthCallbacks authCallbacks) throws RemoteException;

    @Deprecated
    void signOutDeprecated(AuthCallbacks authCallbacks) throws RemoteException;

    @Deprecated
    void sendEmailVerificationDeprecated(String str, AuthCallbacks authCallbacks) throws RemoteException;

    @Deprecated
    void getTokenResultDeprecated(String str, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Deprecated call taking three strings, which the remote side receives in the order str, str2,
     * str3.
     */
    @Deprecated
    void verifyPasswordResetCodeDeprecated(String str, String str2, String str3, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * From here through sendPasswordResetEmail, each method takes one request object in place of
     * loose string arguments.
     */
    void confirmPasswordReset(com.google.android.gms.internal.firebase_auth.y0_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void applyActionCode(com.google.android.gms.internal.firebase_auth.s0_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void sendVerificationCode(com.google.android.gms.internal.firebase_auth.c1_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void signInWithPhoneNumber(com.google.android.gms.internal.firebase_auth.u0_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void verifyClient(com.google.android.gms.internal.firebase_auth.q0_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void verifyPhoneNumber(com.google.android.gms.internal.firebase_auth.o0_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void createUser(com.google.android.gms.internal.firebase_auth.a1_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void getRecaptchaConfig(com.google.android.gms.internal.firebase_auth.m0_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void sendPasswordResetEmail(com.google.android.gms.internal.firebase_auth.e1_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Deprecated password sign-in, still in the older two-string form.
     */
    @Deprecated
    void signInWithPasswordDeprecated(String str, String str2, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Looks up providers for an email using a single n1_2 request object.
     */
    void fetchProvidersForEmail(com.google.android.gms.internal.firebase_auth.n1_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Marked deprecated even though it takes a credential object rather than strings.
     */
    @Deprecated
    void signInWithCredential(com.google.firebase.auth.k_2 credential, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Deprecated reauthentication taking a string and an n2 request; reloadUser below uses the
     * same n2 type.
     */
    @Deprecated
    void reauthenticateDeprecated(String str, n2 request, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Newer reauthentication calls, one per credential kind, each taking a single wrapped request.
     */
    void reauthenticateWithCredential(com.google.android.gms.internal.firebase_auth.h1_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void reauthenticateWithEmailLink(com.google.android.gms.internal.firebase_auth.l1_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Deprecated link calls take a string plus either a credential or provider data.
     */
    @Deprecated
    void linkWithCredentialDeprecated(String str, com.google.firebase.auth.k_2 credential, AuthCallbacks authCallbacks) throws RemoteException;

    @Deprecated
    void linkWithProviderDeprecated(String str, ProviderLinkData providerData, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Deprecated account lookup taking a j2_2 request.
     */
    @Deprecated
    void getAccountInfoDeprecated(j2_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Deprecated identity-provider sign-in taking a string plus IdpSignInData.
     */
    @Deprecated
    void signInWithIdpDeprecated(String str, IdpSignInData idpData, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Profile updates, account info changes and account deletion each take one request object.
     */
    void updateProfile(com.google.android.gms.internal.firebase_auth.j1_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    @Deprecated
    void reloadUser(n2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void setAccountInfo(com.google.android.gms.internal.firebase_auth.w0_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    void deleteAccount(com.google.android.gms.internal.firebase_auth.p1_2 request, AuthCallbacks authCallbacks) throws RemoteException;

    /**
     * Deprecated email-link sign-in taking a b_2 credential directly.
     */
    @Deprecated
    void signInWithEmailLinkDeprecated(com.google.firebase.auth.b_2 credential, AuthCallbacks authCallbacks) throws RemoteException;
}
