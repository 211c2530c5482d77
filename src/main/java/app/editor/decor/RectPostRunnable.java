/*
 * Posted to the controls view so that the controller's onRectUpdated receives the rect on the UI
 * thread after the current work.
 */
package app.editor.decor;

import android.graphics.Rect;

final class RectPostRunnable implements Runnable {
    final BaseMosaicUiController host;
    final Rect rect;

    RectPostRunnable(BaseMosaicUiController baseMosaicUiController, Rect rect) {
        this.host = baseMosaicUiController;
        this.rect = rect;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.host.onRectUpdated(this.rect);
    }
}
