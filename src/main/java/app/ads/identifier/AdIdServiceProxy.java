/*
 * Client-side proxy that turns each AdIdService call into one binder transaction. Each call builds
 * a request parcel headed by the interface token and sends it under a fixed code: 1 reads the id,
 * 2 sets the flag and 6 reads the flag. It then reads the result and recycles the reply.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends RemoteProxyBase implements AdIdService {
    @Override
    public final boolean setLimitAdTracking(boolean limitAdTracking) throws RemoteException {
        Parcel data = obtainRequest();
        // Always sends true; the argument is not written
        ParcelCodec.writeBoolean(data, true);
        // transactAndRead has already recycled data, so only the reply is recycled here.
        Parcel reply = transactAndRead(2, data);
        boolean result = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transactAndRead(1, obtainRequest());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final boolean isLimitAdTracking() throws RemoteException {
        Parcel reply = transactAndRead(6, obtainRequest());
        boolean result = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return result;
    }

    AdIdServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }
}
