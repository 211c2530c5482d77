/*
 * Hands one touch event to the input system, as if a finger had made it.
 */
package com.hihonor.HnMultiScreenShot;

import android.hardware.input.InputManager;
import android.view.MotionEvent;

import util.ScreenShotLog;

final class EventInjector {
    /**
     * 0 is InputManager.INJECT_INPUT_EVENT_MODE_ASYNC: the event is queued and not waited for.
     */
    private static final int INJECT_MODE_ASYNC = 0;

    static boolean injectEvent(InputManager inputManager, MotionEvent event) {
        if (inputManager == null || event == null) {
            return false;
        }
        boolean injected = inputManager.injectInputEvent(event, INJECT_MODE_ASYNC);
        if (!injected) {
            ScreenShotLog.logError("SwipeByInjectEvent", "injectInputEvent failed, action:" + event.getAction());
        }
        event.recycle();
        return injected;
    }
}
