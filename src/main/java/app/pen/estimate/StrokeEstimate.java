/*
 * A static facade over a single StrokeEstimateFeature. The static initializer looks up
 * HnStrokeEstimateImpl by name and builds the feature only if that class loads. Otherwise
 * estimator stays null, and every call logs and returns a failure value (-1 or false) instead of
 * throwing. Both methods are synchronized on the class, so concurrent estimate and enable queries
 * run one at a time.
 */
package app.pen.estimate;

import android.util.Log;

import java.util.ArrayList;

/**
 * StrokeEstimate
 *
 */
public final class StrokeEstimate {
    private static final String TAG = "PenKit-" + StrokeEstimate.class.getSimpleName();

    private static StrokeEstimateFeature estimator;

    static {
        try {
            // Loading by name checks that the implementation class is present before
            // StrokeEstimateFeature is built, since that class refers to it directly.
            Class.forName("com.hihonor.penkit.impl.estimate.HnStrokeEstimateImpl");
            if (estimator == null) {
                estimator = new StrokeEstimateFeature();
            }
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "sEstimate is unavailable");
        }
    }

    private StrokeEstimate() {
    }

    /**
     * getEstimateEvent
     *
     * @param queue recycle queue holding the recent input
     * @param lstEstimate receives the estimated samples
     * @return state
     */
    public static synchronized int getEstimateEvent(RecycleQueueFeature queue, ArrayList<MotionSample> lstEstimate) {
        // The queue should already have been filled through RecycleQueueFeature.fill; the estimate
        // reads whatever that queue currently holds.
        if (estimator != null) {
            return estimator.getEstimateEvent(queue, lstEstimate);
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
    public static synchronized boolean isFeatureEnable() {
        if (estimator != null) {
            return estimator.isFeatureEnable();
        } else {
            Log.e(TAG, "HnStrokeEstimate, isFeatureEnable error, sEstimate is null!");
            return false;
        }
    }
}
