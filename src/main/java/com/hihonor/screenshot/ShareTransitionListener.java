/*
 * Listens to the shared-element enter transition of the preview mask: once it ends or is
 * cancelled, the mask has done its job and is hidden so the editor below shows.
 */
package com.hihonor.screenshot;

import android.transition.Transition;
import android.view.View;

import util.ScreenShotLog;

final class ShareTransitionListener implements Transition.TransitionListener {
    final PhotoEditorActivity photoEditor;

    ShareTransitionListener(PhotoEditorActivity photoEditor) {
        this.photoEditor = photoEditor;
    }

    private void hideMask() {
        if (this.photoEditor.maskImage != null) {
            this.photoEditor.maskImage.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onTransitionStart(Transition transition) {
        ScreenShotLog.logInfo("PhotoEditorActivity", "share element transition start.");
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        ScreenShotLog.logInfo("PhotoEditorActivity", "share element transition end.");
        hideMask();
    }

    @Override
    public final void onTransitionCancel(Transition transition) {
        hideMask();
    }

    @Override
    public final void onTransitionPause(Transition transition) {
    }

    @Override
    public final void onTransitionResume(Transition transition) {
    }
}
