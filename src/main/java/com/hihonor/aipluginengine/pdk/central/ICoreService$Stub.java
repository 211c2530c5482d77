/*
 * Server-side base for ICoreService. Subclasses implement getReportCoreBinder, and onTransact
 * checks the interface token, calls it and writes the returned binder into the reply. asInterface
 * gives callers either the local object or a proxy that wraps a remote binder.
 */
package com.hihonor.aipluginengine.pdk.central;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ICoreService$Stub extends Binder implements ICoreService {
    private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.central.ICoreService";

    static final int TRANSACTION_getReportCoreBinder = 1;

    public ICoreService$Stub() {
        // Registers this object under the descriptor, so asInterface in the same process returns
        // it directly instead of a proxy.
        attachInterface(this, DESCRIPTOR);
    }

    public static ICoreService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
        if (queryLocalInterface == null || !(queryLocalInterface instanceof ICoreService)) {
            return new ICoreService$Stub$Proxy(binder);
        }
        return (ICoreService) queryLocalInterface;
    }

    public static ICoreService getDefaultImpl() {
        return ICoreService$Stub$Proxy.sDefaultImpl;
    }

    public static boolean setDefaultImpl(ICoreService iCoreService) {
        // The default can be set once only: null or a second call returns false and leaves the
        // first in place.
        if (ICoreService$Stub$Proxy.sDefaultImpl != null || iCoreService == null) {
            return false;
        }
        ICoreService$Stub$Proxy.sDefaultImpl = iCoreService;
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            // This code gets the descriptor string back without a token check; other unknown codes
            // go to Binder.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        IBinder reportCoreBinder = getReportCoreBinder();
        reply.writeNoException();
        reply.writeStrongBinder(reportCoreBinder);
        return true;
    }
}
