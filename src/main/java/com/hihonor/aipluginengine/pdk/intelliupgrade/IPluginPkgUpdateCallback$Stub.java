/*
 * Receiving side of IPluginPkgUpdateCallback: a subclass implements onResult, and onTransact
 * unpacks each incoming transaction 1 into a NotificationResult and calls it. asInterface returns
 * the local object when the binder lives in this process, and otherwise wraps it in a proxy.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.NotificationResult;

public abstract class IPluginPkgUpdateCallback$Stub extends Binder implements IPluginPkgUpdateCallback {
    private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.intelliupgrade.IPluginPkgUpdateCallback";

    static final int TRANSACTION_onResult = 1;

    public IPluginPkgUpdateCallback$Stub() {
        // Attaching under the descriptor lets queryLocalInterface find this object, which
        // asInterface relies on to skip the proxy.
        attachInterface(this, DESCRIPTOR);
    }

    public static IPluginPkgUpdateCallback asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface intf = binder.queryLocalInterface(DESCRIPTOR);
        if (intf == null || !(intf instanceof IPluginPkgUpdateCallback)) {
            return new IPluginPkgUpdateCallback$Stub$Proxy(binder);
        }
        return (IPluginPkgUpdateCallback) intf;
    }

    public static IPluginPkgUpdateCallback getDefaultImpl() {
        return IPluginPkgUpdateCallback$Stub$Proxy.sDefaultImpl;
    }

    public static boolean setDefaultImpl(IPluginPkgUpdateCallback callback) {
        // Only the first non-null default sticks; later calls and null both return false.
        if (IPluginPkgUpdateCallback$Stub$Proxy.sDefaultImpl != null || callback == null) {
            return false;
        }
        IPluginPkgUpdateCallback$Stub$Proxy.sDefaultImpl = callback;
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            // Replies with the descriptor string for this query code; unknown codes fall through
            // to Binder.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        // A leading 0 means the sender passed null, so onResult gets null rather than an empty
        // object.
        NotificationResult result = data.readInt() != 0 ? (NotificationResult) NotificationResult.CREATOR.createFromParcel(data) : null;
        onResult(result);
        reply.writeNoException();
        return true;
    }
}
