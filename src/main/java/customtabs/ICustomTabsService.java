/*
 * Client side of a Binder interface for a custom tabs service. asInterface hands back the
 * in-process object when the service lives in this process, and otherwise wraps the binder in a
 * Proxy that turns each call into a Parcel transaction. Every proxy call writes the interface
 * token, then its arguments, and sends a fixed transaction code. It then reads an exception slot
 * followed by an int, where nonzero means true. If transact returns false and a default
 * implementation has been set, the call goes to that default instead, and both parcels are
 * recycled on every path.
 */
package customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;

/**
 * Binder interface to a custom tabs service. The method codes and the descriptor string must match
 * what the service side expects. Callbacks travel as the binder of an ICustomTabsCallback.
 */
public interface ICustomTabsService extends IInterface {
    boolean newSession(ICustomTabsCallback iCustomTabsCallback) throws RemoteException;

    boolean sendExtras(ICustomTabsCallback iCustomTabsCallback, Bundle bundle) throws RemoteException;

    boolean warmup(long value) throws RemoteException;

    public static abstract class Stub extends Binder implements ICustomTabsService {
        /**
         * Returns null for a null binder. queryLocalInterface yields the object itself when it is
         * in this process, so calls skip marshalling. In every other case, including a local
         * interface of another type, a new Proxy wraps the binder.
         */
        public static ICustomTabsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (localInterface == null || !(localInterface instanceof ICustomTabsService)) {
                return new Proxy(binder);
            }
            return (ICustomTabsService) localInterface;
        }

        /**
         * Reads the static fallback held on Proxy, which stays null until something assigns it;
         * while it is null, an unhandled transaction falls through to readException.
         */
        public static ICustomTabsService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements ICustomTabsService {
            public static ICustomTabsService defaultImpl;
            /**
             * Binder of the service; every transaction goes through it and asBinder returns it.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            @Override // customtabs.ICustomTabsService
            public boolean warmup(long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(value);
                    IBinder binder = this.remote;
                    // transact returns false when the code was not handled. Only then, and only
                    // with a default set, is the call redirected, and the reply parcel is left
                    // unread.
                    if (!binder.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().warmup(value);
                    }
                    // readException rethrows any exception the service wrote, and it must come
                    // before the result int, because the reply holds the exception header first.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels go back to the pool even when the default implementation's
                    // result is returned or an exception propagates.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // customtabs.ICustomTabsService
            public boolean newSession(ICustomTabsCallback iCustomTabsCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is written as a null binder, so the service receives no
                    // callback object for it.
                    IBinder callbackBinder = null;
                    if (iCustomTabsCallback != null) {
                        callbackBinder = iCustomTabsCallback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    IBinder binder = this.remote;
                    if (!binder.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().newSession(iCustomTabsCallback);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // customtabs.ICustomTabsService
            public boolean sendExtras(ICustomTabsCallback iCustomTabsCallback, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    IBinder callbackBinder = null;
                    if (iCustomTabsCallback != null) {
                        callbackBinder = iCustomTabsCallback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    // A presence flag precedes the Bundle, either 1 followed by the flattened
                    // bundle or 0 alone for null, so the reading side knows whether to unparcel.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    IBinder binder = this.remote;
                    // Code 10 here, against 2 for warmup and 3 for newSession; each must match the
                    // service's dispatch for the same method.
                    if (!binder.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().sendExtras(iCustomTabsCallback, bundle);
                    }
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
