/*
 * Dialog button handler for declining a scrollshot tip: a click only writes an info log under the
 * BaseActionState tag and changes no state.
 */
package com.hihonor.screenshot.editor.state;

import android.content.DialogInterface;

import util.ScreenShotLog;

final class CancelScrollshotListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ScreenShotLog.logInfo("BaseActionState", "showScrollshotTips cancel scrollshot.");
    }
}
