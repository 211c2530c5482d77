/*
 * The scroll bar of the crop screen for images taller than what is shown: a thin track on the
 * view's end edge with a thumb that spans the shown part of the image. Dragging the thumb moves
 * the image through the touch controller's matrix; a frame edge dragged to the screen's end moves
 * the thumb through notifyRectChanged. Nothing is drawn while the whole image is shown.
 */
package com.hihonor.screenshot.editor.imageshow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.screenshot.editor.state.EditorState;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

import gesture.TouchController;
import util.ScreenShotLog;

public final class ImageScrollBarView extends View {
    private static final float BAR_WIDTH_DP = 4.0f;
    private static final float TOUCH_WIDTH_DP = 24.0f;
    private final EditorState editorState;
    private final TouchController touchController;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private final float touchWidth;
    private final RectF thumbRect = new RectF();
    /**
     * Shown part of the image as fractions of its height, set by the last draw or
     * notifyRectChanged.
     */
    private float shownTop = 0.0f;
    private float shownBottom = 1.0f;
    private boolean dragging = false;
    private float lastY;

    public ImageScrollBarView(Activity activity, EditorState editorState, TouchController touchController,
            BaseEditorView editorView) {
        super(activity);
        this.editorState = editorState;
        // The touch controller redraws the editor view (editorView) when the image moves.
        this.touchController = touchController;
        float density = activity.getResources().getDisplayMetrics().density;
        barWidth = BAR_WIDTH_DP * density;
        touchWidth = TOUCH_WIDTH_DP * density;
        trackPaint.setColor(Color.argb(60, 255, 255, 255));
        thumbPaint.setColor(Color.argb(200, 255, 255, 255));
    }

    public final boolean isDragging() {
        return dragging;
    }

    /**
     * The frame moved to the rect given in fractions of the image; the thumb follows its vertical
     * span.
     */
    public final void notifyRectChanged(RectF rect) {
        if (rect == null || rect.height() <= 0.0f) {
            return;
        }
        shownTop = Math.max(0.0f, rect.top);
        shownBottom = Math.min(1.0f, rect.bottom);
        invalidate();
    }

    /**
     * Reads the shown part of the image from the touch controller; false when the whole image is
     * shown and there is nothing to scroll.
     */
    private boolean updateShownPart() {
        Bitmap bitmap = editorState == null ? null : editorState.getPaintBitmap();
        Rect clip = touchController == null ? null : touchController.getClipRect();
        if (bitmap == null || bitmap.isRecycled() || clip == null || bitmap.getHeight() <= 0) {
            return false;
        }
        if (clip.height() >= bitmap.getHeight()) {
            return false;
        }
        shownTop = (float) clip.top / bitmap.getHeight();
        shownBottom = (float) clip.bottom / bitmap.getHeight();
        return true;
    }

    private void updateThumbRect() {
        float right = isLayoutRtl() ? barWidth : getWidth();
        float left = right - barWidth;
        thumbRect.set(left, shownTop * getHeight(), right, shownBottom * getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null || !updateShownPart()) {
            return;
        }
        updateThumbRect();
        canvas.drawRect(thumbRect.left, 0.0f, thumbRect.right, getHeight(), trackPaint);
        canvas.drawRoundRect(thumbRect, barWidth / 2.0f, barWidth / 2.0f, thumbPaint);
    }

    /**
     * A press on the thumb (within a finger's width of it) starts a drag; true when the scroll
     * bar takes the touch.
     */
    public final boolean onTouch(MotionEvent event) {
        if (event == null || getVisibility() != View.VISIBLE) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (!updateShownPart()) {
                return false;
            }
            updateThumbRect();
            RectF touchRect = new RectF(thumbRect.left - touchWidth, thumbRect.top,
                    thumbRect.right + touchWidth, thumbRect.bottom);
            if (touchRect.contains(event.getX(), event.getY())) {
                dragging = true;
                lastY = event.getY();
                ScreenShotLog.logInfo("ImageScrollBarView", "start dragging");
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null || !dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the image so that the thumb moves by dy: the image moves the other way, by dy times
     * the image's full height on screen over the track's height.
     */
    private void scrollBy(float dy) {
        Rect content = touchController.getContentRect();
        float shown = shownBottom - shownTop;
        if (content == null || shown <= 0.0f || getHeight() <= 0) {
            return;
        }
        float fullHeight = content.height() / shown;
        touchController.getMatrix().postTranslate(0.0f, -dy * fullHeight / getHeight());
        touchController.refresh();
        invalidate();
    }
}
