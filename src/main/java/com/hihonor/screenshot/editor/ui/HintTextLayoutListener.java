/*
 * A one-shot global layout listener that decides whether the scale hint text needs expanded space.
 * After layout, it measures the hint string at the text view's text size. It sets
 * EditorHeadGroupView.hintExpanded when the text is wider than the view or the view is taller than
 * the top margin dimension.
 */
package com.hihonor.screenshot.editor.ui;

import android.graphics.Paint;
import android.view.ViewTreeObserver;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.compat.StringUtils;

final class HintTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditorHeadGroupView headGroupView;
    final ViewTreeObserver observer;
    final HwTextView hintTextView;

    HintTextLayoutListener(EditorHeadGroupView headGroupView,
                           ViewTreeObserver observer,
                           HwTextView hintTextView) {
        this.headGroupView = headGroupView;
        this.observer = observer;
        this.hintTextView = hintTextView;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing itself first makes the check run once. The isAlive test matters because calling
        // ViewTreeObserver on a dead observer throws IllegalStateException.
        if (observer.isAlive()) {
            observer.removeGlobalOnLayoutListener(this);
        }
        Paint paint = hintTextView.getPaint();
        // Copying the view's text size into the paint makes the measured width match what is
        // displayed.
        paint.setTextSize(hintTextView.getTextSize());
        int tempHintTextWidth = (int) paint.measureText(headGroupView.getContext().getResources()
                .getString(R.string.editor_scale_control_hint));
        int temp_Dimension = headGroupView.getResources()
                .getDimensionPixelSize(R.dimen.editor_image_top_margin);
        // For example, text measured at 300 px in a 250 px wide view sets the flag to true. A 200
        // px text sets it only if the view's height exceeds editor_image_top_margin.
        EditorHeadGroupView.hintExpanded = tempHintTextWidth > hintTextView.getWidth()
                || temp_Dimension < hintTextView.getHeight();
        StringUtils.appendAndLog(
                new StringBuilder().append("addHintTextExpandsObserver measureWidth:")
                        .append(tempHintTextWidth).append(" hintTextView.getWidth():")
                        .append(hintTextView.getWidth()).append(" hintTextView.getHeight():")
                        .append(hintTextView.getHeight()).append(" sIsHintTextExpands:"),
                EditorHeadGroupView.hintExpanded, "EditorHeadGroupView");
    }
}
