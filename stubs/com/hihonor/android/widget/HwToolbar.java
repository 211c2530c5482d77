/*
 * Stands in for the vendor platform widget com.hihonor.android.widget.HwToolbar: a platform
 * Toolbar, so it can be inflated from a layout and passed to Activity.setActionBar.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

public class HwToolbar extends Toolbar {
    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
