/*
 * Lays the editor window out around the display cutout (the "dot") when the activity is in
 * landscape: full screen, with the content kept clear of the cutout. Portrait is left to the
 * caller.
 */
package util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

public final class DotHandler {
    private DotHandler() {
    }

    public static void apply(Activity activity) {
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        window.setAttributes(attributes);
        ScreenShotLog.logInfo("DotHandler", "landscape window laid out around the cutout");
    }
}
