/*
 * Handler that maps message codes to preview changes: what 0 calls PreviewState.setPreviewing,
 * what 1 calls clearPreviewing and any other code is ignored.
 */
package com.hihonor.screenshot.editor.state;

import android.os.Handler;
import android.os.Message;

final class PreviewHandler extends Handler {
    final PreviewState previewState;

    PreviewHandler(PreviewState previewState) {
        // The no-argument constructor binds to the looper of the creating thread.
        super();
        this.previewState = previewState;
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        if (what == 0) {
            PreviewState.setPreviewing(this.previewState);
        } else if (what == 1) {
            PreviewState.clearPreviewing(this.previewState);
        }
    }
}
