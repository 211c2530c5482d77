/*
 * No-op IPluginPkgUpdateCallback: onResult ignores its argument and asBinder returns null, so it
 * can be registered through setDefaultImpl.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.os.IBinder;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.NotificationResult;

public class IPluginPkgUpdateCallback$Default implements IPluginPkgUpdateCallback {
    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onResult(NotificationResult result) {
    }
}
