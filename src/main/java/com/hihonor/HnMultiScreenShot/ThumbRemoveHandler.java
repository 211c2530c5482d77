/*
 * Handles replies from the thumbnail service on the main looper. A message with what 101 stops
 * MultiScreenShotService.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.screenshot.ScreenshotApplication;

import util.ScreenShotLog;

final class ThumbRemoveHandler extends Handler {
    ThumbRemoveHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message message) {
        Context context = ScreenshotApplication.getAppContext();
        // All other message codes are ignored; a failure to stop the service is only logged.
        if (message.what == 101) {
            ScreenShotLog.logInfo("ThumbShowManager", "showThumb, receive remove window");
            try {
                context.stopService(new Intent(context, MultiScreenShotService.class));
            } catch (Exception exception) {
                ScreenShotLog.logError("ThumbShowManager",
                        "showThumb, stopService failed, " + exception.getMessage());
            }
        }
    }
}
