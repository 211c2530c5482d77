/*
 * Click listener that hands every click on its view to
 * ScreenshotPreviewController.handleSaveClick, passing the controller it was constructed with.
 */
package app.screenshot;

import android.view.View;

import com.hihonor.HnMultiScreenShot.ScreenshotPreviewController;

/**
 * 单击事件保存
 *
 */
public final class ShotClickListener implements android.view.View.OnClickListener {

    public final ScreenshotPreviewController owner;

    public ShotClickListener(ScreenshotPreviewController owner) {
        this.owner = owner;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        ScreenshotPreviewController.handleSaveClick(owner);
    }
}
