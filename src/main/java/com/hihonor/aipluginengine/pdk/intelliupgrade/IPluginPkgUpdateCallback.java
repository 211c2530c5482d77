/*
 * Binder callback with one call, onResult, carrying a NotificationResult;
 * IPluginPkgUpdateService.notifyChanges takes one of these as its second argument.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade;

import android.os.IInterface;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.intelliupgrade.data.NotificationResult;

public interface IPluginPkgUpdateCallback extends IInterface {
    void onResult(NotificationResult notificationResult) throws RemoteException;
}
