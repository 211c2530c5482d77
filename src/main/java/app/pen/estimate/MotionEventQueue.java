/*
 * Keeps one RecycleQueueFeature made at construction and passes each batch of samples to it.
 * StrokeEstimate.getEstimateEvent reads from that same queue, taken through
 * getRecycleQueueFeature, so samples must be filled before an estimate is requested.
 */
package app.pen.estimate;

import android.util.Log;

import java.util.ArrayList;

/**
 * MotionEventQueue
 *
 */
public final class MotionEventQueue {
    private static final String TAG = "PenKit-" + MotionEventQueue.class.getSimpleName();
    private RecycleQueueFeature queue;

    /**
     * MotionEventQueue constructor
     */
    public MotionEventQueue() {
        if (queue == null) {
            queue = new RecycleQueueFeature();
        }
    }

    /**
     * fill
     *
     * @param df input
     */
    public void fill(ArrayList<MotionSample> df) {
        if (queue != null) {
            queue.fill(df);
        } else {
            Log.e(TAG, "HnMotionEventQueue, fill error, mRecycleQueue is null!");
        }
    }

    /**
     * getRecycleQueueFeature
     *
     * @return the recycle queue feature
     */
    public RecycleQueueFeature getRecycleQueueFeature() {
        // Returns the live queue, not a copy, so filling through this object or through the
        // returned one reaches the same buffer.
        return queue;
    }
}
