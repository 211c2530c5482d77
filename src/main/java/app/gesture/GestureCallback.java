/*
 * Relays the gesture detector's press and single tap to the owning GestureManager's editor
 * callback, as ScaleListener does for scaling.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureCallback extends GestureDetector.SimpleOnGestureListener {
    final GestureManager owner;

    GestureCallback(GestureManager m) {
        this.owner = m;
    }

    @Override // GestureDetector.SimpleOnGestureListener
    public final boolean onDown(MotionEvent event) {
        this.owner.callback.onGestureBegin();
        return false;
    }

    @Override // GestureDetector.SimpleOnGestureListener
    public final boolean onSingleTapUp(MotionEvent event) {
        this.owner.callback.onGestureFinish();
        return false;
    }
}
