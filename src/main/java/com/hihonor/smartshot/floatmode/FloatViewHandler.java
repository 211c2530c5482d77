/*
 * Carries out removal requests for a FloatView on this handler's thread. The drag and animation
 * listeners post messages 101 and 102 with a delay, and can cancel them with removeMessages before
 * they run.
 */
package com.hihonor.smartshot.floatmode;

import android.os.Handler;
import android.os.Message;

import util.ScreenShotLog;

/**
 * float screen short view handler
 */
final class FloatViewHandler extends Handler {
    private static final String TAG = "FloatView";
    private final FloatView view;

    FloatViewHandler(FloatView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (null == msg) {
            return;
        }

        // 101: remove the float view at once, 102: remove it with animation
        switch (msg.what) {
            case 101:
                // Both cases first check floatLayout, so a message that arrives after the layout
                // is gone does nothing.
                if (null != view.floatLayout) {
                    ScreenShotLog.logInfo(TAG, "remove float view final");
                    view.hideFloatView();
                }
                break;
            case 102:
                if (null != view.floatLayout) {
                    ScreenShotLog.logInfo(TAG, "remove float view with animation");
                    FloatView.removeViewWithAnimation(view);
                }
                break;
            default:
                // do nothing
                break;
        }
    }
}
