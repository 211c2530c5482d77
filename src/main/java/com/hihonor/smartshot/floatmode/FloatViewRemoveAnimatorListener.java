/*
 * Wraps the float view's removal animation. At the start it restarts a 3000 ms immediate-removal
 * timer and turns drag mode off; at the end it sends the removal at once and turns drag mode back
 * on.
 */
package com.hihonor.smartshot.floatmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import util.ScreenShotLog;

/**
 * float screen short view animator listener
 */
final class FloatViewRemoveAnimatorListener extends AnimatorListenerAdapter {
    private static final String TAG = "FloatView";

    private final FloatView view;

    FloatViewRemoveAnimatorListener(FloatView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ScreenShotLog.logInfo(TAG, "FloatView remove animation start");
        // Clears any earlier 101 first, so only one fallback removal is pending. That removal
        // still fires if the end callback never comes.
        view.handler.removeMessages(101);
        view.handler.sendEmptyMessageDelayed(101, 3000L);
        view.setDragMode(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ScreenShotLog.logInfo(TAG, "FloatView remove animation end");
        view.handler.sendEmptyMessage(101);
        view.setDragMode(true);
    }
}
