/*
 * Cancels the service's current shot when a call rings or is answered, when the screen turns off,
 * or when the device shuts down. Null intents and intents without an action are ignored.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import util.ScreenShotLog;

final class ScreenStateReceiver extends BroadcastReceiver {
    final MultiScreenShotService service;

    ScreenStateReceiver(MultiScreenShotService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if ("android.intent.action.PHONE_STATE".equals(intent.getAction())) {
                try {
                    // Reading the extra can throw on a malformed parcel. Such failures are logged,
                    // and the phone state is then ignored.
                    String phoneReceiverState = intent.getStringExtra("state");
                    ScreenShotLog.logDebug("MultiScreenShotService", "phoneReceiverState : " + phoneReceiverState);
                    // Only RINGING and OFFHOOK cancel the shot; any other state, including a
                    // missing extra, is ignored.
                    if ("RINGING".equals(phoneReceiverState) || "OFFHOOK".equals(phoneReceiverState)) {
                        ScreenShotLog.logDebug("MultiScreenShotService", "phone coming ..., will stop");
                        this.service.cancelShot();
                    }
                } catch (BadParcelableException e) {
                    ScreenShotLog.logError("MultiScreenShotService", "onReceive getStringExtra BadParcelableException.");
                } catch (Exception e2) {
                    ScreenShotLog.logError("MultiScreenShotService", "onReceive getStringExtra Exception:" + ScreenStateReceiver.class);
                }
            }
            // Checked separately from the phone branch. Because an intent carries a single action,
            // at most one of the two branches runs.
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction()) || "android.intent.action.ACTION_SHUTDOWN".equals(intent.getAction())) {
                ScreenShotLog.logDebug("MultiScreenShotService", "Get Action : " + intent.getAction() + ", will exit");
                this.service.cancelShot();
            }
        }
    }
}
