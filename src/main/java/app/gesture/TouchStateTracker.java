/*
 * Reduces touch events to press and release transitions and reports each change once to the editor
 * callback reached through the adapter's GestureManager.
 */
package app.gesture;

import android.view.MotionEvent;

public final class TouchStateTracker {
    private boolean pressed;
    private GestureTarget callback;

    public TouchStateTracker(GestureTarget callback) {
        this.callback = callback;
    }

    private void updateTouchState(boolean down, MotionEvent event) {
        // Repeated downs or ups are ignored, so each transition is reported once.
        if (down == this.pressed) return;
        this.pressed = down;
        // The callback must be a TouchCallbackAdapter, or this cast fails.
        TouchCallbackAdapter adapter = (TouchCallbackAdapter) this.callback;
        if (down) {
            if (event == null) {
                adapter.getClass();
            } else {
                EditorStateCallback cb = adapter.owner.callback;
                event.getX();
                event.getY();
                cb.onTouchDown();
            }
        } else {
            adapter.owner.callback.onTouchUp();
        }
    }

    public final void onTouchEvent(MotionEvent event) {
        if (event == null) return;
        int action = event.getAction() & 0xFF;
        // Masking with 0xFF drops the pointer index; up, cancel and a second pointer going down
        // (1, 3, 5) all count as release.
        boolean isUp = (action == 1) || (action == 3) || (action == 5);
        if (action == 0) {
            updateTouchState(true, event);
        } else if (isUp) {
            updateTouchState(false, event);
        }
    }
}
