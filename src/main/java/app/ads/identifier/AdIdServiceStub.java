/*
 * Resolves an IBinder to an AdIdService. Null gives null. An object registered locally under the
 * service descriptor is returned directly. Any other binder is wrapped in an AdIdServiceProxy.
 */
package app.ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends BinderStub implements AdIdService {
    public static AdIdService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (queryLocalInterface instanceof AdIdService) {
            return (AdIdService) queryLocalInterface;
        }
        return new AdIdServiceProxy(iBinder);
    }
}
