/*
 * Shows the bubble as a child of the activity's decor view instead of in a separate window,
 * placing it with start and top margins taken from the inherited offset fields. The constructor
 * needs an Activity context; with one, it fetches the decor view, sets WRAP_CONTENT params and
 * builds reusable runnables. show() adds the view and attaches a ViewLayoutListener to the anchor
 * when one exists. dismiss() either removes the view at once or, with the show animation on, posts
 * ViewDismissRunnable for after mAnimDuration. adjustArrowOffsetToFit does the removal, resets
 * state and notifies the listener.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnbubble.R$attr;

import viewfactory.ViewInstantiator;

/**
 * A bubble that is added directly to the decor view of the activity and positioned with layout margins.
 */
public class HnBubbleView extends HnBubbleFrameLayout {
    private static final String LOG_TAG3 = "HnBubbleView";

    /**
     * Level handed to the view instantiator in instantiate().
     */
    private static final int DEFAULT_LEVEL = 1;

    /**
     * Stays null when the context is not an Activity, and show() and dismiss() then only log.
     */
    private Activity activity;

    /**
     * Reused by show() and the updates; package-visible so ViewLayoutListener can change the
     * margins.
     */
    FrameLayout.LayoutParams containerParams;

    private HnBubbleView$OnBubbleDismissListener dismissListener;

    private HnBubbleView$OnBubbleShowListener showListener;

    private View.OnLayoutChangeListener anchorLayoutListener;

    /**
     * True from show() until adjustArrowOffsetToFit. It keeps the view from being added to the
     * decor view twice, which addView would reject because the view would already have a parent.
     */
    private boolean shown;

    /**
     * Set while a dismiss is pending, so repeated dismiss() calls are ignored.
     */
    private boolean dismissing;

    /**
     * The same object as this; ViewLayoutListener reaches the view through it.
     */
    HnBubbleView selfView = this;

    /**
     * Bound to the constructing thread's Looper and runs all the delayed show and dismiss actions.
     */
    private Handler handler = new Handler();

    private Runnable dismissRunnable;

    private Runnable dismissDelayRunnable;

    private Runnable showDelayRunnable;

    /**
     * HnBubbleView constructor
     *
     * @param context context
     */
    public HnBubbleView(Context context) {
        this(context, null);
    }

    /**
     * HnBubbleView constructor
     *
     * @param context context
     * @param layoutId layoutId
     */
    public HnBubbleView(Context context, int layoutId) {
        // The layout id is stored after the constructor chain, so the layout is inflated here.
        this(context, null);
        mLayoutId = layoutId;
        inflateBubbleLayout();
    }

    /**
     * HnBubbleView constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnBubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, R$attr.hnBubbleStyle);
    }

    /**
     * HnBubbleView constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without an Activity, the decor view, params and runnables are never set up; the later
        // checks for a null activity keep show() and dismiss() from using them.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            // initialize the properties to the default values
            updateBubbleOffsets();
        } else {
            Log.e(LOG_TAG3, "context needs to be the activity itself");
        }
    }

    /**
     * Remove the bubble from the decor view and notify the dismiss listener.
     */
    final void adjustArrowOffsetToFit() {
        // Completes a dismiss, called directly by dismiss() or later by ViewDismissRunnable. The
        // dismiss listener is notified before the anchor listener is detached.
        mDecorView.removeView(selfView);
        dismissing = false;
        shown = false;
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }

        if (mAnchorView != null && anchorLayoutListener != null) {
            mAnchorView.removeOnLayoutChangeListener(anchorLayoutListener);
        }
    }

    /**
     * Set the layout params, the decor view and the delayed actions.
     */
    private void updateBubbleOffsets() {
        // FrameLayout params on the view itself, so margins can position it inside the decor view.
        containerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(containerParams);

        // The activity's decor view must be a FrameLayout for this cast to succeed.
        mDecorView = (FrameLayout) activity.getWindow().getDecorView();

        // The runnables are built once and reused, so removeCallbacks can cancel them by identity.
        dismissRunnable = new ViewDismissRunnable(this);
        dismissDelayRunnable = new ViewDismissDelayRunnable(this);
        showDelayRunnable = new ViewShowDelayRunnable(this);
    }

    /**
     * Instantiate a HnBubbleView from the specific context.
     *
     * @param context context
     * @return HnBubbleView object or null if can not instantiate from the context
     */
    public static HnBubbleView instantiate(Context context) {
        Object view = ViewInstantiator.instantiateView(context,
            ViewInstantiator.resolveTag(HnBubbleView.class, ViewInstantiator.resolveVersion(context, DEFAULT_LEVEL)),
            HnBubbleView.class);
        // Returns null whenever the instantiator gives back anything other than a HnBubbleView,
        // including null.
        if (view instanceof HnBubbleView) {
            return (HnBubbleView) view;
        }
        return null;
    }

    /**
     * Dismiss the bubble
     */
    @Override
    public void dismiss() {
        if (!shown || activity == null) {
            Log.e(LOG_TAG3, "the bubble is not displayed or the context is null");
            return;
        }

        // Blocks a second dismiss while one is pending or while the dismiss animation runs.
        if (dismissing || isDismissAnimRunning()) {
            Log.w(LOG_TAG3, "the bubble is dismissing");
            return;
        }

        // Repeated calls while the bubble is dismissing are ignored.
        dismissing = true;
        // With the show animation on, the removal waits mAnimDuration ms; otherwise the view is
        // removed before super.dismiss() runs.
        if (mIsShowAnim) {
            handler.postDelayed(dismissRunnable, mAnimDuration);
        } else {
            adjustArrowOffsetToFit();
        }

        super.dismiss();
    }

    /**
     * Dismiss this pop object.
     *
     * @param delayTimeMillis delayTime
     */
    public void dismissDelay(int delayTimeMillis) {
        // Each call posts the same runnable again, so several calls give several runs.
        handler.postDelayed(dismissDelayRunnable, delayTimeMillis);
    }

    /**
     * Whether the pop object is showing
     *
     * @return the result whether the pop object is showing
     */
    public boolean isShowing() {
        // Stays true during a pending animated dismiss.
        return shown;
    }

    /**
     * Removed the dismiss action.
     */
    public void removeDismissAction() {
        // Cancels a pending animated removal: the view stays attached and dismiss() is accepted
        // again.
        handler.removeCallbacks(dismissRunnable);
        dismissing = false;
    }

    /**
     * Remove the dismiss delay action.
     */
    public void removeDismissDelayAction() {
        handler.removeCallbacks(dismissDelayRunnable);
    }

    /**
     * Remove the show delay action.
     */
    public void removeShowDelayAction() {
        handler.removeCallbacks(showDelayRunnable);
    }

    /**
     * Register a callback to be invoked when dismissing of this pop completes.
     *
     * @param l the {@link HnBubbleView$OnBubbleDismissListener} for listening to pop dismiss
     */
    public void setOnBubbleDismissListener(HnBubbleView$OnBubbleDismissListener l) {
        dismissListener = l;
    }

    /**
     * Register a callback to be invoked when shown of this pop completes.
     *
     * @param l the {@link HnBubbleView$OnBubbleShowListener} for listening to pop shown
     */
    public void setOnBubbleShowListener(HnBubbleView$OnBubbleShowListener l) {
        showListener = l;
    }

    /**
     * Dismiss the bubble when the given touch coordinates are outside the bubble view.
     *
     * @param x touch x
     * @param y touch y
     */
    public void setTouchOutsideDismiss(float x, float y) {
        // The bounds come from getLeft, getTop, getRight and getBottom, which are in the decor
        // view's coordinates, so x and y must be in that space too. RectF.contains includes the
        // left and top edges but not the right and bottom ones. For example, with the bubble
        // spanning x from 100 to 300, a touch at x 300 or 350 dismisses and a touch at x 200 does
        // not.
        RectF bubbleRectF = new RectF(getLeft(), getTop(), getRight(), getBottom());
        if (!bubbleRectF.contains(x, y)) {
            dismiss();
        }
    }

    /**
     * Show the bubble
     */
    @Override
    public void show() {
        // If the bubble exists and is displayed, or the bubble does not exist, no action is performed.
        if (shown || activity == null) {
            Log.e(LOG_TAG3, "bubble is showing or context is null");
            return;
        }

        // A running show animation also rejects the call.
        if (isShowAnimRunning()) {
            Log.w(LOG_TAG3, "the bubble is showing");
            return;
        }

        updateBubbleLayout(false);
        // Reuses FrameLayout params already on the view, such as ones set by the caller, and
        // otherwise keeps the stored containerParams.
        if (selfView.getLayoutParams() instanceof LayoutParams) {
            containerParams = (LayoutParams) selfView.getLayoutParams();
        }
        // This is a start margin, so in a right-to-left layout it is measured from the right edge.
        containerParams.setMarginStart(mBubbleOffsetX);
        containerParams.topMargin = mBubbleOffsetY;
        selfView.setLayoutParams(containerParams);

        mDecorView.addView(selfView);
        shown = true;
        dismissing = false;
        // The listener is created even without an anchor but is registered only when one exists;
        // without an anchor, the bubble stays where it was first placed.
        anchorLayoutListener = new ViewLayoutListener(this);
        if (mAnchorView != null) {
            mAnchorView.addOnLayoutChangeListener(anchorLayoutListener);
        }
        if (showListener != null) {
            showListener.onShown();
        }
        super.show();
    }

    /**
     * Show the bubble after a delay.
     *
     * @param delayTimeMillis the delay duration(in milliseconds)
     */
    public void showDelay(int delayTimeMillis) {
        handler.postDelayed(showDelayRunnable, delayTimeMillis);
    }

    /**
     * Update the pop view.
     */
    public void updateBubble() {
        updateBubbleLayout(false);
        // Recomputes the margins the same way show() does but does not add the view, so on a
        // hidden bubble only the stored params change.
        containerParams.setMarginStart(mBubbleOffsetX);
        containerParams.topMargin = mBubbleOffsetY;
        setLayoutParams(containerParams);
    }

    /**
     * Based on the offset of the anchor point, update the pop object.
     *
     * @param bubbleOffsetX The x offset in pixels of the anchor point, including the
     *        shadow.
     * @param bubbleOffsetY The y offset in pixels of the anchor point, including the
     *        shadow.
     */
    public void updateBubble(int bubbleOffsetX, int bubbleOffsetY) {
        updateBubbleLayout(false);
        // The extra offsets add onto the computed margins; for example, an mBubbleOffsetX of 40
        // plus 10 gives a start margin of 50.
        containerParams.setMarginStart(mBubbleOffsetX + bubbleOffsetX);
        containerParams.topMargin = mBubbleOffsetY + bubbleOffsetY;
        setLayoutParams(containerParams);
    }
}
