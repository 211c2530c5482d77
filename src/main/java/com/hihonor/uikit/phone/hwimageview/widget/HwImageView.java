/*
 * Phone-package image view that reuses the shared HwImageView and changes only which delegate it
 * gets. It overrides createImageDelegate, makes it final and returns a DefaultImageDelegate, while
 * both constructors forward their arguments unchanged.
 */
package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

import app.wheel.MouseWheelDetector;

import imagedelegate.DefaultImageDelegate;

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

    /**
     * Returns a new instance on every call, typed as MouseWheelDetector. Because the method is
     * final, subclasses cannot choose another delegate.
     */
    @Override
    protected final MouseWheelDetector createImageDelegate() {
        getContext();
        return new DefaultImageDelegate();
    }
}
