/*
 * Animates trailing dots after either the joining message or the scrolling message. The
 * constructor prebuilds four frames for each message. setJointMode picks a message set, shows
 * frame 0 and queues a message on a DotRefreshHandler, while advanceDot moves to the next frame.
 * The setText override stops the cycle on any outside text change. ignoreSetText lets the setText
 * call made by advanceDot pass through without stopping it.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import util.ScreenShotLog;

public class TextViewWithDot extends HwTextView {
    private static final String TAG = "TextViewWithDot";

    /**
     * True only around the setText call made by advanceDot, so the override keeps pending messages
     * and the index.
     */
    boolean ignoreSetText;

    private int dotIndex;

    private boolean jointMode;

    /**
     * Frames are chosen by dotIndex % 4. Frame 0 ends in three dots, 1 in three spaces, 2 in one
     * dot and two spaces, 3 in two dots and one space.
     */
    private StringBuilder[] normalTexts = new StringBuilder[4];

    private StringBuilder[] jointTexts = new StringBuilder[4];

    DotRefreshHandler dotHandler = new DotRefreshHandler(this);

    public TextViewWithDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = context.getResources();
        final String dot = resources.getString(R.string.multi_screenshot_dot);
        final String normamScreenshot =
                resources.getString(R.string.multi_screenshot_joining_without_dot);
        final String scrollString = resources.getString(R.string.multi_screenshot_scrolling_msg);
        this.normalTexts[0] = new StringBuilder(normamScreenshot).append(dot).append(dot).append(dot);
        this.normalTexts[1] = new StringBuilder(normamScreenshot).append(" ").append(" ").append(" ");
        this.normalTexts[2] = new StringBuilder(normamScreenshot).append(dot).append(" ").append(" ");
        this.normalTexts[3] = new StringBuilder(normamScreenshot).append(dot).append(dot).append(" ");
        this.jointTexts[0] = new StringBuilder(scrollString).append(dot).append(dot).append(dot);
        this.jointTexts[1] = new StringBuilder(scrollString).append(" ").append(" ").append(" ");
        this.jointTexts[2] = new StringBuilder(scrollString).append(dot).append(" ").append(" ");
        this.jointTexts[3] = new StringBuilder(scrollString).append(dot).append(dot).append(" ");
    }

    static void advanceDot(TextViewWithDot textView) {
        // Worked cycle starting from setJointMode: index 0 shows three dots, then 1 shows none, 2
        // shows one, 3 shows two, and 4 wraps back to three dots.
        textView.dotIndex++;
        textView.ignoreSetText = true;
        textView.setText(textView.jointMode
                ? textView.jointTexts[textView.dotIndex % 4] : textView.normalTexts[textView.dotIndex % 4]);
        textView.ignoreSetText = false;
    }

    static void clearIgnoreSetText(TextViewWithDot textView) {
        textView.ignoreSetText = false;
    }

    public final void setJointMode(boolean jointMode) {
        this.jointMode = jointMode;
        // This setText clears the queue and zeroes dotIndex first; the new message must be sent
        // after it, or the override would cancel it.
        setText(jointMode ? this.jointTexts[0] : this.normalTexts[0]);
        this.dotIndex = 0;
        this.ignoreSetText = false;
        if (this.dotHandler != null) {
            this.dotHandler.removeCallbacksAndMessages(null);
            this.dotHandler.sendEmptyMessageDelayed(1, 800L);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        ScreenShotLog.logInfo(TAG, "TextViewWithDot onDetachedFromWindow");
        super.onDetachedFromWindow();
        if (this.dotHandler != null) {
            this.dotHandler.removeCallbacksAndMessages(null);
            // Once null it is never recreated, so after detach setJointMode still changes the text
            // but no longer schedules dot messages.
            this.dotHandler = null;
        }
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType type) {
        // The null check also covers setText calls that may come from the superclass constructor,
        // which runs before the field initialisers assign dotHandler.
        if (this.dotHandler != null && !this.ignoreSetText) {
            this.dotHandler.removeCallbacksAndMessages(null);
            this.dotIndex = 0;
        }
        super.setText(text, type);
    }

    @Override
    public final void setVisibility(int visibility) {
        // Only GONE cancels pending messages; INVISIBLE leaves the dot cycle running.
        if (visibility == GONE && this.dotHandler != null) {
            this.dotHandler.removeCallbacksAndMessages(null);
        }
        super.setVisibility(visibility);
    }
}
