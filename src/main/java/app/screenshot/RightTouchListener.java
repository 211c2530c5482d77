/*
 * Touch listener for the right stop strip. On any touch, if the controller has a scroll service,
 * it tells that service to stop the scrolling capture.
 */
package app.screenshot;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.HnMultiScreenShot.MultiScreenShotService;

import util.ScreenShotLog;

/**
 * touch right region, stop scroll
 */
final class RightTouchListener implements View.OnTouchListener {
    /**
     * handler
     */
    final TouchRegionController controller;

    RightTouchListener(TouchRegionController tc) {
        this.controller = tc;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.controller.scrollService != null) {
            // stop scroll when the stop region is touched
            ScreenShotLog.logInfo("TouchToStopRegion", "touch right stop view, stop scroll.");
            ((MultiScreenShotService) controller.scrollService).onStopRegionTouched();
        }
        // Returning false leaves the event unconsumed, so the button still receives it.
        // onStopRegionTouched runs for every event of a gesture, not just the first.
        return false;
    }
}
