/*
 * Stands in for decision.DecisionEngine of the system's decision engine SDK, to which the app
 * reports events. The decision service is another app that this device does not have: a request is
 * logged with its label and parameters.
 */
package decision;

import android.content.Context;
import android.util.Log;

import util.DecisionRequest;

public final class DecisionEngine {
    private static final String TAG = "DecisionEngine";

    private final Context context;

    public DecisionEngine(Context context) {
        this.context = context;
    }

    public void execute(DecisionRequest request) {
        Log.i(TAG, "execute " + request.label + " " + request.params + " from " + context.getPackageName());
    }
}
