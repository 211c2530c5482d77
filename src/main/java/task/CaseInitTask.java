/*
 * Runs a static callback on a target object fixed at construction, chosen by an integer type
 * code, in the way app.screenshot.DispatchRunnable dispatches: 1 caches the editor's case frame
 * (CaseController.cacheCaseIfPresent on a Context), 2 captures the screen for a FloatService.
 */
package task;

import android.content.Context;

import com.hihonor.smartshot.floatmode.FloatService;

import app.editor.decor.CaseController;

import util.ScreenShotLog;

public final class CaseInitTask implements Runnable {
    public final int type;
    public final Object target;

    public CaseInitTask(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target must be an instance of the class its code expects, or run throws
        // ClassCastException.
        switch (this.type) {
            case 1:
                CaseController.cacheCaseIfPresent((Context) this.target);
                return;
            case 2:
                FloatService.captureScreenshot((FloatService) this.target);
                return;
            default:
                ScreenShotLog.logError("CaseInitTask", "no task for type " + this.type);
                return;
        }
    }
}
