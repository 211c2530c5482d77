/*
 * Shows this bubble in its own popup window. The constructor wraps the bubble in a FrameLayout
 * whose padding leaves room for the shadow, and that container becomes the content of an
 * HnBubbleWindow. Every show and update path refreshes the inherited layout, makes the window
 * twice the shadow elevation larger than the bubble, and shifts the window origin by the
 * container's left and top padding so the bubble body lands on the computed offset. The show paths
 * then register an anchor layout listener that repeats the same math after each anchor relayout.
 * Dismissal has two stages: dismiss() marks the bubble as dismissing and either closes at once or
 * posts a runnable for after the animation duration, and updateBubbleOffsets() does the actual
 * close and cleanup. Closes that the framework starts on the window are routed back through
 * dismiss() by PopDismissForwarder.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnbubble.R$attr;

import java.lang.reflect.Field;

import viewfactory.ViewInstantiator;

/**
 * A bubble that is wrapped in a {@link FrameLayout} container and displayed in a {@link HnBubbleWindow},
 * either at a location computed from the anchor view or as a drop-down of the anchor view.
 */
public class HnBubblePop extends HnBubbleFrameLayout {
    private static final String LOG_TAG2 = "HnBubblePop";

    /**
     * Level applied through setShadowLevel while the container is built, so a new bubble starts
     * with its shadow padding already set.
     */
    private static final int SHADOW_LEVEL_LOW = 1;

    private static final int SHADOW_LEVEL_HIGH = 2;

    /**
     * Bit OR'd into the popup window's privateFlags by adjustArrowOffsetToFit; the other bits in
     * that field are kept.
     */
    private static final int NO_MOVE_ANIM_FLAG = 64;

    // introduce the ContainerLayout
    private FrameLayout containerLayout;

    /**
     * WRAP_CONTENT params for the container; the window's own width and height are set explicitly
     * on every show and update instead.
     */
    private FrameLayout.LayoutParams containerParams;

    /**
     * Notified from updateBubbleOffsets, once the window has really closed, not when dismiss()
     * starts.
     */
    private HnBubblePop$OnBubbleDismissListener dismissListener;

    /**
     * Notified right after the window is shown, before the anchor listener is attached and before
     * super.show() runs.
     */
    private HnBubblePop$OnBubbleShowListener showListener;

    // introduce a self-defined popupwindow
    HnBubbleWindow bubbleWindow;

    // Check whether the bubble is displayed.
    boolean bubbleShown;

    // check whether the bubble is hidden
    private boolean bubbleDismissing;

    /**
     * show() and dismiss() log and return while this is null.
     */
    private Context context;

    /**
     * Set by show() and showAsDropDown() and kept so updateBubbleOffsets can remove the same
     * instance; the four-argument showAsDropDown leaves it unchanged.
     */
    private View.OnLayoutChangeListener anchorLayoutListener;

    // Record the X and Y position of the bubble window.
    int bubbleX;

    /**
     * Together with bubbleX, this is the window origin: mBubblePopOffsetX and mBubbleOffsetY minus
     * the container's left and top padding, so the bubble body itself sits at those offsets.
     */
    int bubbleY;

    // Record the shadow size.
    int popShadowElevation;

    /**
     * These shadow values are zero whenever the shadow is disabled; see adjustCompensateViews.
     */
    int popShadowOffsetX;

    int popShadowOffsetY;

    // Record the relative offset between the anchor view and the bubble view.
    int anchorOffsetX;

    /**
     * With anchorOffsetX, this holds the bubble position relative to the bottom-left corner of
     * mAnchorRectF; only the drop-down paths use it.
     */
    int anchorOffsetY;

    // Record the size after adding the shadow to the bubble view.
    int bubbleWidth;

    /**
     * Always mWidth or mHeight plus twice popShadowElevation, which matches the container's total
     * padding on each axis.
     */
    int bubbleHeight;

    /**
     * Created with the constructing thread's Looper, so that thread must have one; it runs all the
     * delayed show and dismiss actions.
     */
    private Handler handler = new Handler();

    /**
     * Posted by dismiss() when the show animation is on, so the window closes mAnimDuration ms
     * later.
     */
    private Runnable dismissRunnable;

    /**
     * Posted by dismissDelay and cancelled by removeDismissDelayAction.
     */
    private Runnable dismissDelayRunnable;

    /**
     * Posted by showDelay and cancelled by removeShowDelayAction.
     */
    private Runnable showDelayRunnable;

    /**
     * HnBubblePop constructor
     *
     * @param context context
     */
    public HnBubblePop(Context context) {
        // Delegates with null attributes, so the hnBubbleStyle default style attribute still
        // applies.
        this(context, null);
    }

    /**
     * HnBubblePop constructor
     *
     * @param context context
     * @param layoutId layoutId
     */
    public HnBubblePop(Context context, int layoutId) {
        this(context, null);
        // The constructor chain has already finished without a layout id, so the id is stored here
        // and the layout is inflated afterwards.
        mLayoutId = layoutId;
        inflateBubbleLayout();
    }

    /**
     * HnBubblePop constructor
     *
     * @param context context
     * @param attrs attrs
     */
    public HnBubblePop(Context context, AttributeSet attrs) {
        this(context, attrs, R$attr.hnBubbleStyle);
    }

    /**
     * HnBubblePop constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnBubblePop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Must come after the context assignment, because the container FrameLayout is created
        // from this.context.
        adjustArrowEdgeOffset();
    }

    /**
     * Set the no-move-animation private flag on the layout params of the bubble window.
     */
    private void adjustArrowOffsetToFit() {
        // Only works after the window is shown, because the content view's root is then the
        // popup's decor view with WindowManager.LayoutParams. Before showing, the root is
        // containerLayout with FrameLayout params, so the cast fails and the failure is only
        // logged.
        String logMessage = "no privateFlags field";
        try {
            Class<?> supperClass = bubbleWindow.getClass().getSuperclass();

            View decorView = bubbleWindow.getContentView().getRootView();
            if (decorView != null) {
                ViewGroup.LayoutParams rootLayoutParams = decorView.getLayoutParams();
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) rootLayoutParams;

                // getField finds public fields only, so a field that is absent or not public ends
                // in NoSuchFieldException and the default message.
                Field privateFlags = layoutParams.getClass().getField("privateFlags");
                privateFlags.setAccessible(true);

                // Read, OR in the flag, then write back, so bits that are already set survive; for
                // example, 0 becomes 64.
                int temp = (Integer) privateFlags.get(layoutParams);
                temp |= NO_MOVE_ANIM_FLAG;
                privateFlags.set(layoutParams, temp);
            }
            // Both success and a null root view return without logging.
            return;
        } catch (IllegalAccessException e) {
            logMessage = "illegal access";
        } catch (ClassCastException e) {
            logMessage = "can not cast to WindowManager.LayoutParams";
        } catch (NoSuchFieldException e) {
            // keep the default log message
        }

        // Every caught failure only logs a warning; the bubble stays shown without the flag.
        Log.w(LOG_TAG2, logMessage);
    }

    /**
     * Final stage of dismissal, called directly by dismiss() or later by PopDismissRunnable. It
     * closes the window through dismissWithoutCallback, which bypasses the overridden dismiss()
     * and so does not loop back into PopDismissForwarder. It then clears both flags so show() is
     * accepted again, detaches the anchor listener and notifies the dismiss listener last.
     */
    final void updateBubbleOffsets() {
        bubbleWindow.dismissWithoutCallback();
        bubbleShown = false;
        bubbleDismissing = false;
        if (mAnchorView != null && anchorLayoutListener != null) {
            mAnchorView.removeOnLayoutChangeListener(anchorLayoutListener);
        }

        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /**
     * Create the container layout, the bubble window and the delayed actions.
     */
    private void adjustArrowEdgeOffset() {
        // container of the bubble
        containerLayout = new FrameLayout(context);
        containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayout.setLayoutParams(containerParams);

        // add shadow
        this.setShadowLevel(SHADOW_LEVEL_LOW);
        // The setShadowLevel call above goes through this class's override, which pads
        // containerLayout, so the container had to be created before it.
        containerLayout.addView(this);

        // initialize bubbleWindow
        bubbleWindow = new HnBubbleWindow(containerLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Style 0 turns off the window's own enter and exit animation.
        bubbleWindow.setAnimationStyle(0);
        // With clipping off, the window may extend past the screen edges, so the computed
        // coordinates are used as given.
        bubbleWindow.setClippingEnabled(false);
        // Sends every dismiss() made on the window back into this bubble's own dismiss().
        bubbleWindow.setDismissListener(new PopDismissForwarder(this));

        // The runnables are built once and reused, so handler.removeCallbacks can cancel them by
        // identity.
        dismissRunnable = new PopDismissRunnable(this);
        dismissDelayRunnable = new DismissDelayRunnable(this);
        showDelayRunnable = new ShowDelayRunnable(this);
    }

    /**
     * Copies the inherited shadow settings into the pop fields, or zeroes all three when the
     * shadow is off, so the padding and window math treat a hidden shadow as taking no space.
     */
    private void adjustCompensateViews() {
        int shadowOffsetY = 0;

        if (mIsShadowEnabled) {
            popShadowElevation = mShadowElevation;
            popShadowOffsetX = mShadowOffsetX;
            shadowOffsetY = mShadowOffsetY;
        } else {
            popShadowElevation = 0;
            popShadowOffsetX = 0;
        }
        popShadowOffsetY = shadowOffsetY;
    }

    private void updateArrowDirectionByAnchor() {
        // Shifts the bubble against the shadow offset while keeping the total padding at twice the
        // elevation on each axis. For example, elevation 12 and offsetX 4 give a left padding of 8
        // and a right padding of 16, which is why the window is exactly 24 px wider than mWidth.
        this.containerLayout.setPadding(popShadowElevation - popShadowOffsetX,
            popShadowElevation - popShadowOffsetY,
            popShadowElevation + popShadowOffsetX,
            popShadowElevation + popShadowOffsetY);
    }

    /**
     * Instantiate a HnBubblePop from the specific context.
     *
     * @param context context
     * @return HnBubblePop object or null if can not instantiate from the context
     */
    public static HnBubblePop instantiate(Context context) {
        // Returns null whenever the instantiator gives back anything other than a HnBubblePop,
        // including null.
        Object view = ViewInstantiator.instantiateView(context,
            ViewInstantiator.resolveTag(HnBubblePop.class, ViewInstantiator.resolveVersion(context, 1)),
            HnBubblePop.class);
        if (view instanceof HnBubblePop) {
            return (HnBubblePop) view;
        }
        return null;
    }

    /**
     * Dismiss the bubble
     */
    @Override
    public void dismiss() {
        if (!bubbleShown || context == null) {
            Log.e(LOG_TAG2, "the bubble is not displayed or the context is null");
            return;
        }

        // Blocks a second dismiss while one is pending or while the dismiss animation runs.
        if (bubbleDismissing || isDismissAnimRunning()) {
            Log.w(LOG_TAG2, "the bubble is dismissing");
            return;
        }

        // Repeated calls while the bubble is dismissing are ignored.
        this.bubbleDismissing = true;
        // With the show animation on, the close waits mAnimDuration ms; otherwise the window
        // closes before super.dismiss() is called. super.dismiss() runs in both cases.
        if (mIsShowAnim) {
            handler.postDelayed(dismissRunnable, mAnimDuration);
        } else {
            this.updateBubbleOffsets();
        }

        super.dismiss();
    }

    /**
     * Dismiss this pop object.
     *
     * @param delayTimeMillis delayTime
     */
    public void dismissDelay(int delayTimeMillis) {
        // Each call posts the same runnable again and earlier posts stay queued, so several calls
        // give several runs.
        handler.postDelayed(dismissDelayRunnable, delayTimeMillis);
    }

    public HnBubbleWindow getBubbleWindow() {
        return bubbleWindow;
    }

    /**
     * Get the shadow elevation of the pop object.
     *
     * @return the shadow elevation
     */
    public int getPopShadowElevation() {
        return popShadowElevation;
    }

    /**
     * Get the shadow x offset of the pop object.
     *
     * @return the shadow x offset
     */
    public int getPopShadowOffsetX() {
        return popShadowOffsetX;
    }

    /**
     * Get the shadow y offset of the pop object.
     *
     * @return the shadow y offset
     */
    public int getPopShadowOffsetY() {
        return popShadowOffsetY;
    }

    public boolean isBubbleFocusable() {
        return bubbleWindow.isFocusable();
    }

    public boolean isBubbleTouchable() {
        return bubbleWindow.isTouchable();
    }

    public boolean isOutsideTouchable() {
        return bubbleWindow.isOutsideTouchable();
    }

    /**
     * Whether the pop object is showing
     *
     * @return the result whether the pop object is showing
     */
    public boolean isShowing() {
        // True from a successful show until updateBubbleOffsets runs, so it stays true during a
        // pending animated dismiss.
        return bubbleShown;
    }

    /**
     * Removed the dismiss action.
     */
    public void removeDismissAction() {
        // Cancels a pending animated close: the window stays open and the cleared flag no longer
        // blocks dismiss().
        bubbleDismissing = false;
        handler.removeCallbacks(dismissRunnable);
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
     * Set the focusable attribute to pop object.
     *
     * @param focusable focusable
     * @return pop
     */
    public HnBubblePop setBubbleFocusable(boolean focusable) {
        bubbleWindow.setFocusable(focusable);
        return this;
    }

    /**
     * Set the touchable attribute to pop object.
     *
     * @param touchable touchable
     * @return pop object
     */
    public HnBubblePop setBubbleTouchable(boolean touchable) {
        bubbleWindow.setTouchable(touchable);
        return this;
    }

    /**
     * Register a callback to be invoked when dismissing of this pop completes.
     *
     * @param l the {@link HnBubblePop$OnBubbleDismissListener} for listening to pop dismiss
     */
    public void setOnBubbleDismissListener(HnBubblePop$OnBubbleDismissListener l) {
        dismissListener = l;
    }

    /**
     * Register a callback to be invoked when showing of this pop completes.
     *
     * @param l the {@link HnBubblePop$OnBubbleShowListener} for listening to pop show
     */
    public void setOnBubbleShowListener(HnBubblePop$OnBubbleShowListener l) {
        showListener = l;
    }

    /**
     * Set the outside touchable attribute to pop object.
     *
     * @param touchable whether the bubble window is outside touchable
     * @return pop object
     */
    public HnBubblePop setOutsideTouchable(boolean touchable) {
        bubbleWindow.setOutsideTouchable(touchable);
        return this;
    }

    /**
     * Set the shadow base.
     *
     * @param base base
     * @return pop object
     */
    @Override
    public HnBubbleFrameLayout setShadowBaseType(int base) {
        // Each shadow setter recomputes the pop shadow fields and then the container padding after
        // the inherited setter, so the next show or update sizes the window to match.
        super.setShadowBaseType(base);
        adjustCompensateViews();
        updateArrowDirectionByAnchor();
        return this;
    }

    /**
     * Set the shadow elevation.
     *
     * @param shadowElevation shadow elevation
     * @return pop
     */
    @Override
    public HnBubbleFrameLayout setShadowElevation(int shadowElevation) {
        super.setShadowElevation(shadowElevation);
        adjustCompensateViews();
        updateArrowDirectionByAnchor();
        return this;
    }

    /**
     * Set the shadow level.
     *
     * @param level level
     * @return pop object
     */
    @Override
    public HnBubbleFrameLayout setShadowLevel(int level) {
        super.setShadowLevel(level);
        adjustCompensateViews();
        updateArrowDirectionByAnchor();
        return this;
    }

    /**
     * Set the shadow x offset.
     *
     * @param offsetX offsetX
     * @return pop
     */
    @Override
    public HnBubbleFrameLayout setShadowOffsetX(int offsetX) {
        super.setShadowOffsetX(offsetX);
        adjustCompensateViews();
        updateArrowDirectionByAnchor();
        return this;
    }

    /**
     * Set the shadow y offset.
     *
     * @param offsetY offsetY
     * @return pop object
     */
    @Override
    public HnBubbleFrameLayout setShadowOffsetY(int offsetY) {
        super.setShadowOffsetY(offsetY);
        adjustCompensateViews();
        updateArrowDirectionByAnchor();
        return this;
    }

    /**
     * Set whether to display the shadow of the bubble.
     *
     * @param show The boolean value whether to display the shadow
     * @return pop object
     */
    @Override
    public HnBubbleFrameLayout setShowShadow(boolean show) {
        super.setShowShadow(show);
        adjustCompensateViews();
        updateArrowDirectionByAnchor();
        return this;
    }

    /**
     * Places the window at absolute coordinates in the anchor's window. For example, mWidth 200
     * with elevation 12 gives a width of 224. With mBubblePopOffsetX 100 and shadow offsetX 4, x
     * is 100 - (12 - 4) = 92, and the 8 px left padding then puts the bubble body back at 100.
     */
    @Override
    public void show() {
        // If the bubble exists and is displayed, or the bubble does not exist, no action is performed.
        if (bubbleShown || context == null || isShowAnimRunning()) {
            Log.e(LOG_TAG2, "bubble is showing or context is null");
            return;
        }

        // Here the anchor is required, because the window is attached through it.
        if (mAnchorView == null) {
            Log.e(LOG_TAG2, "the anchor view is null");
            return;
        }

        // The size and offset fields below are read only after this call has run.
        updateBubbleLayout(false);
        bubbleWidth = mWidth + 2 * popShadowElevation;
        bubbleHeight = mHeight + 2 * popShadowElevation;
        bubbleWindow.setWidth(bubbleWidth);
        bubbleWindow.setHeight(bubbleHeight);

        bubbleX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        bubbleY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);
        bubbleWindow.showAtLocation(mAnchorView, Gravity.TOP | Gravity.LEFT, bubbleX, bubbleY);

        bubbleShown = true;
        bubbleDismissing = false;
        if (showListener != null) {
            showListener.onShown();
        }
        // Repeats this placement after each anchor layout; updateBubbleOffsets removes it.
        anchorLayoutListener = new PopShowLayoutListener(this);
        mAnchorView.addOnLayoutChangeListener(anchorLayoutListener);
        // Must follow showAtLocation; see adjustArrowOffsetToFit.
        adjustArrowOffsetToFit();
        super.show();
    }

    /**
     * Display the pop object, anchoring it below another view.
     */
    public void showAsDropDown() {
        // If the bubble exists and is displayed, or the bubble does not exist, no action is performed.
        if (bubbleShown || context == null || isShowAnimRunning()) {
            Log.e(LOG_TAG2, "bubble is showing or context is null");
            return;
        }

        if (mAnchorView == null) {
            Log.e(LOG_TAG2, "the anchor view is null");
            return;
        }

        updateBubbleLayout(false);
        bubbleWidth = mWidth + 2 * popShadowElevation;
        bubbleHeight = mHeight + 2 * popShadowElevation;
        bubbleWindow.setWidth(bubbleWidth);
        bubbleWindow.setHeight(bubbleHeight);

        bubbleX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        bubbleY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);

        // Converts the absolute target into an offset from the anchor's bottom-left corner. For
        // example, bubbleX 92 with an anchor left of 80 gives 12, and bubbleY 320 with an anchor
        // bottom of 300 gives -20. The cast drops any fraction.
        anchorOffsetX = (int) (bubbleX - mAnchorRectF.left);
        anchorOffsetY = (int) (mAnchorRectF.bottom - bubbleY);
        // Negating the y offset turns it back into a downward offset, 20 px below the anchor's
        // bottom in that example.
        bubbleWindow.showAsDropDown(mAnchorView, anchorOffsetX, -anchorOffsetY, Gravity.LEFT);

        bubbleShown = true;
        bubbleDismissing = false;
        if (showListener != null) {
            showListener.onShown();
        }
        // The drop-down variant of the listener keeps the window placed relative to the anchor
        // after each relayout.
        anchorLayoutListener = new PopDropDownLayoutListener(this);
        mAnchorView.addOnLayoutChangeListener(anchorLayoutListener);
        adjustArrowOffsetToFit();
        super.show();
    }

    /**
     * Display the pop object, anchoring it below another view.
     *
     * @param anchor The view to which pop will be anchored.
     * @param xOffset Horizontal offset in pixels for the pop window, including the
     *        shadow.
     * @param yOffset Vertical offset in pixels for the pop window, including the
     *        shadow.
     * @param equivalentGravity equivalentGravity
     */
    public void showAsDropDown(View anchor, int xOffset, int yOffset, int equivalentGravity) {
        // If the bubble exists and is displayed, or the bubble does not exist, no action is performed.
        if (bubbleShown || context == null || isShowAnimRunning()) {
            Log.e(LOG_TAG2, "bubble is showing or context is null");
            return;
        }

        // mAnchorView must still be set, even though the window is anchored to the anchor
        // argument.
        if (mAnchorView == null) {
            Log.e(LOG_TAG2, "the anchor view is null");
            return;
        }

        updateBubbleLayout(false);
        bubbleWidth = mWidth + 2 * popShadowElevation;
        bubbleHeight = mHeight + 2 * popShadowElevation;
        bubbleWindow.setWidth(bubbleWidth);
        bubbleWindow.setHeight(bubbleHeight);
        // The offsets pass through without shadow compensation, so callers must include the shadow
        // themselves; this path registers no anchor layout listener.
        bubbleWindow.showAsDropDown(anchor, xOffset, yOffset, equivalentGravity);
        bubbleShown = true;
        bubbleDismissing = false;
        if (showListener != null) {
            showListener.onShown();
        }
        adjustArrowOffsetToFit();
        super.show();
    }

    /**
     * Display the pop object.
     *
     * @param delayTimeMillis the delay duration(in milliseconds)
     */
    public void showDelay(int delayTimeMillis) {
        // As with dismissDelay, repeated calls queue repeated runs.
        handler.postDelayed(showDelayRunnable, delayTimeMillis);
    }

    /**
     * Update a pop view.
     */
    public void updateBubble() {
        // Moves and resizes an already shown window with the same math as show();
        // PopupWindow.update has no effect while the window is not showing.
        updateBubbleLayout(false);
        bubbleWidth = mWidth + 2 * popShadowElevation;
        bubbleHeight = mHeight + 2 * popShadowElevation;

        bubbleX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        bubbleY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);

        bubbleWindow.update(bubbleX, bubbleY, bubbleWidth, bubbleHeight);
    }

    /**
     * Update a pop view.
     *
     * @param bubbleOffsetX The x offset in pixels of the anchor point, including the
     *        shadow.
     * @param bubbleOffsetY The y offset in pixels of the anchor point, including the
     *        shadow.
     */
    public void updateBubble(int bubbleOffsetX, int bubbleOffsetY) {
        updateBubbleLayout(false);
        bubbleWidth = mWidth + 2 * popShadowElevation;
        bubbleHeight = mHeight + 2 * popShadowElevation;

        // The extra offsets are added after the shadow compensation; for example, a base of 92
        // plus 10 gives 102.
        bubbleX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX) + bubbleOffsetX;
        bubbleY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY) + bubbleOffsetY;

        bubbleWindow.update(bubbleX, bubbleY, bubbleWidth, bubbleHeight);
    }

    /**
     * Update the pop view anchored to the given view.
     *
     * @param anchor The view to which pop will be anchored.
     * @param bubbleOffsetX The x offset in pixels of the anchor point, including the
     *        shadow.
     * @param bubbleOffsetY The y offset in pixels of the anchor point, including the
     *        shadow.
     */
    public void updateBubble(View anchor, int bubbleOffsetX, int bubbleOffsetY) {
        updateBubbleLayout(false);
        bubbleWidth = mWidth + 2 * popShadowElevation;
        bubbleHeight = mHeight + 2 * popShadowElevation;
        // The offsets go to PopupWindow.update as given, relative to the anchor argument, with no
        // shadow compensation.
        bubbleWindow.update(anchor, bubbleOffsetX, bubbleOffsetY, bubbleWidth, bubbleHeight);
    }

    /**
     * Based on the location of an anchor view, show the updated pop view.
     */
    public void updateBubbleAsDropDown() {
        if (mAnchorView == null) {
            Log.e(LOG_TAG2, "the anchor view is null");
            return;
        }

        updateBubbleLayout(false);
        bubbleWidth = mWidth + 2 * popShadowElevation;
        bubbleHeight = mHeight + 2 * popShadowElevation;

        bubbleX = mBubblePopOffsetX - (popShadowElevation - popShadowOffsetX);
        bubbleY = mBubbleOffsetY - (popShadowElevation - popShadowOffsetY);

        // Same anchor-relative conversion as showAsDropDown(), so an update keeps the bubble at
        // mBubblePopOffsetX and mBubbleOffsetY.
        anchorOffsetX = (int) (bubbleX - mAnchorRectF.left);
        anchorOffsetY = (int) (mAnchorRectF.bottom - bubbleY);
        bubbleWindow.update(mAnchorView, anchorOffsetX, -anchorOffsetY, bubbleWidth, bubbleHeight);
    }
}
