/*
 * Handler of the editor activity: what 101 fades the editor in, what 102 cuts the gesture image out
 * of the full screenshot, and what 103 toasts the string whose id travels in the bundle under "id"
 * (the parallel-space save result). Any other code is ignored.
 */
package com.hihonor.screenshot;

import android.os.Handler;
import android.os.Message;

import util.Utils;

final class EditorHandler extends Handler {
    final PhotoEditorActivity photoEditor;

    EditorHandler(PhotoEditorActivity photoEditor) {
        // The no-argument constructor binds to the looper of the creating thread.
        super();
        this.photoEditor = photoEditor;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                PhotoEditorActivity.startAlphaAnimation(this.photoEditor);
                break;
            case 102:
                PhotoEditorActivity.createGestureImage(this.photoEditor);
                break;
            case 103:
                int id = msg.getData().getInt("id");
                if (id != 0) {
                    Utils.showToast(this.photoEditor, id);
                }
                break;
            default:
                break;
        }
    }
}
