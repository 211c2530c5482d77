/*
 * Cancels the current shot on its service when fired. BottomTipController.bindCallback hands
 * instances of this class to the bottom tip view.
 */
package com.hihonor.HnMultiScreenShot;

public final class ServiceStopCallback implements ServiceCallback {
    public final MultiScreenShotService service;

    public ServiceStopCallback(MultiScreenShotService service) {
        this.service = service;
    }

    @Override
    public final void onEvent() {
        MultiScreenShotService.cancelShotFromRunnable(service);
    }
}
