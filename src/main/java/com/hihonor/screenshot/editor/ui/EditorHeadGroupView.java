/*
 * A header group holding a scale hint: it shows or hides the hint and registers a layout listener
 * on the hint text. hintGroup is found only in initView, so setScaleHintVisible does nothing until
 * initView has run with a non-null listener. The expanded state is a static flag shared by all
 * instances.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import util.DisplayHelper;
import util.ScreenShotLog;

public class EditorHeadGroupView extends LinearLayout {

    /**
     * Static, so every instance and isHintExpanded read one shared value; only code in this
     * package can write it.
     */
    static boolean hintExpanded = false;

    protected ViewGroup hintGroup;

    public EditorHeadGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clearing the will-not-draw flag makes the layout call onDraw.
        setWillNotDraw(false);
    }

    public static boolean isHintExpanded() {
        return hintExpanded;
    }

    public final void initView(OnClickListener clickListener) {
        ScreenShotLog.logDebug("EditorHeadGroupView", "initView enter.");
        // A null listener returns before hintGroup is found, leaving setScaleHintVisible a no-op.
        if (clickListener == null) {
            return;
        }
        View view = findViewById(R.id.scale_control_hint_group);
        if (view instanceof ViewGroup) {
            hintGroup = (ViewGroup) view;
        }
        // watch the hint text layout to track whether it expands
        ScreenShotLog.logDebug("EditorHeadGroupView", "addHintTextExpandsObserver enter.");
        View hintText = findViewById(R.id.scale_control_hint);
        if (hintText instanceof HwTextView) {
            HwTextView tvTemp = (HwTextView) hintText;
            ViewTreeObserver vto = tvTemp.getViewTreeObserver();
            // The listener gets the observer and the text view, so it can inspect the laid-out
            // text on each global layout pass.
            vto.addOnGlobalLayoutListener(new HintTextLayoutListener(this,vto, tvTemp));
        }
    }

    public final void setScaleHintVisible(boolean visible) {
        if (hintGroup == null) {
            return;
        }
        ScreenShotLog.logDebug("EditorHeadGroupView",
                "setScaleHintVisiable isVisiable:" + visible);
        // When shown, the side padding views are hidden in portrait and shown in landscape; if
        // either padding view is missing, the group stays visible and the padding views keep their
        // current state.
        if (visible) {
            hintGroup.setVisibility(View.VISIBLE);
            View left = findViewById(R.id.scale_control_hint_padding_left);
            if (left == null) {
                return;
            }
            View right = findViewById(R.id.scale_control_hint_padding_right);
            if (right == null) {
                return;
            }
            if (DisplayHelper.isPortrait(getContext())) {
                left.setVisibility(View.GONE);
                right.setVisibility(View.GONE);
            } else {
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
            }
        } else {
            hintGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Skips drawing when given a null canvas.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
    }
}
