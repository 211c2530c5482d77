/*
 * Stands in for the uikit base widget com.hihonor.uikit.hwimageview.widget.HwImageView, which the
 * phone HwImageView extends: a platform ImageView.
 */
package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class HwImageView extends ImageView {
    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
