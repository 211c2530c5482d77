/*
 * The system back gesture (Android 13 and later) goes to the activity's own back handling.
 */
package com.hihonor.screenshot;

import android.window.OnBackInvokedCallback;

final class BackInvokedCallback implements OnBackInvokedCallback {
    final PhotoEditorActivity photoEditor;

    BackInvokedCallback(PhotoEditorActivity photoEditor) {
        this.photoEditor = photoEditor;
    }

    @Override
    public final void onBackInvoked() {
        this.photoEditor.onBackPressed();
    }
}
