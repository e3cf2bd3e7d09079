/*
 * Shared plumbing for binder proxies. obtainRequest creates a request parcel headed by the
 * interface token. transactAndRead sends that parcel synchronously and returns the reply after
 * checking it for a remote exception. The request parcel is recycled inside transactAndRead, and
 * the caller owns the returned reply and must recycle it.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxyBase implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected final Parcel transactAndRead(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            // An exception written by the remote side is rethrown here as a RuntimeException, so
            // the catch below recycles the reply before propagating it.
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected final Parcel obtainRequest() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    protected RemoteProxyBase(IBinder iBinder, String str) {
        this.remote = iBinder;
        // The given descriptor is ignored; the advertising id service token is always used
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
