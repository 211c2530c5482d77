/*
 * One-shot pre-draw hook that starts the shared-element enter transition of PhotoEditorActivity
 * with the crop rectangle of the mosaic state. It does nothing further when the activity is of
 * another type.
 */
package com.hihonor.screenshot.editor.state;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hihonor.screenshot.PhotoEditorActivity;
import util.ScreenShotLog;

final class MosaicPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final BaseMosaicState mosaicState;
    final View view;

    MosaicPreDrawListener(BaseMosaicState mosaicState, View view) {
        this.mosaicState = mosaicState;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        ScreenShotLog.logInfo("BaseMosaicState", "onPreDraw ---");
        // The listener removes itself first, so the transition starts only on the first frame
        // after registration and not on every redraw.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        Rect rect = this.mosaicState.cropController.getCropRectPixels();
        Activity act = this.mosaicState.editorView.getActivity();
        if (act instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) act).startShareElementEnterTransition2(rect);
        }
        // Returning true lets the pending frame draw.
        return true;
    }
}
