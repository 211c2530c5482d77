/*
 * Routes a view click to one of two static controller handlers, chosen by an integer kind, so one
 * listener class serves both buttons.
 */
package app.screenshot;

import android.view.View;

import com.hihonor.HnMultiScreenShot.BottomTipController;
import com.hihonor.HnMultiScreenShot.ScreenshotPreviewController;

public final class ClickHandler implements View.OnClickListener {
    /**
     * 点击事件的分发类型
     */
    public final int kind;
    public final Object target;

    public ClickHandler(int k, Object handler) {
        this.kind = k;
        this.target = handler;
    }

    @Override
    public void onClick(View v) {
        // Kind 0 casts target to BottomTipController and calls its save handler. Any other value
        // casts it to ScreenshotPreviewController, so a target of the wrong type throws
        // ClassCastException on click.
        switch (this.kind) {
            case 0 :
                BottomTipController.onSaveClick((BottomTipController) target);
                break;
            default :
                ScreenshotPreviewController.handleCancelClick((ScreenshotPreviewController) target);
                break;
        }
    }
}
