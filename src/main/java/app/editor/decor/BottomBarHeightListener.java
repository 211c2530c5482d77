/*
 * A one-shot pre-draw hook that makes the bottom bar at least as tall as the
 * editor_menu_bar_height dimension. The larger of the measured height and that dimension is stored
 * in the controller's mMenuBarHeight and forced onto LinearLayout params. Example: with a
 * dimension of 168 px, a measured height of 200 stays at 200, while a measured height of 150 is
 * raised to 168.
 */
package app.editor.decor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.hihonor.HnMultiScreenShot.R;
import util.ScreenShotLog;

final class BottomBarHeightListener implements ViewTreeObserver.OnPreDrawListener {
    final EditorUiController controller;
    final View view;

    BottomBarHeightListener(EditorUiController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        // The listener removes itself first, so the adjustment runs only once even though
        // setLayoutParams causes another layout.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        int height = view.getHeight();
        Context context = controller.mContext;
        int dimensionPixelSize = 0;
        // Without a context, the minimum is 0, so any measured height other than 0 is kept as it
        // is.
        if (context != null) {
            dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.editor_menu_bar_height);
        }
        ScreenShotLog.logInfo("EditorUiController", new StringBuilder().append("getViewTreeObserver onPreDraw mBottomBarHeight:")
                .append(controller.mMenuBarHeight).append(" height:").append(height).toString());
        if (height != dimensionPixelSize) {
            controller.mMenuBarHeight = height > dimensionPixelSize ? height : dimensionPixelSize;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layoutParams;
                layoutParams2.height = controller.mMenuBarHeight;
                ScreenShotLog.logInfo("EditorUiController", new StringBuilder().append("getViewTreeObserver onPreDraw update mBottomBarHeight:")
                        .append(controller.mMenuBarHeight).append(" height:").append(height).toString());
                view.setLayoutParams(layoutParams2);
            }
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
