/*
 * Stands in for feature.FeatureUtils, the device's background-blur feature. Blur is supported only
 * where the platform supports cross-window blur (a system property, off on this device); apply
 * then has nothing to draw.
 */
package feature;

import android.content.Context;
import android.util.Log;
import android.view.CrossWindowBlurListeners;
import android.view.View;

public final class FeatureUtils {
    private static final String TAG = "FeatureUtils";

    private final Context context;

    private final View view;

    public FeatureUtils(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public static boolean isSupported(Context context) {
        return CrossWindowBlurListeners.CROSS_WINDOW_BLUR_SUPPORTED;
    }

    public void apply() {
        if (!isSupported(context)) {
            Log.i(TAG, "blur not supported, " + view + " keeps its own background");
        }
    }
}
