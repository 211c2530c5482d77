/*
 * Phone-package subclass of the shared column frame layout with no added state or overrides. Each
 * constructor forwards to the superclass constructor with the same arguments, so column behaviour
 * is entirely inherited.
 */
package com.hihonor.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Phone variant of HwColumnFrameLayout.
 */
public class HwColumnFrameLayout extends com.hihonor.uikit.hwcolumnlayout.widget.HwColumnFrameLayout {
    /**
     * Constructor for HwColumnFrameLayout.
     *
     * @param context Context parameter in the life cycle of Android component
     * @param attrs Attribute parameter in the life cycle of Android component
     */
    public HwColumnFrameLayout(Context context, AttributeSet attrs) {
        // Used when inflating from XML; choosing the default style is left to the superclass.
        super(context, attrs);
    }

    /**
     * Constructor for HwColumnFrameLayout.
     *
     * @param context Context parameter in the life cycle of Android component
     * @param attrs Attribute parameter in the life cycle of Android component
     * @param defStyleAttr Style param from AttributeSet
     */
    public HwColumnFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
