/*
 * Starts a system-wide drag of the screenshot image when the float view is long-pressed. This
 * happens only while the view has an image uri and drag mode is on; otherwise the reason is logged
 * and the press is not consumed.
 */
package com.hihonor.smartshot.floatmode;

import android.content.ClipData;
import android.view.View;

import util.ScreenShotLog;

/**
 * float screen short view long click listener
 */
final class FloatViewLongClickListener implements View.OnLongClickListener {
    private static final String TAG = "FloatView";
    private final FloatView view;

    FloatViewLongClickListener(FloatView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        String reason;

        if (null == view.imageUri) {
            reason = "onLongClick image uri is invalid";
        } else if (view.dragMode) {
            // The clip holds the image uri under a png mime type, resolved through the view's
            // content resolver.
            ClipData clipData = ClipData.newUri(view.context.getContentResolver(), "image/png", view.imageUri);
            View.DragShadowBuilder builder = new View.DragShadowBuilder(view.floatLayout);
            // The global flags let the drag leave this window and give the drop target read and
            // write access to the uri.
            view.floatLayout.startDragAndDrop(clipData, builder, null, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ | View.DRAG_FLAG_GLOBAL_URI_WRITE);
            return true;
        } else {
            reason = "onLongClick not in drag mode.";
        }


        ScreenShotLog.logInfo(TAG, reason);
        // Returning false tells the view system the long press was not handled.
        return false;
    }
}
