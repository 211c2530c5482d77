/*
 * The long screenshot's message handler on the main looper. For the service it runs each step the
 * swipe thread and the callbacks post: 1 starts saving and swiping, 2, 4, 5, 7, 10 and 15 end the
 * column or the shot with that reason, 9 retries the analysis, 16 starts the left column, 17 and
 * 18 report the page as not supported, 19 composes and finishes, and 20 shows a status text. For
 * ThumbShowManager it toasts the string whose id a what-103 message carries under "id".
 */
package com.hihonor.HnMultiScreenShot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.screenshot.ScreenshotApplication;

import util.ScreenShotLog;
import util.Utils;

final class ScreenshotHandler extends Handler {
    private static final String TAG = "ScreenshotHandler";
    private final MultiScreenShotService service;

    ScreenshotHandler(MultiScreenShotService service, int displayId) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    ScreenshotHandler(ThumbShowManager owner, Looper looper) {
        super(looper);
        this.service = null;
    }

    @Override
    public void handleMessage(Message msg) {
        ScreenShotLog.logInfo(TAG, "handleMessage what:" + msg.what);
        if (msg.what == 103) {
            // The parallel space reports its result as a string id.
            Utils.showToast(ScreenshotApplication.getAppContext(), msg.getData().getInt("id"));
            return;
        }
        if (service == null) {
            return;
        }
        // Column index 1 while the first column of a multi-column shot runs, 0 otherwise.
        int displayId = MultiScreenShotService.getAnalysisFlag(service);
        switch (msg.what) {
            case 1:
                MultiScreenShotService.startSaveAndSwipe(service, displayId);
                break;
            case 2:
            case 4:
            case 5:
            case 7:
            case 10:
            case 15:
                service.startLeftColumnShotOrEnd(msg.what);
                break;
            case 9:
                MultiScreenShotService.restartAndAnalysis(service, displayId);
                break;
            case 16:
                service.startLeftColumnShot();
                break;
            case 17:
            case 18:
                service.showNotSupportAndStop();
                break;
            case 19:
                MultiScreenShotService.composeAndFinish(service, service.stopReason, service.pendingResult, msg.arg1);
                break;
            case 20:
                if (service.isMultiColumn) {
                    if (service.splitAnalysisHelper != null) {
                        service.splitAnalysisHelper.setStatus(service.pendingResult);
                    }
                } else if (service.scrollController != null) {
                    service.scrollController.setStatusText(service.pendingResult);
                }
                break;
            default:
                break;
        }
    }
}
