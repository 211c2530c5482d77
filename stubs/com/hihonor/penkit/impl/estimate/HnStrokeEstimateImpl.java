/*
 * Stands in for the pen kit's stroke prediction engine (com.hihonor.penkit.impl.estimate). This
 * host has no pen engine, so the feature reports itself unsupported and estimates nothing.
 */
package com.hihonor.penkit.impl.estimate;

import com.hihonor.stylus.penengine.estimate.HnMotionEventInfo;

import java.util.ArrayList;

public final class HnStrokeEstimateImpl {
    public int getEstimateEvent(HnRecycleQueueImpl queue, ArrayList<HnMotionEventInfo> out) {
        return -1;
    }

    public boolean isFeatureEnable() {
        return false;
    }
}
