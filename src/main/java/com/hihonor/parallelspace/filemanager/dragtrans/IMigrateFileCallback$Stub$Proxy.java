package com.hihonor.parallelspace.filemanager.dragtrans;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IMigrateFileCallback$Stub$Proxy implements IMigrateFileCallback {
    public static IMigrateFileCallback sDefaultImpl;
    private IBinder mRemote;

    IMigrateFileCallback$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback";
    }

    @Override
    public void onMigrateResult(Bundle result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback");
            // A presence flag goes before the bundle, so the stub can tell a null result apart.
            if (result != null) {
                _data.writeInt(1);
                result.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // As in the manager's proxy, the call runs on the default implementation only when the
            // remote side did not handle code 1 and one is set.
            if (this.mRemote.transact(1, _data, _reply, 0) || IMigrateFileCallback$Stub.getDefaultImpl() == null) {
                _reply.readException();
            } else {
                IMigrateFileCallback$Stub.getDefaultImpl().onMigrateResult(result);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
