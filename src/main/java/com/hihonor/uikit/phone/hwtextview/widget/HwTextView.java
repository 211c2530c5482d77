/*
 * Compatibility subclass of the auto-shrinking HwTextView that adds an Activity-only constructor;
 * all measuring and text sizing is inherited.
 */
package com.hihonor.uikit.phone.hwtextview.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * Compatibility class of original HwTextView.
 */
@RemoteViews.RemoteView
public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    /**
     * Constructor
     *
     * @param context The context.
     */
    public HwTextView(Activity context) {
        // Passes null attributes, so the base falls back to the hwTextViewStyle default style and
        // its defaults for every value.
        super(context, null);
    }

    /**
     * Constructor
     *
     * @param context The context.
     */
    public HwTextView(Context context) {
        super(context, null);
    }

    /**
     * Constructor
     *
     * @param context The context.
     * @param attrs   The attrs.
     */
    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context  The context.
     * @param attrs    The attrs.
     * @param defStyle The style.
     */
    public HwTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
