/*
 * Stands in for the pen kit's input queue of the stroke estimate (com.hihonor.penkit.impl.estimate):
 * it keeps the latest stylus samples, dropping the oldest beyond its capacity.
 */
package com.hihonor.penkit.impl.estimate;

import com.hihonor.stylus.penengine.estimate.HnMotionEventInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;

public final class HnRecycleQueueImpl {
    private static final int CAPACITY = 32;

    private final ArrayDeque<HnMotionEventInfo> samples = new ArrayDeque<HnMotionEventInfo>();

    public synchronized int fill(ArrayList<HnMotionEventInfo> list) {
        if (list == null) {
            return -1;
        }
        for (HnMotionEventInfo info : list) {
            if (samples.size() == CAPACITY) {
                samples.removeFirst();
            }
            samples.addLast(info);
        }
        return 0;
    }
}
