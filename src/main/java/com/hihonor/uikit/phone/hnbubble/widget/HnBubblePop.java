/*
 * Phone-package subclass of the shared bubble pop that adds no behaviour. Both constructors pass
 * their arguments straight to the matching superclass constructors, so all styling and layout come
 * from the base class.
 */
package com.hihonor.uikit.phone.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Phone variant of the bubble prompt pop.
 */
public class HnBubblePop extends com.hihonor.uikit.hnbubble.widget.HnBubblePop {
    /**
     * Create a <code>HnBubblePop</code>
     *
     * @param context              context
     * @param baseAttrSet          AttrSet
     * @param defaultStylePageNone defaultStylePageNone
     */
    public HnBubblePop(Context context, AttributeSet baseAttrSet, int defaultStylePageNone) {
        // The third argument is handed through unchanged as the default style.
        super(context, baseAttrSet, defaultStylePageNone);
    }

    /**
     * HnBubblePop
     *
     * @param context  Context
     * @param baseAttrSet baseAttrSet
     */
    public HnBubblePop (Context context, AttributeSet baseAttrSet) {
        super(context, baseAttrSet);
    }
}
