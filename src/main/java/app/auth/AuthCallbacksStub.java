/*
 * Receiving end of the auth callback binder. u0 maps transaction codes 1 to 15 each to one
 * AuthCallbacks method and builds that method's arguments from the incoming parcel, while
 * subclasses supply the method bodies. The constructor hands the callbacks descriptor to its
 * superclass.
 */
package app.auth;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth.a_2;
import com.google.android.gms.internal.firebase_auth.f1_2;
import com.google.android.gms.internal.firebase_auth.i2_2;
import com.google.android.gms.internal.firebase_auth.r1_2;
import com.google.android.gms.internal.firebase_auth.u1_2;
import com.google.android.gms.internal.firebase_auth.v1_2;
import com.google.android.gms.internal.firebase_auth.x1_2;
import com.google.android.gms.internal.firebase_auth.z1_2;
import com.google.firebase.auth.k_2;

public abstract class AuthCallbacksStub extends a_2 implements AuthCallbacks {
    public AuthCallbacksStub() {
        super("com.google.firebase.auth.api.internal.IFirebaseAuthCallbacks");
    }

    @Override
    protected final boolean u0(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (i) {
            case 1:
                // Each parcelable argument is built with its own type's CREATOR. For example, code
                // 1 yields a z1_2, and code 2 yields a z1_2 followed by an x1_2.
                onTokenResponse(f1_2.a(parcel, z1_2.CREATOR));
                break;
            case 2:
                onTokenAndUser(f1_2.a(parcel, z1_2.CREATOR), f1_2.a(parcel, x1_2.CREATOR));
                break;
            case 3:
                onUserResponse(f1_2.a(parcel, v1_2.CREATOR));
                break;
            case 4:
                onAuthResponse(f1_2.a(parcel, i2_2.CREATOR));
                break;
            case 5:
                onStatus(f1_2.a(parcel, Status.CREATOR));
                break;
            case 6:
                // Codes 6, 7 and 13 carry no payload, so nothing is read from the parcel.
                onSuccess();
                break;
            case 7:
                onSignedOut();
                break;
            case 8:
                // Codes 8, 9 and 11 each carry one plain string, read directly from the parcel.
                onInfoReceived(parcel.readString());
                break;
            case 9:
                onPasswordReset(parcel.readString());
                break;
            case 10:
                onUserCredential(f1_2.a(parcel, k_2.CREATOR));
                break;
            case 11:
                onEmailSent(parcel.readString());
                break;
            case 12:
                onStatusWithUser(f1_2.a(parcel, Status.CREATOR), f1_2.a(parcel, k_2.CREATOR));
                break;
            case 13:
                onCompleted();
                break;
            case 14:
                onFetchResponse(f1_2.a(parcel, r1_2.CREATOR));
                break;
            case 15:
                onProviderResponse(f1_2.a(parcel, u1_2.CREATOR));
                break;
            default:
                return false;
        }
        return true;
    }
}
