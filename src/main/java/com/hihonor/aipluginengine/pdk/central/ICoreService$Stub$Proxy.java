/*
 * Client-side ICoreService that sends getReportCoreBinder to a remote binder as transaction 1 and
 * reads the returned binder out of the reply. If transact reports failure and a default
 * implementation is registered through the stub, that implementation serves the call instead.
 */
package com.hihonor.aipluginengine.pdk.central;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ICoreService$Stub$Proxy implements ICoreService {
    private IBinder mRemote;

    /**
     * Shared static fallback, written only by ICoreService$Stub.setDefaultImpl.
     */
    public static ICoreService sDefaultImpl;

    ICoreService$Stub$Proxy(IBinder binder) {
        mRemote = binder;
    }

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.hihonor.aipluginengine.pdk.central.ICoreService";
    }

    @Override
    public IBinder getReportCoreBinder() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.aipluginengine.pdk.central.ICoreService");
            boolean transact = mRemote.transact(ICoreService$Stub.TRANSACTION_getReportCoreBinder, data, reply, 0);
            if (!transact && ICoreService$Stub.getDefaultImpl() != null) {
                return ICoreService$Stub.getDefaultImpl().getReportCoreBinder();
            }
            // Rethrows an exception the remote side wrote into the reply, before the binder result
            // is read.
            reply.readException();
            return reply.readStrongBinder();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
