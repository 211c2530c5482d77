/*
 * No-op IPluginPkgUpdateService: queryLocalVersion returns null, notifyChanges does nothing and
 * never calls the callback, and asBinder returns null. If registered with setDefaultImpl, a proxy
 * whose query transaction fails would then return a null response.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.os.IBinder;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgNotification;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryRequest;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryResponse;

public class IPluginPkgUpdateService$Default implements IPluginPkgUpdateService {
    @Override
    public LocalPluginPkgQueryResponse queryLocalVersion(LocalPluginPkgQueryRequest packageInfo) {
        return null;
    }

    @Override
    public void notifyChanges(LocalPluginPkgNotification packageInfo, IPluginPkgUpdateCallback cb) {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
