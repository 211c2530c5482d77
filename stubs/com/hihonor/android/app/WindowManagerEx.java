/*
 * Stand-in for the vendor com.hihonor.android.app.WindowManagerEx: requestScrollCapture connects
 * a view's window to a scroll-capture listener for the window below it.
 */
package com.hihonor.android.app;

import android.view.View;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static void requestScrollCapture(View view, ScrollCaptureListenerEx listener) {
        if (view != null && listener != null) {
            listener.attach(view);
        }
    }
}
