/*
 * What GestureManager reports gestures to. Every method does nothing by default; a listener
 * overrides the ones it handles.
 */
package app.gesture;

public interface EditorStateCallback {
    default void onCrop() {
    }

    default void onPen() {
    }

    default void onDoodle() {
    }

    default void onMosaic() {
    }

    default void onGestureBegin() {
    }

    default void onGestureFinish() {
    }

    default void onKeyColorMatting() {
    }

    default void onScaleBegin() {
    }

    default void onScale() {
    }

    default void onScaleEnd() {
    }

    default void onTouchDown() {
    }

    default void onTouchUp() {
    }

    default void onIdle() {
    }

    default void onRotateFlip() {
    }

    default void onAiBeautify() {
    }
}
