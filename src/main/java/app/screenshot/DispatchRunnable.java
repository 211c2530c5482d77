/*
 * Runs one of four static callbacks on a target object fixed at construction, chosen by an integer
 * type code, so a single Runnable class can be posted for each of them.
 */
package app.screenshot;

import com.hihonor.HnMultiScreenShot.BitmapContainerView;
import com.hihonor.HnMultiScreenShot.MultiScreenShotService;
import com.hihonor.HnMultiScreenShot.ScreenshotBottomTip;

import app.editor.decor.CaseController;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target must be an instance of the class its code expects, or run throws
        // ClassCastException; only 0 to 2 are matched, and every other value, negatives included,
        // goes to CaseController.
        switch (this.type) {
            case 0:
                BitmapContainerView.triggerAutoScroll((BitmapContainerView) this.target);
                return;
            case 1:
                MultiScreenShotService.startScrollShot((MultiScreenShotService) this.target);
                return;
            case 2:
                ScreenshotBottomTip.announceMultiColumnTip((ScreenshotBottomTip) this.target);
                return;
            default:
                CaseController.reloadCase((CaseController) this.target);
                return;
        }
    }
}
