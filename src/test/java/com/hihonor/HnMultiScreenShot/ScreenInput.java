/*
 * Hands the touch events the app injects to the virtual screen (SurfaceControlEx), the way the
 * input system delivers them to the app below. Robolectric's own InputManager drops them.
 */
package com.hihonor.HnMultiScreenShot;

import android.hardware.input.InputManager;
import android.view.InputEvent;
import android.view.MotionEvent;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

@Implements(InputManager.class)
public class ScreenInput extends ShadowInputManager {
    @Implementation
    @Override
    protected boolean injectInputEvent(InputEvent event, int mode) {
        if (event instanceof MotionEvent) {
            SurfaceControlEx.onTouch((MotionEvent) event);
        }
        return true;
    }
}
