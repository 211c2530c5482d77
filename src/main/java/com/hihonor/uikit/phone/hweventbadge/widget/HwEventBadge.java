/*
 * Phone-package subclass of the shared event badge that only forwards its two constructors, so
 * badge behaviour is entirely inherited.
 */
package com.hihonor.uikit.phone.hweventbadge.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HwEventBadge
 */
public class HwEventBadge extends com.hihonor.uikit.hweventbadge.widget.HwEventBadge {
    /**
     * HwEventBadge
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle defStyle
     */
    public HwEventBadge(Context context, AttributeSet attrs, int defStyle) {
        // The style argument is passed through unchanged.
        super(context, attrs, defStyle);
    }

    /**
     * HwEventBadge
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public HwEventBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
