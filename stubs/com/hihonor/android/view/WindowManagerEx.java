/*
 * Stands in for the vendor platform class com.hihonor.android.view.WindowManagerEx: whether window
 * blur is on comes from the platform's cross-window blur support (a system property, off here), and
 * LayoutParamsEx records the vendor window flags for one LayoutParams.
 */
package com.hihonor.android.view;

import android.view.CrossWindowBlurListeners;
import android.view.WindowManager;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static boolean getBlurFeatureEnabled() {
        return CrossWindowBlurListeners.CROSS_WINDOW_BLUR_SUPPORTED;
    }

    /**
     * The vendor flags live beside the wrapped params: the platform's LayoutParams has no field
     * for them and its window manager reads none.
     */
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams layoutParams;

        private int hwFlags;

        private int hnPrivateFlags;

        public LayoutParamsEx(WindowManager.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
        }

        public void addHwFlags(int flags) {
            hwFlags |= flags;
        }

        public void addHnPrivateFlags(int flags) {
            hnPrivateFlags |= flags;
        }
    }
}
