/*
 * A foot-bar item bound to one Action (share, scroll-shot): it shows the action's icon, its label
 * stands beside it in the layout, and its text is the content description. The action can be
 * enabled or greyed out; a disabled item takes no clicks.
 */
package com.hihonor.screenshot.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MenuActionItem extends LinearLayout {
    private static final float DISABLED_ALPHA = 0.4f;
    private final ImageView iconView;
    private Action action;

    public MenuActionItem(Context context) {
        this(context, null);
    }

    public MenuActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public final Action getAction() {
        return action;
    }

    /**
     * Makes the item a button: it takes clicks and focus.
     */
    public final void initView() {
        setClickable(true);
        setFocusable(true);
    }

    public final void setActionEnabled(Action action, boolean enabled) {
        this.action = action;
        iconView.setImageResource(action.getIconResId());
        setContentDescription(action.getTextResId() != 0 ? getContext().getText(action.getTextResId()) : null);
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
