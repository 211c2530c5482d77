/*
 * Feeds every touch event to a gesture detector, a scale detector and a press tracker, all of
 * which report back to the one editor callback held here.
 */
package app.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public final class GestureManager {
    private final GestureDetector gestureDetector;
    /**
     * Package-private so the listeners created in the constructor can read it.
     */
    final EditorStateCallback callback;
    private final ScaleGestureDetector scaleDetector;
    private final TouchStateTracker touchTracker;

    public GestureManager(Context context, EditorStateCallback callback) {
        this.callback = callback;
        this.gestureDetector = new GestureDetector(context, new GestureCallback(this), null, true);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        this.touchTracker = new TouchStateTracker(new TouchCallbackAdapter(this));
    }

    public final void dispatchTouchEvent(MotionEvent ev) {
        // All three always see each event; their return values are ignored.
        this.gestureDetector.onTouchEvent(ev);
        this.scaleDetector.onTouchEvent(ev);
        this.touchTracker.onTouchEvent(ev);
    }
}
