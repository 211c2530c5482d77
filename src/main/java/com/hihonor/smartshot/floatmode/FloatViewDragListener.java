/*
 * Handles the drag started by the long-click listener. It hides the float layout while the drag
 * runs and, once the drag ends or drops, schedules the view's removal through its handler.
 */
package com.hihonor.smartshot.floatmode;

import android.view.DragEvent;
import android.view.View;

import util.ScreenShotLog;

/**
 * float screen short view drag listener
 */
final class FloatViewDragListener implements View.OnDragListener {
    private static final String TAG = "FloatView";
    private final FloatView view;

    FloatViewDragListener(FloatView view) {
        this.view = view;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        if ((null == v) || (null == event)) {
            return false;
        }

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                ScreenShotLog.logInfo(TAG, "OnDragListener ACTION_DRAG_STARTED");
                // The layout is made invisible rather than removed. Pending 101 and 102 removals
                // are cancelled so the view is not taken away during the drag.
                view.floatLayout.setVisibility(View.INVISIBLE);
                view.handler.removeMessages(102);
                view.handler.removeMessages(101);
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                ScreenShotLog.logInfo(TAG, "OnDragListener ACTION_DRAG_EXITED");
                // Exit events and unknown actions return false, which reports them as not handled.
                return false;
            case DragEvent.ACTION_DROP:
                ScreenShotLog.logInfo(TAG, "OnDragListener ACTION_DROP");
                // A drop on this view schedules the immediate-removal message 3000 ms later.
                view.handler.sendEmptyMessageDelayed(101, 3000L);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                ScreenShotLog.logInfo(TAG, "OnDragListener ACTION_DRAG_ENDED");
                // A rejected drag shows the layout again and schedules the animated removal 102;
                // an accepted drag schedules the immediate removal 101. Both are delayed by 3000
                // ms.
                if (!event.getResult()) {
                    ScreenShotLog.logInfo(TAG, "OnDragListener ACTION_DRAG_ENDED drag not accepted.");
                    view.floatLayout.setVisibility(View.VISIBLE);
                    view.handler.sendEmptyMessageDelayed(102, 3000L);
                } else {
                    ScreenShotLog.logInfo(TAG, "OnDragListener ACTION_DRAG_ENDED drag accepted.");
                    view.handler.sendEmptyMessageDelayed(101, 3000L);
                }
                break;
            default:
                return false;
        }

        // Returning true for DRAG_STARTED is what keeps this view receiving the later events of
        // the same drag.
        return true;
    }
}
