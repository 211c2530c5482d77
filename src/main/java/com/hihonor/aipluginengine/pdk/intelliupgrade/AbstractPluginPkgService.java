/*
 * Android Service base that exposes the plugin package update interface to clients. Each onBind
 * builds a fresh IPluginPkgUpdateService stub whose two calls forward straight to the subclass's
 * queryLocalVersion and notifyChanges. Subclasses supply those two methods; the lifecycle
 * overrides only log and defer to Service.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgNotification;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryRequest;
import com.hihonor.aipluginengine.pdk.intelliupgrade.data.LocalPluginPkgQueryResponse;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

public abstract class AbstractPluginPkgService extends Service {
    private static final String TAG = "AbstractPluginPkgService";

    @Override
    public IBinder onBind(Intent intent) {
        RunLog.i(TAG, "onBind");
        // The anonymous stub keeps a reference to this service. For calls from another process its
        // methods run on binder threads rather than the main thread, so the subclass methods must
        // cope with that.
        return new IPluginPkgUpdateService$Stub() {
            @Override
            public LocalPluginPkgQueryResponse queryLocalVersion(
                LocalPluginPkgQueryRequest localPluginPkgQueryRequest) {
                return AbstractPluginPkgService.this.queryLocalVersion(localPluginPkgQueryRequest);
            }

            @Override
            public void notifyChanges(LocalPluginPkgNotification localPluginPkgNotification,
                IPluginPkgUpdateCallback callback) {
                AbstractPluginPkgService.this.notifyChanges(localPluginPkgNotification, callback);
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RunLog.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RunLog.i(TAG, "onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returns Service's default result, so no onRebind is requested.
        return super.onUnbind(intent);
    }

    protected abstract LocalPluginPkgQueryResponse queryLocalVersion(LocalPluginPkgQueryRequest request);

    protected abstract void notifyChanges(LocalPluginPkgNotification notify, IPluginPkgUpdateCallback cb);
}
