/*
 * Stands in for the vendor platform widget com.hihonor.android.widget.ImageView: a platform
 * ImageView that can be inflated from a layout.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ImageView extends android.widget.ImageView {
    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
