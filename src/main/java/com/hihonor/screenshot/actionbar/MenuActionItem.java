/*
 * A foot-bar item bound to one Action (share, scroll-shot): the icon shows, its label stands
 * beside it in the layout. The action can be enabled or greyed out; a disabled item takes no
 * clicks.
 */
package com.hihonor.screenshot.actionbar;

import android.content.Context;
import android.util.AttributeSet;

public class MenuActionItem extends SimpleActionItem {
    private static final float DISABLED_ALPHA = 0.4f;

    public MenuActionItem(Context context) {
        this(context, null);
    }

    public MenuActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isLabelShown() {
        return false;
    }

    /**
     * Makes the item a button: it takes clicks and focus.
     */
    public final void initView() {
        setClickable(true);
        setFocusable(true);
    }

    public final void setActionEnabled(Action action, boolean enabled) {
        setAction(action);
        setEnabled(enabled);
        setAlpha(enabled ? 1.0f : DISABLED_ALPHA);
    }

    public final void enableAction(Action action) {
        setActionEnabled(action, true);
    }

    /**
     * Shows the action again (its text may have changed), keeping the item's enabled state.
     */
    public final void refreshAction(Action action) {
        setActionEnabled(action, isEnabled());
    }
}
