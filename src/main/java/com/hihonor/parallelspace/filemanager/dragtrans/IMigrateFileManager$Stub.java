/*
 * Server-side binder base for the migrate-file interface. Subclasses supply doMigrateFile.
 * onTransact decodes incoming calls in the same order the proxy writes them. asInterface gives
 * callers either the local object or a proxy wrapping a remote binder. setDefaultImpl and
 * getDefaultImpl keep one process-wide fallback in the proxy's static field, which the proxy uses
 * when a transaction goes unhandled.
 */
package com.hihonor.parallelspace.filemanager.dragtrans;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class IMigrateFileManager$Stub extends Binder implements IMigrateFileManager {
    private static final String DESCRIPTOR = "com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager";
    static final int TRANSACTION_doMigrateFile = 1;

    public IMigrateFileManager$Stub() {
        // Registering under the descriptor lets queryLocalInterface find this object, so callers
        // in the same process skip parceling.
        attachInterface(this, "com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager");
    }

    public static IMigrateFileManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // A local match is returned directly; any other binder, including one from another
        // process, is wrapped in a proxy.
        IInterface iin = obj.queryLocalInterface("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager");
        if (iin != null && (iin instanceof IMigrateFileManager)) {
            return (IMigrateFileManager) iin;
        }
        return new IMigrateFileManager$Stub$Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: {
                // Rejects parcels whose interface token does not match the one the proxy writes
                // first.
                data.enforceInterface("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager");
                // The read order must match the proxy's write order: the typed Uri list first,
                // then the callback binder.
                List<Uri> fileUris = data.createTypedArrayList(Uri.CREATOR);
                IMigrateFileCallback callback = IMigrateFileCallback$Stub.asInterface(data.readStrongBinder());
                this.doMigrateFile(fileUris, callback);
                // Writes the success marker that the proxy's readException consumes.
                reply.writeNoException();
                return true;
            }
            // INTERFACE_TRANSACTION: report the interface descriptor
            case 1598968902: {
                reply.writeString("com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager");
                return true;
            }
            default:
                // Codes other than these go to Binder's own handling.
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * A second call throws once a value is stored. A null impl returns false and stores nothing,
     * so a later call can still set one.
     */
    public static boolean setDefaultImpl(IMigrateFileManager impl) {
        if (IMigrateFileManager$Stub$Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
        }
        if (impl != null) {
            IMigrateFileManager$Stub$Proxy.sDefaultImpl = impl;
            return true;
        }
        return false;
    }

    public static IMigrateFileManager getDefaultImpl() {
        return IMigrateFileManager$Stub$Proxy.sDefaultImpl;
    }
}
