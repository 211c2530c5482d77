/*
 * Binder interface for plugin package updates with two calls: queryLocalVersion takes a request
 * and returns a response that may be null, and notifyChanges takes a notification plus an
 * IPluginPkgUpdateCallback. The proxy sends both with flags 0, so each waits for the reply.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgNotification;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryRequest;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryResponse;

public interface IPluginPkgUpdateService extends IInterface {
    LocalPluginPkgQueryResponse queryLocalVersion(
        LocalPluginPkgQueryRequest localPluginPkgQueryRequest) throws RemoteException;

    void notifyChanges(LocalPluginPkgNotification localPluginPkgNotification,
        IPluginPkgUpdateCallback iPluginPkgUpdateCallback) throws RemoteException;
}
