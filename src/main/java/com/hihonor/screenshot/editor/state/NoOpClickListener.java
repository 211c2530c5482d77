/*
 * Dialog button handler whose click does nothing at all.
 */
package com.hihonor.screenshot.editor.state;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
