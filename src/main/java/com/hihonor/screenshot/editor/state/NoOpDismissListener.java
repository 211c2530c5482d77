/*
 * Dialog button handler with an empty body, so a click changes no editor state.
 */
package com.hihonor.screenshot.editor.state;

import android.content.DialogInterface;

final class NoOpDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
