/*
 * Waits for the permission-result broadcast and reads its boolean extra. On a grant it starts the
 * shot session on the owning service and keeps it running unless the rotation is 1 or 3. A denial,
 * an unreadable extra or rotation 1 or 3 stops the service.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import app.screenshot.DisplayUtils;
import util.ScreenShotLog;
import util.Utils;

public class PermissionResultReceiver extends BroadcastReceiver {

    final MultiScreenShotService service;

    public PermissionResultReceiver(MultiScreenShotService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.hihonor.HnMultiScreenShot.permissionResult".equals(intent.getAction())) {
            return;
        }

        boolean gotPermission = false;
        String message = "onReceive getBooleanExtra BadParcelableException.";
        try {
            // A malformed extra leaves gotPermission false, so the service is stopped.
            gotPermission = intent.getBooleanExtra("permission_result_name", false);
        } catch (BadParcelableException e) {
            ScreenShotLog.logError("MultiScreenShotService", message);
        } catch (Exception e) {
            message = "onReceive getBooleanExtra Exception:" + getClass();
            ScreenShotLog.logError("MultiScreenShotService", message);
        }

        if (gotPermission) {
            service.startShot();
            int rotation = DisplayUtils.getDisplayRotation(service);
            // For rotation values 1 and 3 the session has already started, but the toast is shown
            // and the service stopped anyway.
            if (rotation != 1 && rotation != 3) {
                return;
            }

            Utils.showToast(service.appContext, R.string.multi_screenshot_not_support_Horizontal);
        }

        service.stopSelf();
    }
}
