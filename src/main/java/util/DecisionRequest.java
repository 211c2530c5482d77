/*
 * Immutable request handed to a DecisionEngine, carrying the engine, a label and its parameters.
 */
package util;

import android.util.ArrayMap;

import decision.DecisionEngine;
import decision.DecisionResult;

import java.util.Map;

public final class DecisionRequest {
    public final DecisionEngine engine;
    public final String label;
    public final String tag;
    public final Map<String, Object> params;
    public final DecisionResult result;
    public final long timestamp;

    /**
     * This constructor always leaves tag and result null and timestamp at -1. params holds the
     * given map itself, not a copy.
     */
    public DecisionRequest(DecisionEngine engine, String label, ArrayMap arrayMap) {
        this.engine = engine;
        this.label = label;
        this.tag = null;
        this.params = arrayMap;
        this.result = null;
        this.timestamp = -1;
    }
}
