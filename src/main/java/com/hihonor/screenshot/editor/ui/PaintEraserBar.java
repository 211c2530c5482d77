/*
 * Drives the eraser's stroke submenu as a BasePaintBar whose hooks are overridden. The stroke
 * button is the only one with a submenu, and it is built from the inherited strokeLevelIds.
 * Tapping a level stores its position in the shared EditorUtils.toolState as spanY, updates which
 * buttons show as selected, and reports it. The layout, ready and menu-selected hooks do nothing.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;

import app.screenshot.LogHelper;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import util.BigDataReporter;
import util.ScreenShotLog;
import util.Utils;

public class PaintEraserBar extends BasePaintBar {

    public PaintEraserBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the same id as PaintMosaicBar, so both bars mark one shared mosaic/erase entry as
     * selected.
     */
    @Override
    protected final int getSelectedMenuId() {
        return R.id.general_id_mosaic_erase;
    }


    @Override
    protected final int[] getSubMenuIds(int viewId) {
        // Only the stroke button opens a submenu; any other id gets an empty array, so there are
        // no child ids to look up.
        if (viewId == R.id.general_id_brush_stroke) {
            return strokeLevelIds;
        }
        return new int[0];
    }

    @Override
    protected final int getSubMenuLayoutId(int viewId) {
        if (viewId == R.id.general_id_brush_stroke) {
            return R.layout.editor_eraser_menu_stroke;
        }
        // -1 means there is no submenu layout for this id; getSubMenuViewId below uses the same
        // convention.
        return -1;
    }

    @Override
    protected final int getSubMenuViewId(int viewId) {
        if (viewId == R.id.general_id_brush_stroke) {
            return R.id.eraser_stroke_root;
        }
        return -1;
    }


    @Override
    protected final void applyBigModeLayout(View attachedView) {

    }

    @Override
    protected final void onPaintMenuReady() {

    }

    @Override
    protected final void onMenuIdSelected(int viewId) {

    }

    /**
     * Clicks on anything that is not a stroke level are only logged. A level's position in
     * strokeLevelIds becomes the stored size. For example, tapping the third level gives index 2,
     * so spanY is set to 2.
     */
    @Override
    protected final void onMenuItemSelected(View viewChild) {
        if (viewChild == null) {
            return;
        }
        int viewId = viewChild.getId();
        LogHelper.logWithValue("processClickView viewId:", viewId, "PaintEraserBar");
        int[] ids = strokeLevelIds;
        int index = EditorUtils.indexOf(ids, viewId);
        if (index != -1) {
            EditorUtils.toolState.setSpanY(index);
            viewChild.setSelected(true);
            // The loop walks exactly five ids, so strokeLevelIds must hold at least five entries;
            // every level other than the tapped one is deselected.
            for (int i = 0; i < 5; i++) {
                int strokeLevelId = ids[i];
                if (strokeLevelId != viewId) {
                    findViewById(strokeLevelId).setSelected(false);
                }
            }
            // 36 is the same event code that PaintEraserMenu reports for a stroke change.
            BigDataReporter.reportStrokeLevel(getContext(), 36, index);
        } else {
            LogHelper.logWithValue("processClickView invalid viewId:", viewId, "PaintEraserBar");
        }
    }


    @Override
    protected final void onSubMenuShown(int viewId) {
        // The index is worked out from the stored spanY through Utils.clampInt with bound 4, or is
        // -1 for other ids. The matching stroke level button is shown as selected.
        int index;
        if (viewId == R.id.general_id_brush_stroke) {
            int spanY = EditorUtils.toolState.getSpanY();
            index = Utils.clampInt(spanY, 4);
            for (int i = 0; i < strokeLevelIds.length; i++) {
                findViewById(strokeLevelIds[i]).setSelected(i == index);
            }
        } else {
            index = -1;
        }
        ScreenShotLog.logInfo("PaintEraserBar", "selectSubMenuChildButton selectViewId:" + viewId + " buttonIndex:" + index);
    }
}
