/*
 * Phone-package image view that reuses the shared HwImageView; both constructors forward their
 * arguments unchanged.
 */
package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * extend com.hihonor.uikit.hwimageview.widget.HwImageView
 */
public class HwImageView extends com.hihonor.uikit.hwimageview.widget.HwImageView {
    /**
     * Constructor.
     *
     * @param context HwImageView context
     * @param attr HwImageView AttributeSet
     */
    public HwImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * This is the constructor should call if the view is extended
     *
     * @param context HwImageView context
     * @param attr HwImageView AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    public HwImageView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }
}
