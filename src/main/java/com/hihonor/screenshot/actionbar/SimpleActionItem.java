/*
 * A bar item bound to one Action: it shows the action's icon above its text and answers which
 * action it stands for, so a click listener can send it on. Activated and selected states pass to
 * the icon and text, whose drawables and colours tell them apart.
 */
package com.hihonor.screenshot.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleActionItem extends LinearLayout {
    private Action action;
    private final ImageView iconView;
    private final TextView textView;

    public SimpleActionItem(Context context) {
        this(context, null);
    }

    public SimpleActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setDuplicateParentStateEnabled(false);
        iconView = new ImageView(context);
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setDuplicateParentStateEnabled(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(10.0f);
        textView.setTextColor(0xFFFFFFFF);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public final Action getAction() {
        return action;
    }

    public final void setAction(Action action) {
        this.action = action;
        if (action == null) {
            reset();
            return;
        }
        if (action.getIconResId() != 0) {
            iconView.setImageResource(action.getIconResId());
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }
        CharSequence text = action.getTextResId() != 0 ? getContext().getText(action.getTextResId()) : null;
        textView.setText(text);
        textView.setVisibility(text != null ? View.VISIBLE : View.GONE);
        setContentDescription(text);
    }

    /**
     * Forgets the action and clears the icon and text, leaving the item blank until setAction.
     */
    public final void reset() {
        this.action = null;
        iconView.setImageDrawable(null);
        textView.setText(null);
        setContentDescription(null);
        setActivated(false);
        setSelected(false);
    }
}
