/*
 * Relays scale begin, update and end from the scale detector to the owning GestureManager's editor
 * callback, reading the callback through the owner on each event.
 */
package app.gesture;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final GestureManager owner;

    ScaleListener(GestureManager m) {
        this.owner = m;
    }

    @Override // ScaleGestureDetector.SimpleOnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector detector) {
        if (detector == null) return false;
        EditorStateCallback cb = this.owner.callback;
        detector.getFocusX();
        detector.getFocusY();
        detector.getScaleFactor();
        cb.onScale();
        // False leaves the event unhandled, so the detector keeps accumulating scale until an
        // event is handled.
        return false;
    }

    @Override // ScaleGestureDetector.SimpleOnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        if (detector == null) return false;
        EditorStateCallback cb = this.owner.callback;
        detector.getFocusX();
        detector.getFocusY();
        cb.onScaleBegin();
        // True here tells the detector to continue recognizing the gesture.
        return true;
    }

    @Override // ScaleGestureDetector.SimpleOnScaleGestureListener
    public final void onScaleEnd(ScaleGestureDetector detector) {
        this.owner.callback.onScaleEnd();
    }
}
