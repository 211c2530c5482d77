/*
 * Routes touches on an image editor to one of several paths: free-shape region drawing, crop
 * dragging, scroll-bar dragging, or mosaic and brush strokes. When the crop mode is FREE and the
 * brush path is empty, points go to a GestureTracker. A recognized region becomes mGesturePath,
 * which applyGesturePath later passes to the listener. Otherwise ACTION_DOWN picks crop, scroll
 * bar or mosaic, and mIsCropTouchEvent and mIsGestureTouchEvent send the later moves and ups the
 * same way. Mosaic points are mapped into image coordinates by the delegate, appended to the
 * EditOperation and committed on up. Follow-up work runs as delayed messages on mHandler.
 * setDelegate, setFilterRep and setListener must be called first; until then most paths return
 * early.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import callback.MagnifierControl;
import callback.MagnifierHost;
import callback.MagnifierTransform;
import callback.Switchable;
import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.PhotoEditorActivity;
import com.hihonor.screenshot.editor.gesture.HwPointPositionView;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.GridSpec;
import com.hihonor.screenshot.editor.tools.IntValueHolder;
import app.editor.decor.BaseMosaicUiController;
import app.editor.decor.CaseController;
import app.pen.estimate.MotionEventQueue;
import app.pen.estimate.MotionSample;
import app.pen.estimate.StrokeEstimate;
import brarevex.GestureTracker;
import java.util.ArrayList;
import app.magictext.MagicTextController;
import t0.EditItem;
import operation.EditOperation;
import operation.FilterTouchPoint;
import util.BigDataReporter;
import util.DisplayHelper;
import util.ScreenShotLog;
import util.Utils;

public class MosaicView extends View {
    private static final String TAG = "MosaicView";

    /**
     * Delays are in milliseconds for sendEmptyMessageDelayed; this one schedules message 3 after a
     * crop drag ends with an ACTION_UP that the listener consumed.
     */
    private static final int CREATE_STROKE_DELAY = 250;
    /**
     * Message 1 is scheduled with this delay after each mosaic ACTION_DOWN, once older pending
     * messages are cleared.
     */
    private static final int FILTER_DELAY = 70;
    /**
     * Message 6 is scheduled with this delay on mosaic ACTION_DOWN. It is removed when the finger
     * moves past mTouchSlop, when a drag is in progress or requested, and on up or cancel.
     */
    private static final int LONG_PRESS_DELAY = 1100;
    /**
     * Message 2 uses this delay when a mosaic touch ends, except when a pinch ends with one
     * pointer left; then it is sent at once.
     */
    private static final int SCROLL_DELAY = 200;
    /**
     * Message 5 uses this delay after a free-shape region is recognized, and in destroy.
     */
    private static final int RESET_REGION_DELAY = 250;
    protected MagnifierControl mMagnifierControl;
    protected MagnifierHost mDelegate = null;
    /**
     * Last touch position relative to the padding, truncated to int; updated on every event of
     * both the free-shape and the mosaic paths.
     */
    protected int mHistoryX = 0;
    protected int mHistoryY = 0;
    protected EditOperation mFiltRep;
    protected Switchable mListener;
    View.OnLongClickListener mLongClickListener;
    /**
     * When 2, dispatchTouchPoint drops every point, and no EditItem is added to the listener when
     * a stroke ends.
     */
    protected int mEditMode = 1;
    /**
     * Selects commitPaused over commit on up, is the only case in which updateFilter does
     * anything, and stops a pinch from starting in handleHistoricalEvents.
     */
    protected boolean mIsPaused = false;
    /**
     * Stays FILTER_NORMAL until setFullDrawMode. FILTER_FULL keeps the magnifier enabled on down
     * and skips halving the brush distance for mosaic modes 0 and 3.
     */
    protected int mFilterMode = FILTER_NORMAL;
    protected MagnifierTransform mStateTransform;
    /**
     * Holds 0 when idle, 1 during a single-finger mosaic stroke (set on down), and 2 during a
     * pinch (set once move history shows two pointers while idle).
     */
    protected IntValueHolder mTouchState;

    private static final int FILTER_NORMAL = 0;
    private static final int FILTER_FULL = 1;
    /**
     * The handler gets this view; the delayed messages 1 to 6 sent below are handled there.
     */
    private Handler mHandler = new MosaicHandler(this);
    /**
     * Recognized free-shape outline in view coordinates, padding included; reset before each fill
     * and read by applyGesturePath.
     */
    private Path mGesturePath = new Path();
    /**
     * -1 in both coordinates means no point is remembered. A point is stored while the magnifier
     * is hidden, and it becomes the start of the stroke once points are added again.
     */
    private float mLastFilterX = -1;
    private float mLastFilterY = -1;
    /**
     * Position at mosaic ACTION_DOWN, compared with each move to tell a tap from a drag.
     */
    private int mDownX = 0;
    private int mDownY = 0;
    /**
     * Set on ACTION_DOWN from the listener's answers and cleared on up or cancel, so the rest of
     * the gesture goes to the same handler.
     */
    private boolean mIsCropTouchEvent = false;
    private boolean mIsGestureTouchEvent = false;
    private GestureTracker mGestureState;
    private WindowManager mWindowManager;
    /**
     * Full-screen overlay added to the window on free-shape down and removed on up; every
     * free-shape event is also forwarded to it.
     */
    private HwPointPositionView mHwPointPositionView;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * True only between a successful addView and a successful removeView; read and written under
     * mLock.
     */
    private boolean mIsPointViewAdd = false;
    /**
     * Screen coordinates of the latest mosaic-path event, kept in one reused object.
     */
    private final PointF mRawPoint = new PointF();
    private boolean mEnableTouch = true;
    private final Object mLock = new Object();
    private MagicTextController mTextEditViewManager;
    /**
     * Reused buffer. handleGesture first fills it with stylus samples, then it is cleared and
     * receives the points returned by StrokeEstimate.
     */
    private ArrayList<MotionSample> mHistoricalPoints = new ArrayList<>();
    /**
     * Created only when StrokeEstimate reports the feature enabled; isNeedFillMotion checks the
     * same flag before the queue is used.
     */
    private MotionEventQueue mMotionEventQueue;
    /**
     * False from a free-shape ACTION_DOWN until its up or cancel; while it is true, destroy
     * returns without doing anything.
     */
    private boolean mIsDoTouchActionUp = true;
    /**
     * Crop rectangles narrower or shorter than this pixel size make handleScale pass isNeedRotate
     * true to the zoom.
     */
    private int mCropRectMinSize = 0;
    /**
     * A third of the system touch slop, using integer division: a scaled slop of 24 px gives 8,
     * and 25 gives 8 as well.
     */
    private final int mTouchSlop;

    public MosaicView(Context context, AttributeSet set) {
        super(context, set);
        if (context instanceof PhotoEditorActivity) {
            // The text controller gets the first chance at every touch in onTouchEvent.
            mTextEditViewManager = ((PhotoEditorActivity) context).getScrollshotHelper();
        }

        mMagnifierControl = new MagnifierControl(this);
        mStateTransform = new MagnifierTransform();
        mTouchState = new IntValueHolder();

        mGestureState = new GestureTracker();
        // The -1, -1 sizes mean MATCH_PARENT. FLAG_NOT_TOUCHABLE lets touches pass through the
        // overlay to this view, so the overlay only draws.
        mLayoutParams = new WindowManager.LayoutParams(-1, -1);
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // Created once here and reused; onTouchEvent adds it to the window for each free-shape
        // stroke.
        mHwPointPositionView = new HwPointPositionView(context);
        mWindowManager = context.getSystemService(WindowManager.class);
        mCropRectMinSize = context.getResources()
                .getDimensionPixelSize(R.dimen.editor_crop_min_width);
        // Dividing by three makes mosaic drags count as movement sooner than the platform slop
        // would.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() / 3;
        if (StrokeEstimate.isFeatureEnable()) {
            mMotionEventQueue = new MotionEventQueue();
        }
    }

    /**
     * Static helper that takes the view explicitly. It does nothing unless a listener and
     * magnifier exist. It hides the crop frame, resets and unlocks the controller, resets the
     * magnifier and forgets the remembered point. mListener must be a BaseMosaicUiController, as
     * for every cast in this class, or a ClassCastException is thrown.
     */
    static void resetState(MosaicView mosaicView) {
        if (mosaicView.mListener == null || mosaicView.mMagnifierControl == null) {
            return;
        }

        final BaseMosaicUiController listener =
                (BaseMosaicUiController) mosaicView.mListener;
        listener.setCropVisible(false);
        listener.reset();
        listener.setMosaicLocked(false, true);

        mosaicView.mMagnifierControl.reset();
        mosaicView.mLastFilterX = -1;
        mosaicView.mLastFilterY = -1;
    }

    /**
     * Hands the recognized region to the listener and turns its touch back on. With no listener or
     * an empty path, it turns on this view's own touch instead, because recognition switched
     * mEnableTouch off. In the other branch, mEnableTouch stays false until enableTouch is called.
     */
    static void applyGesturePath(MosaicView mosaicView) {
        if (mosaicView.mListener != null && !mosaicView.mGesturePath.isEmpty()) {
            ((BaseMosaicUiController) mosaicView.mListener).applyPath(mosaicView.mGesturePath);
            ((BaseMosaicUiController) mosaicView.mListener).setTouchEnabled(true);
        } else {
            ScreenShotLog.logWarn(TAG, "Listener is null or GesturePath is empty.");
            mosaicView.mEnableTouch = true;
        }
    }

    /**
     * Replays the batched historical samples of a mosaic ACTION_MOVE. With one pointer, each
     * sample either extends the stroke or rewrites the event and re-enters onTouchEvent. With two
     * pointers, it starts or continues a pinch, or cancels a running stroke. A move with no
     * history skips all this and only calls updateFilter. The method always returns true unless
     * the re-entered onTouchEvent says otherwise.
     */
    private boolean handleHistoricalEvents(MotionEvent event) {
        int historySize = event.getHistorySize();
        if (historySize > 0) {
            // Cleared before the loop so handleGesture collects only this event's stylus samples.
            mHistoricalPoints.clear();
            for (int i = 0; i < historySize; ++i) {
                int gestureState = mTouchState.getValue();
                if (event.getPointerCount() == 1) {
                    MotionEvent nextEvent = handleGesture(event, i);
                    if (nextEvent != null) {
                        // The returned event is the same object with its action rewritten, to DOWN
                        // when idle or CANCEL when pinching. Returning here drops the remaining
                        // samples of this batch.
                        return onTouchEvent(nextEvent);
                    }
                } else if (gestureState == 2) {
                    handleScale(event, i);
                } else if (gestureState == 0) {
                    if (mIsPaused) {
                        // While paused, a second pointer never starts a pinch; the event is
                        // consumed as is.
                        return true;
                    }
                    // A pinch starts from a clean transform built from this sample's two pointers,
                    // and the magnifier is hidden for its duration.
                    mStateTransform.reset();
                    mMagnifierControl.hide();
                    mStateTransform.updateZoom(event.getHistoricalX(0, i),
                            event.getHistoricalY(0, i),
                            event.getHistoricalX(1, i),
                            event.getHistoricalY(1, i),
                            false);
                    mTouchState.setValue(2);
                } else if (gestureState == 1) {
                    // A second finger during a stroke turns the event into ACTION_CANCEL.
                    // Re-entering onTouchEvent then takes the up/cancel branch, which commits the
                    // stroke.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return onTouchEvent(event);
                }
            }
            // The queue exists here only if the estimate feature is on, the same flag
            // isNeedFillMotion requires.
            if (mMotionEventQueue != null) {
                mMotionEventQueue.fill(mHistoricalPoints);
            }
            mHistoricalPoints.clear();
            // When the estimator returns 0 and produces points, only the last estimated point is
            // dispatched. isFill true lets shouldSkipPoint treat it as a filled point. Padding is
            // subtracted here because the stylus samples were stored in raw event coordinates.
            if (isNeedFillMotion(event)) {
                if (StrokeEstimate.getEstimateEvent(
                        mMotionEventQueue.getRecycleQueueFeature(), mHistoricalPoints) == 0
                        && (mHistoricalPoints.size() > 0)) {
                    MotionSample s = mHistoricalPoints.get(mHistoricalPoints.size() - 1);
                    float currX = s.getX() - getPaddingLeft();
                    float currY = s.getY() - getPaddingTop();
                    mMagnifierControl.clampPosition(currX, currY);
                    dispatchTouchPoint(currX, currY, false, true);
                }
            }
        }
        // Runs for every move on this path, including ones without history, so a paused state
        // keeps the controller layout current.
        updateFilter();
        return true;
    }

    /**
     * Applies one historical two-pointer sample to the pinch transform. isNeedRotate is true when
     * either crop side is below mCropRectMinSize; with a minimum of 100, an 80x300 rect gives
     * true. It then shows the scroll bar and crop frame with the new matrix.
     */
    private void handleScale(MotionEvent event, int i) {
        if (mListener == null) {
            return;
        }
        Rect cropRect = ((BaseMosaicUiController) mListener).getStateRect();
        boolean isNeedRotate = false;
        if (cropRect != null) {
            isNeedRotate =
                    cropRect.width() < mCropRectMinSize || cropRect.height() < mCropRectMinSize;
        }
        mStateTransform.updateZoom(event.getHistoricalX(0, i),
                event.getHistoricalY(0, i),
                event.getHistoricalX(1, i),
                event.getHistoricalY(1, i),
                isNeedRotate);

        ((BaseMosaicUiController) mListener).setScrollBarVisible(true);
        ((BaseMosaicUiController) mListener).setTransformMatrix(mStateTransform.getMatrix());
        ((BaseMosaicUiController) mListener).setCropVisible(true);

        // The first zoom on an image not yet edited clears the mosaic layer and marks it edited,
        // so this runs once per edit session.
        if (!EditorUtils.isEdited() && mListener != null) {
            ((BaseMosaicUiController) mListener).clearMosaic();
            EditorUtils.markEdited();
        }
    }

    /**
     * Handles one single-pointer historical sample by touch state. In state 0, the event is
     * rewritten to ACTION_DOWN to restart a stroke. In state 1, the sample's pointer-0 position is
     * dispatched, and for filter type 0 with a stylus a raw MotionSample with pressure, tilt and
     * time is collected. In state 2, the event is rewritten to ACTION_CANCEL. Null means keep
     * looping.
     */
    private MotionEvent handleGesture(MotionEvent event, int i) {
        switch (mTouchState.getValue()) {
            case 0:
                event.setAction(MotionEvent.ACTION_DOWN);
                return event;
            case 1:
                float currX = event.getHistoricalX(0, i) - getPaddingLeft();
                float currY = event.getHistoricalY(0, i) - getPaddingTop();
                mMagnifierControl.clampPosition(currX, currY);
                dispatchTouchPoint(currX, currY, false, false);
                if (mFiltRep.getCurrentFilter() != null) {
                    if (mFiltRep.getCurrentFilter().getType() == 0 && StrokeEstimate.isFeatureEnable()
                        && event.isFromSource(InputDevice.SOURCE_STYLUS)) {
                        MotionSample stylusPoint = new MotionSample(event.getHistoricalX(i),
                                event.getHistoricalY(i), event.getHistoricalPressure(i),
                                event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, i),
                                event.getHistoricalEventTime(i));
                        mHistoricalPoints.add(stylusPoint);
                    }
                }
                break;
            case 2:
                event.setAction(MotionEvent.ACTION_CANCEL);
                return event;
            default:
                return null;
        }

        return null;
    }

    /**
     * True only when all four hold: a current filter, filter type 0, the estimate feature enabled,
     * and a stylus source. This also guarantees mMotionEventQueue was created.
     */
    private boolean isNeedFillMotion(MotionEvent event) {
        return mFiltRep.getCurrentFilter() != null
                && mFiltRep.getCurrentFilter().getType() == 0
                && StrokeEstimate.isFeatureEnable()
                && event.isFromSource(InputDevice.SOURCE_STYLUS);
    }

    /**
     * Pushes padding, delegate, operation, matrix and magnifier to the controller, but only while
     * paused, with every collaborator set, and with no drag in progress or requested.
     */
    private void updateFilter() {
        if (mIsPaused && mListener != null && mDelegate != null && mFiltRep != null) {
            if (!((BaseMosaicUiController) mListener).isDragInProgress()
                    && !((BaseMosaicUiController) mListener).isDragRequested()) {
                Point layoutPt = new Point(getPaddingLeft(), getPaddingTop());

                ((BaseMosaicUiController) mListener).dispatchPointEvent(layoutPt, mDelegate, mFiltRep,
                        mStateTransform.getMatrix(), mMagnifierControl);
            }
        }
    }

    /**
     * Uses the same lock as the addView in onTouchEvent, so add and remove cannot interleave. The
     * flag is cleared only when removeView returns normally. After a logged exception it stays
     * true, and later removals try again.
     */
    private void removePointPositionView() {
        synchronized (mLock) {
            try {
                if (mIsPointViewAdd && mHwPointPositionView != null && mWindowManager != null) {
                    mWindowManager.removeView(mHwPointPositionView);
                    mIsPointViewAdd = false;
                }
            } catch (WindowManager.BadTokenException e) {
                ScreenShotLog.logError(TAG, "removePointPositionView BadTokenException.");
            } catch (WindowManager.InvalidDisplayException e) {
                ScreenShotLog.logError(TAG, "removePointPositionView InvalidDisplayException.");
            } catch (Exception e) {
                ScreenShotLog.logError(TAG, "removePointPositionView exception.");
            }
        }
    }

    /**
     * Maps a view-space point to image space with the delegate's transformPoint and appends it to
     * mFiltRep with the current transform matrix. A down point is always appended. A move point
     * must pass shouldSkipPoint first, where isFill marks points that came from stroke estimation.
     */
    private void dispatchTouchPoint(float currX, float currY, boolean isDown, boolean isFill) {
        if (mEditMode == 2
                || mListener == null
                || mDelegate == null
                || mFiltRep == null) {
            return;
        }

        // Without the magnifier only the last position is remembered
        if (!mMagnifierControl.shouldShow()) {
            // The point is stored in image space, so it can later seed the stroke without a second
            // mapping.
            float[] point = ((BaseMosaicUiController) mDelegate).transformPoint(currX, currY);
            mLastFilterX = point[0];
            mLastFilterY = point[1];
            return;
        }

        float[] point;
        // When the finger is inside the magnifier, the magnifier's own touch point is used instead
        // of the finger position.
        if (mMagnifierControl.isInside()) {
            point = ((BaseMosaicUiController) mDelegate).transformPoint(
                    mMagnifierControl.getTouchX(), mMagnifierControl.getTouchY());
        } else {
            point = ((BaseMosaicUiController) mDelegate).transformPoint(currX, currY);
        }

        FilterTouchPoint touchPoint;
        if (isDown) {
            touchPoint = new FilterTouchPoint(point[0], point[1], mFilterMode, mListener.isActive(),
                    mDelegate.getMode());
        } else {
            // With no current filter and a remembered point, that point is added first as the
            // stroke start. If the filter is still null afterwards, the next check drops the new
            // point.
            if ((mFiltRep.getCurrentFilter() == null)
                    && (!EditorUtils.floatEquals(mLastFilterX, -1)
                    && !EditorUtils.floatEquals(mLastFilterY, -1))) {
                FilterTouchPoint startTouchPoint = new FilterTouchPoint(mLastFilterX, mLastFilterY,
                        mFilterMode, mListener.isActive(), mDelegate.getMode());
                Matrix startMatrix = mStateTransform.getMatrix();
                DisplayHelper.isPortrait(getContext());
                mFiltRep.addTouchPoint(startTouchPoint, startMatrix);
            }

            if (mFiltRep.getCurrentFilter() == null
                    || mFiltRep.shouldSkipPoint(point[0], point[1], isFill)) {
                return;
            }
            touchPoint = new FilterTouchPoint(point[0], point[1], mFilterMode, mListener.isActive(),
                    mDelegate.getMode());
        }

        Matrix matrix = mStateTransform.getMatrix();
        DisplayHelper.isPortrait(getContext());
        mFiltRep.addTouchPoint(touchPoint, matrix);
    }

    /**
     * enableTouch
     *
     */
    public final void enableTouch() {
        // Counterpart to the two places that set mEnableTouch to false: region recognition on
        // free-shape up, and destroy.
        mEnableTouch = true;
    }

    /**
     * destroy
     *
     */
    public final void destroy() {
        // Acts only in the middle of a free-shape stroke, with mIsDoTouchActionUp false and all
        // collaborators set. It then ends the stroke like an unrecognized up. It removes the
        // overlay, drops pending messages, disables touch, empties mGesturePath, schedules
        // messages 5 and 2, re-enables the listener's touch, and resets tracker, magnifier and
        // remembered point.
        ScreenShotLog.logInfo(TAG, "mMagnifierControl:" + mMagnifierControl + ",mDelegate:"
                + mDelegate + ",mGestureState:" + mGestureState + ",mListener:"
                + mListener + ",mIsDoTouchActionUp:" + mIsDoTouchActionUp);
        String log = "destroy parameter null";
        if (mMagnifierControl == null || mDelegate == null
                || mGestureState == null || mListener == null || mIsDoTouchActionUp) {
            ScreenShotLog.logInfo(TAG, log);
            return;
        }
        log = "destroy doing";
        ScreenShotLog.logInfo(TAG, log);
        removePointPositionView();
        mHandler.removeCallbacksAndMessages(null);
        mEnableTouch = false;
        mGesturePath.reset();
        mHandler.sendEmptyMessageDelayed(5, RESET_REGION_DELAY);
        ((BaseMosaicUiController) mListener).setTouchEnabled(true);
        mHandler.sendEmptyMessageDelayed(2, 0);

        mGestureState.reset();
        mMagnifierControl.reset();
        /* reset mosaic view */
        mLastFilterX = -1;
        mLastFilterY = -1;
        log = "mosaicView destroy done";
        ScreenShotLog.logInfo(TAG, log);
    }

    /**
     * getPointPositionView
     *
     * @return HwPointPositionView
     */
    public final HwPointPositionView getPointPositionView() {
        return mHwPointPositionView;
    }

    /**
     * getRawPoint
     *
     * @return PointF
     */
    public final PointF getRawPoint() {
        // Returns the live object, which the next mosaic-path touch overwrites.
        return mRawPoint;
    }

    /**
     * updateImageCorner
     *
     * @param contentRect contentRect
     * @param screenRect screenRect
     */
    public final void updateImageCorner(Rect contentRect, Rect screenRect) {
        // Gives the magnifier the image bounds. In CASE crop mode it takes the corner radii from
        // CaseController, otherwise square corners. The pinch transform then uses the delegate as
        // its source.
        mMagnifierControl.attachImage(contentRect, screenRect, mDelegate);
        if (mMagnifierControl == null) {
            ScreenShotLog.logError(TAG, "mMagnifierControl is null");
        } else if (EditorUtils.getCropMode() == EditorUtils.CropMode.CASE) {
            ScreenShotLog.logInfo(TAG, "updateImageCorner case");
            mMagnifierControl.setCornerRadii(CaseController.topCornerRadius,
                CaseController.topRightCornerRadius, CaseController.bottomRightCornerRadius,
                    CaseController.bottomLeftCornerRadius);
        } else {
            ScreenShotLog.logInfo(TAG, "updateImageCorner not case");
            mMagnifierControl.setCornerRadii(0, 0, 0, 0);
        }

        mStateTransform.setSource(mDelegate);
    }

    /**
     * setDelegate
     *
     * @param delegate delegate
     */
    public final void setDelegate(MagnifierHost delegate) {
        mDelegate = delegate;
    }

    /**
     * setFilterRep
     *
     * @param filterOperation filterOperation
     */
    public final void setFilterRep(EditOperation filterOperation) {
        // The magnifier receives the same operation, so both work on one stroke.
        mFiltRep = filterOperation;
        mMagnifierControl.setEditorState(filterOperation);
    }

    /**
     * setListener
     *
     * @param listener listener
     */
    public final void setListener(Switchable listener) {
        mListener = listener;
    }

    /**
     * setFullDrawMode
     *
     */
    public final void setFullDrawMode() {
        // Nothing in this class sets the mode back to FILTER_NORMAL.
        mFilterMode = FILTER_FULL;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mTextEditViewManager != null && mTextEditViewManager.dispatchTouch(event)) {
            return true;
        }

        if (!mEnableTouch) {
            ScreenShotLog.logInfo(TAG, "The touch event is forbidden.");
            return false;
        }

        if (EditorUtils.getCropMode() == EditorUtils.CropMode.CASE && event.getPointerCount() >= 2) {
            // case模式下拦截多指触摸事件
            return false;
        }

        // 画主界面的自由图形
        if (EditorUtils.getCropMode() == EditorUtils.CropMode.FREE
                && EditorUtils.getBrushPath().isEmpty()) {
            // On the free-shape path, a missing collaborator returns false, so the gesture is not
            // delivered further.
            if (event != null && mMagnifierControl != null && mDelegate != null
                    && mGestureState != null && mListener != null) {
                // getAction is not masked, so pointer-down and pointer-up actions carrying an
                // index fall to default and are only forwarded to the overlay.
                int actionType = event.getAction();
                mHistoryX = (int) event.getX() - getPaddingLeft();
                mHistoryY = (int) event.getY() - getPaddingTop();
                switch (actionType) {
                    case MotionEvent.ACTION_DOWN:
                        mIsDoTouchActionUp = false;
                        ScreenShotLog.logInfo(TAG,
                                "onFreeGraphicsTouchEvent ACTION_DOWN mIsDoTouchActionUp:"
                                        + mIsDoTouchActionUp);
                        long downTimeMill = event.getEventTime();
                        if (mMagnifierControl != null && mDelegate != null && mGestureState != null
                                && mListener != null) {
                            // The overlay is added under mLock. Add failures are logged and leave
                            // mIsPointViewAdd false, so the next down tries again.
                            synchronized (mLock) {
                                try {
                                    if (!mIsPointViewAdd && mHwPointPositionView != null
                                            && mWindowManager != null) {
                                        // 添加触点位置视图
                                        mWindowManager.addView(mHwPointPositionView,
                                                mLayoutParams);
                                        mIsPointViewAdd = true;
                                    }
                                } catch (WindowManager.BadTokenException e) {
                                    ScreenShotLog
                                            .logError(TAG, "addPointPositionView addView BadTokenException.");
                                } catch (WindowManager.InvalidDisplayException e) {
                                    ScreenShotLog
                                            .logError(TAG, "addPointPositionView addView InvalidDisplayException.");
                                } catch (Exception e) {
                                    ScreenShotLog.logError(TAG, "addPointPositionView addView exception.");
                                }
                            }
                            ((BaseMosaicUiController) mListener).setTouchEnabled(false);

                            // Each stroke starts from an empty tracker. The magnifier is moved to
                            // the finger, and the stroke starts at the magnifier's touch point
                            // mapped into image space.
                            mGestureState.reset();
                            mMagnifierControl.moveTo(mHistoryX, mHistoryY);
                            final float[] pt = ((BaseMosaicUiController) mDelegate).transformPoint(
                                    mMagnifierControl.getTouchX(), mMagnifierControl.getTouchY());
                            mGestureState.startStroke(pt[0], pt[1], downTimeMill);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        long moveTimeMoll = event.getEventTime();
                        if (mMagnifierControl == null || mDelegate == null
                                || mGestureState == null) {
                            break;
                        }
                        // Moves are clamped by the magnifier and recorded in image space with
                        // their event time.
                        mMagnifierControl.clampPosition(mHistoryX, mHistoryY);
                        float[] pt = ((BaseMosaicUiController) mDelegate).transformPoint(
                                mMagnifierControl.getTouchX(), mMagnifierControl.getTouchY());

                        mGestureState.addPoint(pt[0], pt[1], moveTimeMoll);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIsDoTouchActionUp = true;
                        ScreenShotLog.logInfo(TAG,
                                "onFreeGraphicsTouchEvent ACTION_UP mIsDoTouchActionUp:"
                                        + mIsDoTouchActionUp);
                        // 自由图形绘制结束时移除触点位置视图
                        if (mMagnifierControl == null || mDelegate == null
                                || mGestureState == null || mListener == null) {
                            break;
                        }
                        removePointPositionView();

                        // The stroke is closed before recognition, and pending messages are
                        // dropped so nothing earlier runs after this up.
                        mGestureState.endStroke();
                        mHandler.removeCallbacksAndMessages(null);
                        // For a recognized region, touch stays off until applyGesturePath or
                        // enableTouch turns it back on. The path is mapped back from image space
                        // with the inverse matrix, then shifted by the padding into view
                        // coordinates.
                        if (mGestureState.recognizeRegion()) {
                            ScreenShotLog.logInfo(TAG, "Forbid touch event and try to save free graphics.");
                            mEnableTouch = false;
                            mGesturePath.reset();
                            mGestureState.toPath().transform(
                                    ((BaseMosaicUiController) mDelegate).getInverseMatrix(),
                                    mGesturePath);
                            mGesturePath.offset(getPaddingLeft(), getPaddingTop());
                            mHandler.sendEmptyMessageDelayed(5, RESET_REGION_DELAY);
                        } else {
                            ((BaseMosaicUiController) mListener).setTouchEnabled(true);
                        }
                        // Message 2 is always sent, whether or not a region was recognized; the
                        // tracker and magnifier are then cleared for the next stroke.
                        mHandler.sendEmptyMessageDelayed(2, 0);
                        /* reset free graphics view */
                        mGestureState.reset();
                        mMagnifierControl.reset();
                        mLastFilterX = -1;
                        mLastFilterY = -1;
                        break;
                    default:
                }
                // Every free-shape event, including ones that fall to default, reaches the
                // overlay.
                if (mHwPointPositionView != null) {
                    mHwPointPositionView.onTouchEvent(event);
                }
            } else {
                return false;
            }
        } else {
            if (mFiltRep == null || mListener == null || mDelegate == null) {
                // Until operation, listener and delegate are set, the platform's default View
                // handling decides.
                return super.onTouchEvent(event);
            }

            ((BaseMosaicUiController) mDelegate).refreshMatrix();
            mHistoryX = (int) event.getX() - getPaddingLeft();
            mHistoryY = (int) event.getY() - getPaddingTop();
            mRawPoint.set(event.getRawX(), event.getRawY());

            ScreenShotLog.logInfo(TAG, "onTouchEvent action:" + event.getAction()
                    + " mIsCropTouchEvent:" + mIsCropTouchEvent);

            // The action is compared unmasked, so multi-pointer actions match none of these
            // branches and return true.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mListener == null) {
                    return false;
                }
                mDownX = mHistoryX;
                mDownY = mHistoryY;
                ((BaseMosaicUiController) mListener).setupViews();
                ((BaseMosaicUiController) mListener).setMovingStatus(false);
                // While a drag is in progress, the down is consumed before any crop, scroll bar or
                // mosaic handling.
                if (((BaseMosaicUiController) mListener).isDragInProgress()) {
                    return true;
                }
                // Both handlers are asked on every down. Crop takes precedence when both accept.
                mIsCropTouchEvent = ((BaseMosaicUiController) mListener).onCropTouch(event);
                mIsGestureTouchEvent = ((BaseMosaicUiController) mListener).onScrollBarTouch(event);

                // Crop: the first crop on an unedited image clears the mosaic. The mosaic is then
                // locked and the event goes to the listener for the rest of the gesture.
                if (mIsCropTouchEvent) {
                    // do crop
                    if (!EditorUtils.isEdited() && mListener != null) {
                        ((BaseMosaicUiController) mListener).clearMosaic();
                        EditorUtils.markEdited();
                    }
                    ((BaseMosaicUiController) mListener).setMosaicLocked(true, true);
                    ((BaseMosaicUiController) mListener).setMovingStatus(true);

                    return ((BaseMosaicUiController) mListener).onTouchEvent(event);
                } else if (mIsGestureTouchEvent) {
                    ((BaseMosaicUiController) mListener).setMosaicLocked(false, false);
                    return ((BaseMosaicUiController) mListener).handleTouch(event);
                } else {
                    // do mosaic
                    ((BaseMosaicUiController) mListener).setMosaicLocked(false, false);
                    if (mDelegate == null || mFiltRep == null) {
                        ScreenShotLog.logError(TAG, "handleActionDown with null mDelegate or mFiltRep");
                    } else {
                        // The magnifier is disabled only in normal mode with delegate mode 0; in
                        // every other combination it is enabled.
                        if (mFilterMode != FILTER_FULL && mDelegate.getMode() == 0) {
                            mMagnifierControl.setEnabled(false);
                        } else {
                            mMagnifierControl.setEnabled(true);
                        }
                        mTouchState.setValue(1);
                        mStateTransform.setMatrix(((BaseMosaicUiController) mDelegate).getStateMatrix());
                        int mosaicMode = mDelegate.getMode();
                        Matrix matrix = mStateTransform.getMatrix();
                        int filterMode = mFilterMode;
                        // The brush distance in image space uses ratio, the smaller of
                        // shorterEdge/contentWidth and longerEdge/contentHeight. On a 1080x2400
                        // screen with 2160x2400 content, ratio is min(0.5, 1) = 0.5. With an
                        // identity matrix, mapRadius gives 0.5, so a stroke value of 40 becomes
                        // 80, halved to 40 for modes 0 and 3 in normal mode. With no matrix or an
                        // empty content rect, the distance stays 0.
                        Rect checkedRect = mFiltRep.getContentRect();
                        // Brush size mapped into the current image scale
                        float distance = 0;
                        if (matrix != null && checkedRect != null && !checkedRect.isEmpty()) {
                            int min = Utils.getShorterEdge();
                            int max = Utils.getLongerEdge();
                            float ratioX = (float) min / checkedRect.width();
                            float ratioY = (float) max / checkedRect.height();
                            float ratio = ratioX < ratioY ? ratioX : ratioY;
                            switch (mosaicMode) {
                                case 1:
                                    distance = EditorUtils.getStrokeValue(EditorUtils.toolState
                                            .getSpanX()) / matrix.mapRadius(ratio);
                                    break;
                                case 2:
                                    distance = EditorUtils.getStrokeValue(2) / matrix.mapRadius(ratio);
                                    break;
                                case 0:
                                case 3:
                                    GridSpec spec = EditorUtils.toolState;
                                    float size = EditorUtils.getStrokeValue(spec.getColumnCount());
                                    if (mosaicMode == 3) {
                                        size = EditorUtils.getStrokeValue(spec.getSpanY());
                                    }
                                    distance = size / matrix.mapRadius(ratio);
                                    if (filterMode != FILTER_FULL) {
                                        distance /= 2;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The magnifier is placed at the finger with the computed distance before
                        // the down point is dispatched. Old messages are cleared before messages 1
                        // and 6 are scheduled.
                        mMagnifierControl.moveWithScale(mHistoryX, mHistoryY, distance);
                        dispatchTouchPoint(mHistoryX, mHistoryY, true, false);
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(1, FILTER_DELAY);
                        mHandler.sendEmptyMessageDelayed(6, LONG_PRESS_DELAY);
                    }
                    updateFilter();
                    ScreenShotLog.logInfo(TAG, "touch down and draw mosaic : X = " + mHistoryX
                            + " Y = " + mHistoryY);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (mListener == null) {
                    return false;
                }
                // During a drag, moves are consumed and message 6 is cancelled; nothing is drawn.
                if (((BaseMosaicUiController) mListener).isDragInProgress()
                        || ((BaseMosaicUiController) mListener).isDragRequested()) {
                    mHandler.removeMessages(6);
                    return true;
                }
                // With a slop of 8, a move 9 px from the down point on either axis sets the moving
                // status and cancels message 6. Smaller jitters leave it pending.
                int dx1 = Math.abs(mDownX - mHistoryX);
                if (dx1 > mTouchSlop || Math.abs(mDownY - mHistoryY) > mTouchSlop) {
                    ((BaseMosaicUiController) mListener).setMovingStatus(true);
                    mHandler.removeMessages(6);
                }
                // The branch chosen on down keeps receiving the moves.
                if (mIsCropTouchEvent) {
                    return ((BaseMosaicUiController) mListener).onTouchEvent(event);
                } else if (mIsGestureTouchEvent) {
                    return ((BaseMosaicUiController) mListener).handleTouch(event);
                } else {
                    return handleHistoricalEvents(event);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mListener == null) {
                    return false;
                }
                // Message 6 is cancelled on every up or cancel, whichever branch the gesture took.
                mHandler.removeMessages(6);
                if (mIsCropTouchEvent) {
                    // The flag is cleared before forwarding. Message 3 follows only an ACTION_UP
                    // the listener consumed, never a cancel.
                    mIsCropTouchEvent = false;
                    boolean result = ((BaseMosaicUiController) mListener).onTouchEvent(event);
                    if (result && event.getAction() == MotionEvent.ACTION_UP) {
                        mHandler.sendEmptyMessageDelayed(3, CREATE_STROKE_DELAY);
                    }
                    return result;
                } else if (mIsGestureTouchEvent) {
                    mIsGestureTouchEvent = false;
                    mHandler.sendEmptyMessage(4);
                    return ((BaseMosaicUiController) mListener).handleTouch(event);
                } else {
                    ((BaseMosaicUiController) mListener).setMovingStatus(false);
                    // markDragBlocked runs only on a real ACTION_UP; a cancel only resets the
                    // moving status.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ((BaseMosaicUiController) mListener).markDragBlocked();
                    }
                    if (mFiltRep == null) {
                        ScreenShotLog.logError(TAG, "handleActionDown with null mFiltRep");
                    } else {
                        // All pending messages, including messages 1 and 6 from the down, are
                        // dropped. isOnlyAction is true when a pinch (state 2) ends with one
                        // pointer; then message 2 goes out at once, the zoom is finished, and the
                        // clip rect is set to the state rect with the crop frame and scroll bar
                        // hidden. Otherwise message 2 waits SCROLL_DELAY.
                        mHandler.removeCallbacksAndMessages(null);
                        boolean isOnlyAction = event.getPointerCount() == 1
                                && mTouchState.getValue() == 2;
                        mHandler.sendEmptyMessageDelayed(2, isOnlyAction ? 0 : SCROLL_DELAY);
                        if (mListener != null && mDelegate != null && isOnlyAction) {
                            ((BaseMosaicUiController) mDelegate).onMosaicEnd();
                            ((BaseMosaicUiController) mListener).setClipRect(
                                    ((BaseMosaicUiController) mListener).getStateRect());
                            ((BaseMosaicUiController) mListener).setCropVisible(false);
                            ((BaseMosaicUiController) mListener).setScrollBarVisible(false);
                        }

                        mTouchState.setValue(0);
                        mMagnifierControl.hide();

                        // The stroke is committed whether it ended by up, cancel, or a second
                        // finger rewritten to cancel; paused mode uses commitPaused.
                        if (mIsPaused) {
                            mFiltRep.commitPaused();
                        } else {
                            mFiltRep.commit();
                        }

                        if (mEditMode != 2) {
                            // toEditItem's result is cast to EditOperation, so it must be one or a
                            // ClassCastException is thrown.
                            EditItem item = mFiltRep.toEditItem();
                            if (mListener != null) {
                                ((BaseMosaicUiController) mListener).prepareOperation();
                                ((BaseMosaicUiController) mListener).addEditor((EditOperation) item);
                            }
                        }

                        // The preview is refreshed after commit, and the magnifier and remembered
                        // point are reset so the next stroke starts clean.
                        if (mFiltRep.getPreviewLayer() != null) {
                            mFiltRep.getPreviewLayer().refresh();
                        }
                        mMagnifierControl.reset();
                        mLastFilterX = -1;
                        mLastFilterY = -1;
                    }
                    updateFilter();
                    ScreenShotLog.logInfo(TAG, "onTouchEvent touch up and draw mosaic");
                    // Usage is reported on every mosaic up or cancel, whether or not any point was
                    // added.
                    BigDataReporter.reportMosaicUsage(getContext(), mDelegate);
                    return true;
                }
            }
        }

        // The free-shape path always consumes the event once all its collaborators are present.
        return true;
    }

    @Override
    public final void setOnLongClickListener(View.OnLongClickListener l) {
        mLongClickListener = l;
    }
}
