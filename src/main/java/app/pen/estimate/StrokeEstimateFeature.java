/*
 * Runs stroke estimation by handing the HnRecycleQueueImpl inside a RecycleQueueFeature to
 * HnStrokeEstimateImpl. The predicted HnMotionEventInfo points are collected in a scratch list,
 * and each is turned back into a MotionSample on the caller's list. The impl is created in an
 * instance initializer, and isFeatureEnable only asks that impl whether estimation is on.
 */
package app.pen.estimate;

import android.util.Log;

import com.hihonor.penkit.impl.estimate.HnRecycleQueueImpl;
import com.hihonor.penkit.impl.estimate.HnStrokeEstimateImpl;
import com.hihonor.stylus.penengine.estimate.HnMotionEventInfo;
import com.hihonor.stylus.penengine.feature.IFeature;

import java.util.ArrayList;

/**
 * StrokeEstimateFeature
 *
 */
public final class StrokeEstimateFeature implements IFeature {
    private static final String TAG = StrokeEstimateFeature.class.getSimpleName();
    private HnStrokeEstimateImpl estimateImpl;

    {
        estimateImpl = new HnStrokeEstimateImpl();
    }

    /**
     * getEstimateEvent
     *
     * @param queue recycle queue holding the recent input
     * @param outs receives the estimated samples
     * @return state
     */
    public int getEstimateEvent(RecycleQueueFeature queue, ArrayList<MotionSample> outs) {
        // Both arguments are checked first, so a null never reaches the impl and outs is left
        // untouched on failure.
        if (queue == null || outs == null) {
            Log.e(TAG, "HnStrokeEstimate, getEstimateEvent error, queue or lstEstimate is null!");
            return -1;
        }
        if (estimateImpl != null) {
            HnRecycleQueueImpl bufferQueue = queue.getRecycleQueue();
            ArrayList<HnMotionEventInfo> outAlgo = new ArrayList<>();
            // outs is appended to, not cleared, so results from earlier calls stay unless the
            // caller empties the list. flag is returned as the impl gave it even when null points
            // are skipped.
            int flag = estimateImpl.getEstimateEvent(bufferQueue, outAlgo);
            for (HnMotionEventInfo it : outAlgo) {
                if (it != null) {
                    outs.add(toMotionSample(it));
                }
            }
            return flag;
        } else {
            Log.e(TAG, "HnStrokeEstimate, getEstimateEvent error, sEstimate is null!");
            return -1;
        }
    }

    /**
     * isFeatureEnable
     *
     * @return flag
     */
    public boolean isFeatureEnable() {
        if (estimateImpl != null) {
            return estimateImpl.isFeatureEnable();
        } else {
            Log.e(TAG, "HnStrokeEstimate, isFeatureEnable error, sEstimate is null!");
            return false;
        }
    }

    /**
     * The reverse of RecycleQueueFeature's conversion, with the same five fields in the same
     * order.
     */
    private static MotionSample toMotionSample(HnMotionEventInfo info) {
        return new MotionSample(info.getX(), info.getY(), info.getPress(), info.getTilt(), info.getEventTime());
    }
}
