/*
 * Receives the install result broadcast that ApkInstaller's PendingIntent sends and turns it into
 * a call on the caller's InstallerCallback. ApkInstaller registers each callback in a static
 * concurrent map under the package name joined with the session id before committing the session.
 * onReceive checks the action against the app's own package name plus the suffix, reads the status
 * and the identifying extras, looks the callback up and passes the status to callbackByStatus,
 * which reports success or failure and removes the entry.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.BaseBundle;

import com.hihonor.aipluginengine.pdk.intelliupgrade.install.data.InstallerCallback;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.pdk.utils.tools.ParseUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * apkInstallerReceiver
 */
public class InstallationReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "InstallationReceiver";

    public static final String INSTALL_APK_NAME = "install_apk_name";

    public static final String INSTALL_PACKAGE_NAME = "install_package_name";

    /**
     * Appended to the app's package name to form the action used both by the PendingIntent and by
     * the receiver filter.
     */
    public static final String PACKAGE_INSTALLED_ACTION_SUFFIX =
            ".SESSION_API_PACKAGE_INSTALLED_ACTION";

    public static final String SESSION_ID = "session_id";

    /**
     * Permission the receiver is registered with, so only senders holding it can deliver results.
     */
    public static final String APK_INSTALLER_PERMISSION = "com.hihonor.aipluginengine.permission.APK_INSTALLER";

    /**
     * key ( packageName + sessionId ), value callback
     */
    private static Map sCallbackMap = new ConcurrentHashMap();

    /**
     * Only STATUS_SUCCESS counts as success; every other status, including unknown ones, reaches
     * onFailure with the raw status and message. The entry is removed either way, so each
     * registration serves one result.
     */
    private void callbackByStatus(int status, InstallerCallback installerCallback,
                                    String installPackageName, int installSessionId, String message) {
        if (installerCallback != null) {
            if (isInstallSuccess(status)) {
                installerCallback.onSuccess();
            } else {
                installerCallback.onFailure(status, message);
            }
        }
        unregisterCallback(installPackageName, installSessionId);
    }

    /**
     * check install is success
     *
     * @param status status
     *
     * @return boolean true is success, false is failure
     */
    private boolean isInstallSuccess(int status) {
        return status == PackageInstaller.STATUS_SUCCESS;
    }

    /**
     * registerCallback
     *
     * @param installPackageName installPackageName
     * @param installSessionId installSessionId
     * @param installerCallback installerCallback
     */
    public static void registerCallback(String installPackageName, int installSessionId,
                                        InstallerCallback installerCallback) {
        RunLog.i(LOG_TAG, "registerCallback, packageName " + installPackageName + " sessionId "
                + installSessionId);
        // Registering again with the same package name and session id replaces the earlier
        // callback.
        sCallbackMap.put(installPackageName + installSessionId, installerCallback);
    }

    /**
     * unregisterCallback
     *
     * @param installPackageName installPackageName
     * @param installSessionId installSessionId
     */
    public static void unregisterCallback(String installPackageName, int installSessionId) {
        RunLog.i(LOG_TAG, "unregisterCallback, packageName " + installPackageName + " sessionId "
                + installSessionId);
        sCallbackMap.remove(installPackageName + installSessionId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RunLog.i(LOG_TAG, "onReceive called");

        if (context == null || intent == null) {
            RunLog.e(LOG_TAG, "context or intent is null.");
            return;
        }

        BaseBundle bundle;
        try {
            // Any RuntimeException while unpacking the extras ends handling without calling or
            // removing a callback.
            bundle = intent.getExtras();
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "intent.getExtras() exception: " + e.getClass().getSimpleName(), e);
            return;
        }

        String packageInstalledAction = context.getPackageName() + PACKAGE_INSTALLED_ACTION_SUFFIX;
        // Broadcasts with another action or no extras are ignored, which leaves any registered
        // callback in the map.
        if (bundle != null && packageInstalledAction.equals(intent.getAction())) {
            int status = bundle.getInt(PackageInstaller.EXTRA_STATUS);
            String message = bundle.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);

            String installPackageName = ParseUtils.getSafeIntentString(intent, INSTALL_PACKAGE_NAME);
            String installApkName = ParseUtils.getSafeIntentString(intent, INSTALL_APK_NAME);
            int installSessionId = ParseUtils.getSafeIntentInt(intent, SESSION_ID, -1);

            RunLog.i(LOG_TAG, "install status: " + status + " message: " + message
                    + " installPackageName: " + installPackageName + " installApkName: " + installApkName);
            // Built with the same concatenation as registerCallback; if no entry matches, the
            // callback is null and callbackByStatus only removes the key.
            InstallerCallback installerCallback = (InstallerCallback) sCallbackMap.get(
                    installPackageName + installSessionId);

            // This switch only logs; status -1 is logged as a warning and, like every non-success
            // status, is then reported through onFailure.
            switch (status) {
                case PackageInstaller.STATUS_SUCCESS:
                    RunLog.i(LOG_TAG, "success");
                    break;
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE:
                    RunLog.i(LOG_TAG, "failed: " + message);
                    break;
                case -1:
                    RunLog.w(LOG_TAG, "no INSTALL_PACKAGES permission");
                    break;
                default:
                    RunLog.e(LOG_TAG, "wrong status received from installer: " + status);
                    break;
            }

            callbackByStatus(status, installerCallback, installPackageName, installSessionId, message);
        }
    }

}
