/*
 * Stands in for the vendor platform class com.hihonor.android.widget.ToastEx: hands out a toast's
 * window params through the hidden Toast.getWindowParams.
 */
package com.hihonor.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public final class ToastEx {
    private ToastEx() {
    }

    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast == null ? null : toast.getWindowParams();
    }
}
