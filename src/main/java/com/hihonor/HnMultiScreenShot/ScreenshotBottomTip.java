/*
 * Shows a bottom tip panel for the multi-screenshot flow. It maps an integer scroll state to the
 * text, colour and visibility of its two child text views, then makes a matching accessibility
 * announcement. Strings and colours are read once in the constructor, and the child views are
 * bound in onFinishInflate, so updateState only works after inflation. Some states mark the bottom
 * as reached and latch a flag that turns every later updateState into a no-op. The Back key is
 * passed to a stop listener, and each layout pass caches the measured height for
 * getBottomTipHeight.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.screenshot.DispatchRunnable;
import app.screenshot.LogHelper;
import app.screenshot.ScreenshotData;

import com.hihonor.uikit.hwtextview.widget.HwTextView;

import util.ScreenShotLog;

public class ScreenshotBottomTip extends LinearLayout {
    private static final String TAG = "ScreenshotBottomTip";

    /**
     * Latched true by states 2, 3, 4, 5 and 12 and never cleared in this class, so once set,
     * updateState ignores every further state for the life of this view.
     */
    private boolean bottomReached;

    /**
     * Cached by onLayout; it stays 0 until the first layout pass, so getBottomTipHeight returns 0
     * before then.
     */
    private int measuredHeight;

    private int inverseTextColor;

    private String joiningText;

    private String scrollingText;

    private String adjustText;

    private String customText;

    private String maxLengthText;

    private String multiColumnUnsupportedText;

    private String allCaptureText;

    private int warningColor;

    private TextViewWithDot topTextView;

    private HwTextView bottomTextView;

    private ServiceStopCallback listener;

    /**
     * Main-looper handler used only to post the 500 ms delayed announcements of states 0 and 6.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ScreenshotBottomTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        this.joiningText = resources.getString(R.string.multi_screenshot_joining_without_dot);
        this.scrollingText = resources.getString(R.string.multi_screenshot_scrolling_msg);
        this.adjustText = resources.getString(R.string.multi_screenshot_adjust_msg);
        this.customText = resources.getString(R.string.multi_screenshot_custom_msg);
        this.maxLengthText = resources.getString(R.string.multiscreenshot_max_length);
        this.multiColumnUnsupportedText = resources.getString(R.string.multi_column_unsupport_msg);
        this.allCaptureText = resources.getString(R.string.multi_screenshot_all_capture);
        this.warningColor = context.getResources().getColor(R.color.magic_color_warning);
        this.inverseTextColor = context.getResources().getColor(R.color.magic_text_primary_inverse);
        // The panel is made clickable only when the capture is not a long shot; otherwise it keeps
        // the LinearLayout default.
        if (!ScreenshotData.isLongShot()) {
            setClickable(true);
        }
    }

    // Announces the scrolling message followed by the multi-column hint.
    public static void announceMultiColumnTip(ScreenshotBottomTip tip) {
        // The two messages are joined with the platform line separator, so they form two lines of
        // one announcement.
        tip.announceForAccessibility(tip.scrollingText + System.lineSeparator() + tip.multiColumnUnsupportedText);
    }

    public final int getBottomTipHeight() {
        return this.measuredHeight;
    }

    /**
     * Replaces any earlier listener; passing null turns off Back handling in dispatchKeyEvent.
     */
    public final void setListener(ServiceStopCallback callback) {
        this.listener = callback;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        int temp = event.getKeyCode();
        LogHelper.logWithValue("KEYCODE:", temp, TAG);
        // Only the up event of a Back press calls onEvent.
        if (temp == KeyEvent.KEYCODE_BACK && this.listener != null
                && event.getAction() == KeyEvent.ACTION_UP) {
            this.listener.onEvent();
        }
        // Always reports the event as unhandled, so normal dispatch goes on after the listener
        // runs.
        return false;
    }

    /**
     * Both text views must already be bound by onFinishInflate, because every handled state
     * dereferences them. States 10, 11 and any other unlisted value fall to default and change
     * nothing.
     */
    public final void updateState(int scrollState) {
        if (this.bottomReached) {
            return;
        }
        switch (scrollState) {
            case 0:
                ScreenShotLog.logInfo(TAG, "DEFAULT");
                this.topTextView.setTextColor(this.inverseTextColor);
                // setJointMode(true) shows the scrolling text with animated dots and restarts the
                // dot cycle at frame 0; false switches the top view to the joining text.
                this.topTextView.setJointMode(true);
                this.bottomTextView.setTextColor(this.inverseTextColor);
                this.bottomTextView.setText(this.customText);
                // The announcement is posted to run 500 ms later on the main looper rather than
                // being made at once.
                this.handler.postDelayed(() -> announceForAccessibility(this.customText), 500L);
                return;
            case 1:
                ScreenShotLog.logInfo(TAG, "HAND_ADJUST");
                this.topTextView.setTextColor(this.inverseTextColor);
                // setText on TextViewWithDot cancels its pending dot messages, so the adjust text
                // stays static.
                this.topTextView.setText(this.adjustText);
                // Nothing in this class sets the bottom view back to VISIBLE, so it stays hidden
                // for every later state.
                this.bottomTextView.setVisibility(View.GONE);
                announceForAccessibility(this.adjustText);
                return;
            case 2:
            // States 2 and 3 are handled the same way.
            case 3:
                ScreenShotLog.logInfo(TAG, "AUTO_REACH_BOTTOM");
                // From here on updateState returns at its first check.
                this.bottomReached = true;
                this.topTextView.setTextColor(this.inverseTextColor);
                this.topTextView.setJointMode(false);
                this.bottomTextView.setVisibility(View.GONE);
                announceForAccessibility(this.joiningText);
                return;
            case 4:
                ScreenShotLog.logInfo(TAG, "AUTO_REACH_AND_MAX_LENGTH");
                this.bottomReached = true;
                this.topTextView.setTextColor(this.inverseTextColor);
                this.topTextView.setJointMode(false);
                // The max-length notice appears in the warning colour below the animated joining
                // text.
                this.bottomTextView.setTextColor(this.warningColor);
                this.bottomTextView.setText(this.maxLengthText);
                announceForAccessibility(this.joiningText + System.lineSeparator() + this.maxLengthText);
                return;
            case 5:
                ScreenShotLog.logInfo(TAG, "HAND_REACH_AND_MAX_LENGTH");
                this.bottomReached = true;
                // Here the top view itself turns warning-coloured, and its setText stops the dot
                // animation.
                this.topTextView.setTextColor(this.warningColor);
                this.topTextView.setText(this.maxLengthText);
                this.bottomTextView.setVisibility(View.GONE);
                announceForAccessibility(this.maxLengthText);
                return;
            case 6:
                ScreenShotLog.logInfo(TAG, "MULTI_COLUMN_DEFAULT");
                this.topTextView.setTextColor(this.inverseTextColor);
                this.topTextView.setJointMode(true);
                this.bottomTextView.setTextColor(this.warningColor);
                this.bottomTextView.setText(this.multiColumnUnsupportedText);
                // The announcement is left to a DispatchRunnable built with 2 and this view, run
                // 500 ms later on the main looper.
                this.handler.postDelayed(
                        new DispatchRunnable(2, this), 500L);
                return;
            case 7:
                ScreenShotLog.logInfo(TAG, "MULTI_COLUMN_JOINT");
                this.topTextView.setTextColor(this.inverseTextColor);
                this.topTextView.setJointMode(false);
                this.bottomTextView.setTextColor(this.warningColor);
                this.bottomTextView.setText(this.multiColumnUnsupportedText);
                announceForAccessibility(this.joiningText);
                return;
            case 8:
                ScreenShotLog.logInfo(TAG, "MULTI_COLUMN_MAX_LENGTH_JOINT");
                this.topTextView.setTextColor(this.inverseTextColor);
                this.topTextView.setJointMode(true);
                this.bottomTextView.setTextColor(this.warningColor);
                this.bottomTextView.setText(this.maxLengthText);
                // Uses the scrolling text because joint mode was just set true, matching what the
                // top view now shows.
                announceForAccessibility(this.scrollingText + System.lineSeparator() + this.maxLengthText);
                return;
            case 9:
                ScreenShotLog.logInfo(TAG, "MULTI_COLUMN_MAX_LENGTH_JOINT");
                this.topTextView.setTextColor(this.inverseTextColor);
                this.topTextView.setJointMode(false);
                this.bottomTextView.setTextColor(this.warningColor);
                this.bottomTextView.setText(this.maxLengthText);
                announceForAccessibility(this.joiningText + System.lineSeparator() + this.maxLengthText);
                return;
            case 12:
                ScreenShotLog.logInfo(TAG, "AUTO_REACH_AND_REACH_APP_BOTTOM");
                this.bottomReached = true;
                this.topTextView.setTextColor(this.inverseTextColor);
                this.topTextView.setJointMode(false);
                this.bottomTextView.setTextColor(this.warningColor);
                this.bottomTextView.setText(this.allCaptureText);
                announceForAccessibility(this.joiningText + System.lineSeparator() + this.allCaptureText);
                return;
            case 13:
                // Unlike state 12 this does not set bottomReached, so later states still update
                // the view.
                ScreenShotLog.logInfo(TAG, "HAND_REACH_AND_REACH_APP_BOTTOM");
                this.topTextView.setTextColor(this.warningColor);
                this.topTextView.setText(this.allCaptureText);
                this.bottomTextView.setVisibility(View.GONE);
                announceForAccessibility(this.allCaptureText);
                return;
            default:
                return;
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        ScreenShotLog.logInfo(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        // Runs after super, so the view is already attached when requestScrollCapture receives it.
        SwipeByInjectEvent.requestScrollCapture(this);
    }

    @Override
    protected final void onDetachedFromWindow() {
        ScreenShotLog.logInfo(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // findViewById returns null if an id is missing, and updateState would later dereference
        // that null; an id bound to another view type makes the cast throw ClassCastException.
        this.topTextView = (TextViewWithDot) findViewById(R.id.top_textview);
        this.bottomTextView = (HwTextView) findViewById(R.id.bottom_textview);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cached after super.onLayout, so the stored value is the height from the measure pass
        // that led to this layout.
        this.measuredHeight = getMeasuredHeight();
    }
}
