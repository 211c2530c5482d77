/*
 * Client-side IPluginPkgUpdateCallback that sends onResult to a remote binder as transaction 1,
 * writing the result parcelable after a presence flag. When transact returns false and a default
 * is registered through the stub, the default receives the same result instead.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.NotificationResult;

class IPluginPkgUpdateCallback$Stub$Proxy implements IPluginPkgUpdateCallback {
    private IBinder mRemote;

    /**
     * Static fallback shared by all proxies of this interface, set once via
     * IPluginPkgUpdateCallback$Stub.setDefaultImpl.
     */
    public static IPluginPkgUpdateCallback sDefaultImpl;

    IPluginPkgUpdateCallback$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.hihonor.aipluginengine.pdk.intelliupgrade.IPluginPkgUpdateCallback";
    }

    @Override
    public void onResult(NotificationResult notificationInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.hihonor.aipluginengine.pdk.intelliupgrade.IPluginPkgUpdateCallback");
            // Writes 1 followed by the object's fields, or just 0 for null, so the stub can
            // rebuild null on its side.
            if (notificationInfo != null) {
                data.writeInt(1);
                notificationInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            boolean _status = this.mRemote.transact(IPluginPkgUpdateCallback$Stub.TRANSACTION_onResult, data, reply, 0);
            if (!_status && IPluginPkgUpdateCallback$Stub.getDefaultImpl() != null) {
                IPluginPkgUpdateCallback$Stub.getDefaultImpl().onResult(notificationInfo);
                return;
            }
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
