/*
 * Stand-in for the vendor ScrollCaptureListenerEx, the framework's scroll-capture connection to
 * the window below the app's own: it reports the bounds of the scrolling view there and scrolls it
 * on request. Here the window below is SurfaceControlEx's virtual screen.
 */
package com.hihonor.android.app;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;

import java.util.ArrayList;
import java.util.List;

public class ScrollCaptureListenerEx {
    private View requester;
    private boolean capturing;

    public ScrollCaptureListenerEx() {
    }

    void attach(View view) {
        this.requester = view;
    }

    public void startCapture() {
        this.capturing = true;
    }

    public void endCapture() {
        this.capturing = false;
    }

    /**
     * The views of the page below; the virtual screen's page fills the display.
     */
    public List<Rect> getViewBoundsList() {
        List<Rect> bounds = new ArrayList<>();
        if (requester != null) {
            bounds.add(SurfaceControlEx.getDisplayBounds());
        }
        return bounds;
    }

    /**
     * Scrolls the page below by the distance from start to end (upwards for a start below the
     * end) and returns the distance it really moved, 0 at the end of the page or when no window
     * asked for scroll capture.
     */
    public int requestScroll(Point start, Point end, int step, boolean emulateSwipe) {
        if (requester == null) {
            return 0;
        }
        return Math.abs(SurfaceControlEx.scrollBy(start.x, start.y - end.y));
    }
}
