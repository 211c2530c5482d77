/*
 * Client-side IPluginPkgUpdateService that marshals each call into a Parcel and sends it through
 * the remote binder: queryLocalVersion as transaction 1 and notifyChanges as transaction 2. Each
 * parcelable follows a 1/0 presence flag, and the callback travels as a binder so the far side can
 * call back into this process. When transact returns false and a default is registered via the
 * stub, the call goes to that default instead. In every case both parcels are recycled in finally.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgNotification;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryRequest;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryResponse;

class IPluginPkgUpdateService$Stub$Proxy implements IPluginPkgUpdateService {
    private IBinder mRemote;

    /**
     * Shared by every proxy of this interface; written only by
     * IPluginPkgUpdateService$Stub.setDefaultImpl.
     */
    public static IPluginPkgUpdateService sDefaultImpl;

    IPluginPkgUpdateService$Stub$Proxy(IBinder remote) {
        this.mRemote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.hihonor.aipluginengine.pdk.intelliupgrade.IPluginPkgUpdateService";
    }

    @Override
    public LocalPluginPkgQueryResponse queryLocalVersion(LocalPluginPkgQueryRequest packageInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.hihonor.aipluginengine.pdk.intelliupgrade.IPluginPkgUpdateService");
            if (packageInfo != null) {
                data.writeInt(1);
                packageInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }

            boolean _status = this.mRemote.transact(IPluginPkgUpdateService$Stub.TRANSACTION_queryLocalVersion, data, reply, 0);
            // Normal path: read any remote exception first, then the presence flag, then the
            // response; a 0 flag yields null.
            if (_status || IPluginPkgUpdateService$Stub.getDefaultImpl() == null) {
                reply.readException();
                LocalPluginPkgQueryResponse _result;
                if (reply.readInt() != 0) {
                    _result = (LocalPluginPkgQueryResponse) LocalPluginPkgQueryResponse.CREATOR.createFromParcel(reply);
                } else {
                    _result = null;
                }
                return _result;
            }

            return IPluginPkgUpdateService$Stub.getDefaultImpl().queryLocalVersion(packageInfo);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void notifyChanges(LocalPluginPkgNotification info, IPluginPkgUpdateCallback cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
            data.writeInterfaceToken("com.hihonor.aipluginengine.pdk.intelliupgrade.IPluginPkgUpdateService");
            if (info != null) {
                data.writeInt(1);
                info.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }

            // Passes the callback's binder, so a local stub goes over as itself and a proxy
            // forwards its remote binder; null stays null.
            data.writeStrongBinder(cb != null ? cb.asBinder() : null);
            boolean _status = this.mRemote.transact(IPluginPkgUpdateService$Stub.TRANSACTION_notifyChanges, data, reply, 0);
            if (_status || IPluginPkgUpdateService$Stub.getDefaultImpl() == null) {
                reply.readException();
                return;
            }

            // Reached only when transact failed and a default exists.
            IPluginPkgUpdateService$Stub.getDefaultImpl().notifyChanges(info, cb);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
