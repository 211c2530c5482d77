/*
 * Runs one-off decisions: each evaluate call builds a fresh DecisionEngine from the stored Context
 * and executes a single request.
 */
package util;

import android.content.Context;
import android.util.ArrayMap;

import decision.DecisionEngine;

import java.util.Optional;

public final class DecisionUtil {
    private final Context context;

    public DecisionUtil(Context context) {
        this.context = context;
    }

    /**
     * The tag argument becomes the request's label. Only AssertionError is caught and logged, so
     * other exceptions reach the caller.
     */
    public final void evaluate(String tag, ArrayMap arrayMap) {
        try {
            DecisionEngine decisionEngine = new DecisionEngine(this.context);
            Context ctx = this.context;
            Optional.of(ctx);
            decisionEngine.execute(new DecisionRequest(decisionEngine, tag, arrayMap));
        } catch (AssertionError e) {
            ScreenShotLog.logError("HoDecisionUtil", "context is null!");
        }
    }
}
