/*
 * Receives the migrate-result callback over Binder. The stub hands transaction 1 to
 * onMigrateResult, and asInterface gives callers either this local object or a proxy around a
 * remote binder. The default implementation lives in a static field of the proxy class, which the
 * proxy falls back to when the remote side does not handle the call.
 */
package com.hihonor.parallelspace.filemanager.dragtrans;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IMigrateFileCallback$Stub extends Binder implements IMigrateFileCallback {
    private static final String DESCRIPTOR = "com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback";
    static final int TRANSACTION_onMigrateResult = 1;

    public IMigrateFileCallback$Stub() {
        // Registering under the descriptor lets queryLocalInterface in the same process return
        // this object.
        attachInterface(this, "com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback");
    }

    /**
     * Null for a null binder; a local stub comes back as itself, so calls skip parceling; anything
     * else gets wrapped in a transacting proxy.
     */
    public static IMigrateFileCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback");
        if (iin != null && (iin instanceof IMigrateFileCallback)) {
            return (IMigrateFileCallback) iin;
        }
        return new IMigrateFileCallback$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                data.enforceInterface("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback");
                // The presence flag written by the proxy: 0 means the result was null.
                Bundle result = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                this.onMigrateResult(result);
                // Marks success, so the proxy's readException returns without throwing.
                reply.writeNoException();
                return true;
            }
            // INTERFACE_TRANSACTION: report the interface descriptor
            case 1598968902: {
                reply.writeString("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback");
                return true;
            }
            // Other codes go to Binder, which handles its own standard transactions and returns
            // false for the rest.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Once a default is set, any further call throws, even with null; before that, a null impl
     * returns false and sets nothing.
     */
    public static boolean setDefaultImpl(IMigrateFileCallback impl) {
        if (IMigrateFileCallback$Stub$Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
        }
        if (impl != null) {
            IMigrateFileCallback$Stub$Proxy.sDefaultImpl = impl;
            return true;
        }
        return false;
    }

    public static IMigrateFileCallback getDefaultImpl() {
        return IMigrateFileCallback$Stub$Proxy.sDefaultImpl;
    }
}
