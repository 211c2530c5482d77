/*
 * Callbacks for the start, steps, finish and cancellation of a drag.
 */
package app.callbacks;

public interface DragStateCallback {
    void onCancel();

    void onFinish();

    void onStart();

    void onStep(int step);
}
