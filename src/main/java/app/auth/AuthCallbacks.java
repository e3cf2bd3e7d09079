/*
 * Binder callback interface through which auth results are reported, with one method per kind of
 * outcome. A call carries a string, a parcelable response, a credential, a Status, a pair of
 * these, or nothing. Incoming calls reach implementations through AuthCallbacksStub, which maps
 * each transaction code to one of these methods.
 */
package app.auth;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.i2_2;
import com.google.android.gms.internal.firebase_auth.r1_2;
import com.google.android.gms.internal.firebase_auth.u1_2;
import com.google.android.gms.internal.firebase_auth.v1_2;
import com.google.android.gms.internal.firebase_auth.x1_2;
import com.google.android.gms.internal.firebase_auth.z1_2;
import com.google.firebase.auth.k_2;

public interface AuthCallbacks extends IInterface {
    void onEmailSent(String value) throws RemoteException;

    void onPasswordReset(String value) throws RemoteException;

    void onSignedOut() throws RemoteException;

    void onSuccess() throws RemoteException;

    void onCompleted() throws RemoteException;

    void onUserResponse(v1_2 response) throws RemoteException;

    void onFetchResponse(r1_2 response) throws RemoteException;

    void onTokenResponse(z1_2 response) throws RemoteException;

    void onProviderResponse(u1_2 response) throws RemoteException;

    void onAuthResponse(i2_2 response) throws RemoteException;

    void onUserCredential(k_2 credential) throws RemoteException;

    /**
     * Receives a token response and a user response together. The stub decodes them from one
     * transaction in that order.
     */
    void onTokenAndUser(z1_2 tokenResponse, x1_2 userResponse) throws RemoteException;

    void onInfoReceived(String value) throws RemoteException;

    void onStatus(Status status) throws RemoteException;

    /**
     * Pairs a Status with a credential. Both are decoded from the same transaction, Status first.
     */
    void onStatusWithUser(Status status, k_2 credential) throws RemoteException;
}
