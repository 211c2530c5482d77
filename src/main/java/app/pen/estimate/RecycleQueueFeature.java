/*
 * Turns batches of MotionSample into HnMotionEventInfo records and pushes them into a wrapped
 * HnRecycleQueueImpl. StrokeEstimateFeature later takes that impl as its input buffer. An instance
 * initializer creates the impl, so it exists before any constructor body runs.
 */
package app.pen.estimate;

import android.util.Log;

import com.hihonor.penkit.impl.estimate.HnRecycleQueueImpl;
import com.hihonor.stylus.penengine.estimate.HnMotionEventInfo;
import com.hihonor.stylus.penengine.feature.IFeature;

import java.util.ArrayList;

/**
 * RecycleQueueFeature
 *
 */
public final class RecycleQueueFeature implements IFeature {
    private static final String TAG = RecycleQueueFeature.class.getSimpleName();

    private HnRecycleQueueImpl recycleQueue;

    {
        recycleQueue = new HnRecycleQueueImpl();
    }

    /**
     * fill
     *
     * @param df input
     * @return state
     */
    public int fill(ArrayList<MotionSample> df) {
        // Null entries are dropped, so the list passed on can be shorter than df. A null df throws
        // NullPointerException in the loop.
        ArrayList<HnMotionEventInfo> li = new ArrayList<HnMotionEventInfo>();
        for (MotionSample it : df) {
            if (it != null) {
                li.add(toMotionEventInfo(it));
            }
        }
        if (recycleQueue != null) {
            // The impl's status is returned unchanged; -1 is this class's own failure value for a
            // missing impl.
            return recycleQueue.fill(li);
        } else {
            Log.e(TAG, "HnMotionEventQueue, fill error, mRecycleQueue is null!");
            return -1;
        }
    }

    /**
     * getRecycleQueue
     *
     * @return the underlying recycle queue
     */
    public HnRecycleQueueImpl getRecycleQueue() {
        return recycleQueue;
    }

    /**
     * Copies the fields one to one in the same order: x, y, pressure, tilt and event time.
     */
    private static HnMotionEventInfo toMotionEventInfo(MotionSample info) {
        return new HnMotionEventInfo(info.getX(), info.getY(), info.getPress(), info.getTilt(), info.getEventTime());
    }
}
