/*
 * Reports blur as available only when the window manager's blur feature flag is on and
 * FeatureUtils.isSupported accepts the context.
 */
package util;

import android.content.Context;

import com.hihonor.android.view.WindowManagerEx;

import feature.FeatureUtils;

public final class BlurHelper {

    public static boolean isBlurEnabled(Context context) {
        boolean blurFeatureEnabled = WindowManagerEx.getBlurFeatureEnabled();
        return FeatureUtils.isSupported(context) && blurFeatureEnabled;
    }
}
