/*
 * Listens for broadcasts on behalf of a FloatService and hides that service's float view when the
 * screen turns off. Every other action is only logged.
 */
package com.hihonor.smartshot.floatmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import util.ScreenShotLog;

/**
 * float service broadcast receiver
 */
final class FloatServiceReceiver extends BroadcastReceiver {
    private static final String TAG = "FloatService";

    private final FloatService service;

    FloatServiceReceiver(FloatService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent, or an intent with no action, is dropped before anything is
        // logged.
        if ((null == context) || (null == intent)) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        ScreenShotLog.logInfo(TAG, "BroadcastReceiver action:" + action);

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // floatView is null when no float view exists, and then the hide is skipped.
            if (null != this.service.floatView) {
                ScreenShotLog.logInfo(TAG, "BroadcastReceiver receive screenoff and remove float view.");
                this.service.floatView.hideFloatView();
            }
        }

    }
}
