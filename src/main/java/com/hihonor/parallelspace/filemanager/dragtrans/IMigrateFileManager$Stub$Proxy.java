/*
 * Client-side proxy that sends doMigrateFile calls across a binder. The call is packed into a
 * Parcel and sent as transaction code 1, and the reply is checked for a remote exception. If the
 * remote side does not handle the call, the proxy uses the shared default implementation
 * registered through the Stub. Both parcels are recycled on every path.
 */
package com.hihonor.parallelspace.filemanager.dragtrans;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

class IMigrateFileManager$Stub$Proxy implements IMigrateFileManager {
    /**
     * Written only by IMigrateFileManager$Stub.setDefaultImpl, which lets it be set once.
     */
    public static IMigrateFileManager sDefaultImpl;
    private IBinder mRemote;

    IMigrateFileManager$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager";
    }

    @Override
    public void doMigrateFile(List<Uri> fileUris, IMigrateFileCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager");
            _data.writeTypedList(fileUris);
            // A null callback is sent as a null binder, which the receiving stub turns back into a
            // null callback.
            _data.writeStrongBinder((callback == null) ? null : callback.asBinder());
            // A false result means the remote side did not handle code 1; if a default
            // implementation exists, the call runs locally instead. Otherwise readException
            // rethrows any exception the remote stub wrote.
            if (this.mRemote.transact(1, _data, _reply, 0) || IMigrateFileManager$Stub.getDefaultImpl() == null) {
                _reply.readException();
            } else {
                IMigrateFileManager$Stub.getDefaultImpl().doMigrateFile(fileUris, callback);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
