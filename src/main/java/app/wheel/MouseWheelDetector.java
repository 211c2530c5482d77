/*
 * Turns Ctrl plus mouse-wheel motion into a single scroll step for the registered listener,
 * preferring the horizontal axis over the vertical one.
 */
package app.wheel;

import android.view.MotionEvent;

public final class MouseWheelDetector {
    private ScrollListener listener = null;

    public final ScrollListener getListener() { return this.listener; }

    public final boolean handleMotionEvent(MotionEvent event) {
        // pointer-class sources only
        if (!event.isFromSource(2)) return false;
        // A step is sent only for the scroll action with a listener set; without Ctrl, events fall
        // through and return false.
        int action = event.getAction();
        // Ctrl held while scrolling
        if ((event.getMetaState() & +0x1000) != 0 && this.listener != null && action == 8) {
            float horizontal = event.getAxisValue(10);
            // Example: horizontal 0 and vertical -1.0 sends -1.0 to the listener and consumes the
            // event.
            if (Float.compare(horizontal, 0.0f) == 0) {
                horizontal = event.getAxisValue(9); // scroll vertical
            }
            if (Float.compare(horizontal, 0.0f) != 0) {
                this.listener.onScroll(horizontal, event);
                return true;
            }
        }
        if (action == 11) {
            event.getActionButton();
        }
        return false;
    }

    public final void setListener(ScrollListener l) { this.listener = l; }
}
