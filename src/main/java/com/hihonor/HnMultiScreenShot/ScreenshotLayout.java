/*
 * Hosts the screenshot bitmap view and the bottom tip in one frame. Text state changes go to the
 * tip, and the Back key goes to a stop listener. After inflation it puts the tip in state 0, and
 * on each layout it passes the tip's measured height to the bitmap view before asking that view to
 * set its bitmap.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.screenshot.LogHelper;

import util.ScreenShotLog;

public class ScreenshotLayout extends FrameLayout {
    private static final String TAG = "ScreenshotLayout";

    private BitmapContainerView bitmapView;

    private ScreenshotBottomTip bottomTip;

    private ServiceStopCallback listener;

    public ScreenshotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(ServiceStopCallback callback) {
        this.listener = callback;
    }

    public final void updateTextState(int reason) {
        LogHelper.logWithValue("updateTextState-reason:", reason, TAG);
        // bottomTip stays null until onFinishInflate, so earlier calls are logged and dropped.
        if (bottomTip != null) {
            bottomTip.updateState(reason);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int temp = event.getKeyCode();
        LogHelper.logWithValue("KEYCODE:", temp, TAG);
        if (temp == KeyEvent.KEYCODE_BACK && listener != null
                && event.getAction() == KeyEvent.ACTION_UP) {
            listener.onEvent();
        }
        return false;
    }

    @Override
    protected final void onAttachedToWindow() {
        ScreenShotLog.logInfo(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        ScreenShotLog.logInfo(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        bitmapView = (BitmapContainerView) findViewById(R.id.bitmap_view);
        bottomTip = (ScreenshotBottomTip) findViewById(R.id.bottom_tip);
        // Children finish inflating before their parent, so the tip's own text views are already
        // bound when state 0 is applied.
        bottomTip.updateState(0);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (bitmapView != null && bottomTip != null) {
            // Runs on every layout pass, so setTipHeight and setScreenshotBitmap are called again
            // each time the frame is laid out.
            bitmapView.setTipHeight(bottomTip.getMeasuredHeight());
            bitmapView.setScreenshotBitmap();
        }
    }
}
