/*
 * Stands in for the uikit widget com.hihonor.uikit.phone.hwbutton.widget.HwButton: a platform
 * Button that can be inflated from a layout.
 */
package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HwButton extends Button {
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
