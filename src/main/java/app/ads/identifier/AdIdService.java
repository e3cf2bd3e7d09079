/*
 * Binder interface for reading the advertising id and the limit-ad-tracking flag, and for setting
 * that flag.
 */
package app.ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    boolean setLimitAdTracking(boolean limitAdTracking) throws RemoteException;

    String getId() throws RemoteException;

    boolean isLimitAdTracking() throws RemoteException;
}
