/*
 * Stops the running long screenshot on a knuckle knock or when the system closes its dialogs (the
 * home key); the service's own close-dialogs broadcast carries the extra "caller" and is ignored.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.ScreenShotLog;

final class ScreenshotReceiver extends BroadcastReceiver {
    final MultiScreenShotService service;

    ScreenshotReceiver(MultiScreenShotService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null || intent.hasExtra("caller")) {
            return;
        }
        ScreenShotLog.logInfo("MultiScreenShotService", "Get Action : " + intent.getAction() + ", will exit");
        this.service.cancelShot();
    }
}
