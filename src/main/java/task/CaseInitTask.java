/*
 * Runs a static callback on a target object fixed at construction, chosen by an integer type
 * code, in the way app.screenshot.DispatchRunnable dispatches: 2 captures the screen for a
 * FloatService. Type 1, the editor's case frame (CaseController.cacheCaseIfPresent on a Context),
 * is dispatched here once CaseController is in the build; until then it is logged and dropped.
 */
package task;

import com.hihonor.smartshot.floatmode.FloatService;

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
            case 2:
                FloatService.captureScreenshot((FloatService) this.target);
                return;
            default:
                ScreenShotLog.logError("CaseInitTask", "no task for type " + this.type);
                return;
        }
    }
}
