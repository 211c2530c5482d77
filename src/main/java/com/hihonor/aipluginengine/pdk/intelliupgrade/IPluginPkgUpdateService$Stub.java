/*
 * Server-side base for IPluginPkgUpdateService. After checking the interface token, onTransact
 * sends transaction 1 to queryLocalVersion and transaction 2 to notifyChanges, rebuilding each
 * nullable parcelable from its presence flag. asInterface gives callers the local object when
 * available and a proxy otherwise. setDefaultImpl registers the single static fallback that
 * proxies use when transact fails.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgNotification;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryRequest;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryResponse;

public abstract class IPluginPkgUpdateService$Stub extends Binder implements IPluginPkgUpdateService {

    private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.intelliupgrade.IPluginPkgUpdateService";

    static final int TRANSACTION_notifyChanges = 2;

    static final int TRANSACTION_queryLocalVersion = 1;

    public IPluginPkgUpdateService$Stub() {
        // Binding the descriptor here lets asInterface return this object without a proxy in the
        // same process.
        attachInterface(this, DESCRIPTOR);
    }

    public static IPluginPkgUpdateService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        if (iInterface == null || !(iInterface instanceof IPluginPkgUpdateService)) {
            return new IPluginPkgUpdateService$Stub$Proxy(iBinder);
        }
        return (IPluginPkgUpdateService) iInterface;
    }

    public static IPluginPkgUpdateService getDefaultImpl() {
        return IPluginPkgUpdateService$Stub$Proxy.sDefaultImpl;
    }

    public static boolean setDefaultImpl(IPluginPkgUpdateService service) {
        // Write-once: a second registration or a null argument returns false.
        if (IPluginPkgUpdateService$Stub$Proxy.sDefaultImpl != null || service == null) {
            return false;
        }
        IPluginPkgUpdateService$Stub$Proxy.sDefaultImpl = service;
        return true;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            if (code != 2) {
                // Answers the descriptor query with the descriptor string and skips the token
                // check; any other code goes to Binder.
                if (code == 1598968902) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            LocalPluginPkgNotification pluginPkgInfoNotification = (data.readInt() != 0) ? (LocalPluginPkgNotification) LocalPluginPkgNotification.CREATOR.createFromParcel(data) : null;
            // The callback binder is wrapped by asInterface, so the subclass gets a local callback
            // directly, a proxy for a remote one, or null.
            notifyChanges(pluginPkgInfoNotification, IPluginPkgUpdateCallback$Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        LocalPluginPkgQueryRequest pluginPkgInfoQuery = (data.readInt() != 0) ? (LocalPluginPkgQueryRequest) LocalPluginPkgQueryRequest.CREATOR.createFromParcel(data) : null;
        LocalPluginPkgQueryResponse pluginPkgInfoResponse = queryLocalVersion(pluginPkgInfoQuery);
        reply.writeNoException();
        if (pluginPkgInfoResponse != null) {
            reply.writeInt(1);
            // Presence flag 1, then the response written with flag 1, the return-value flag,
            // matching what the proxy reads back.
            pluginPkgInfoResponse.writeToParcel(reply, 1);
        } else {
            reply.writeInt(0);
        }
        return true;
    }
}
