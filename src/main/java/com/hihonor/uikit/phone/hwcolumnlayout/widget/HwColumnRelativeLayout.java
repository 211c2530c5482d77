/*
 * Phone-package subclass of the shared column relative layout with no added state or overrides.
 * Each constructor forwards to the superclass constructor with the same arguments, so column
 * behaviour is entirely inherited.
 */
package com.hihonor.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Phone variant of HwColumnRelativeLayout.
 */
public class HwColumnRelativeLayout extends com.hihonor.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout {
    /**
     * Constructor for HwColumnRelativeLayout.
     *
     * @param context Context parameter in the life cycle of Android component
     * @param attrs Attribute parameter in the life cycle of Android component
     */
    public HwColumnRelativeLayout(Context context, AttributeSet attrs) {
        // Used when inflating from XML; choosing the default style is left to the superclass.
        super(context, attrs);
    }

    /**
     * Constructor for HwColumnRelativeLayout.
     *
     * @param context Context parameter in the life cycle of Android component
     * @param attrs Attribute parameter in the life cycle of Android component
     * @param defStyleAttr Style param from AttributeSet
     */
    public HwColumnRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
