/*
 * Phone-package subclass of the shared bubble view with no added state or overrides. Each
 * constructor forwards its arguments unchanged to the matching superclass constructor, so drawing,
 * sizing and attribute handling are entirely inherited.
 */
package com.hihonor.uikit.phone.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Phone variant of the bubble prompt view.
 */
public class HnBubbleView extends com.hihonor.uikit.hnbubble.widget.HnBubbleView {
    /**
     * Create a HnBubbleView with custom attribute set
     *
     * @param context          HnBubbleView's context
     * @param bubbleAttributes attributes for bubble view
     */
    public HnBubbleView(Context context, AttributeSet bubbleAttributes) {
        super(context, bubbleAttributes);
    }

    /**
     * This constructor should call super of them all.
     *
     * @param context  HnBubbleView's context.
     * @param attrs    attributes for bubble view.
     * @param defStyle style attribute
     */
    public HnBubbleView(Context context, AttributeSet attrs, int defStyle) {
        // The style attribute is passed through as given, with no default substituted here.
        super(context, attrs, defStyle);
    }
}
