/*
 * Drives the mosaic tool's two submenus, mosaic style and stroke size, on top of BasePaintBar. The
 * chosen style is stored as rowCount in the shared EditorUtils.toolState and the chosen size as
 * spanX. The bar's top-level icons are refreshed from those values when the menu is ready and
 * again on every pick. When a submenu opens, the stored choice is passed to onClick again so its
 * button appears selected. In big mode the style buttons get extra bottom margin.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.HnMultiScreenShot.R;

import app.screenshot.LogHelper;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.GridSpec;
import util.BigDataReporter;
import util.ScreenShotLog;
import util.Utils;

public class PaintMosaicBar extends BasePaintBar {


    /**
     * The two arrays run in parallel: button i shows style i and uses icon i, and i is the value
     * stored in rowCount. Both must keep nine entries in the same order.
     */
    private static final int[] mosaicButtonIds = {R.id.menu_mosaic_1, R.id.menu_mosaic_2, R.id.menu_mosaic_3, R.id.menu_mosaic_4, R.id.menu_mosaic_5, R.id.menu_mosaic_6, R.id.menu_mosaic_7, R.id.menu_mosaic_8, R.id.menu_mosaic_9};
    private static final int[] mosaicLabelIcons = {R.drawable.ic_menu_mosaic_label_1, R.drawable.ic_menu_mosaic_label_2, R.drawable.ic_menu_mosaic_label_3, R.drawable.ic_menu_mosaic_label_4, R.drawable.ic_menu_mosaic_label_5, R.drawable.ic_menu_mosaic_label_6, R.drawable.ic_menu_mosaic_label_7, R.drawable.ic_menu_mosaic_label_8, R.drawable.ic_menu_mosaic_label_9};

  

    public PaintMosaicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final int getSelectedMenuId() {
        return R.id.general_id_mosaic_erase;
    }

    @Override
    protected final int[] getSubMenuIds(int viewId) {
        // The style button opens the nine mosaic buttons, and the stroke button opens the five
        // inherited stroke levels.
        if (viewId == R.id.general_id_mosaic) {
            return mosaicButtonIds;
        }
        if (viewId == R.id.general_id_mosaic_stroke) {
            return strokeLevelIds;
        }
        return new int[0];
    }

    @Override
    protected final int getSubMenuLayoutId(int viewId) {
        if (viewId == R.id.general_id_mosaic) {
            return R.layout.editor_mosaic_menu_style;
        }
        if (viewId == R.id.general_id_mosaic_stroke) {
            // The stroke submenu reuses the brush stroke layout, and its root is brush_stroke_root
            // below.
            return R.layout.editor_brush_menu_stroke;
        }
        return -1;
    }

    @Override
    protected final int getSubMenuViewId(int viewId) {
        if (viewId == R.id.general_id_mosaic) {
            return R.id.menu_mosaic_root;
        }
        if (viewId == R.id.general_id_mosaic_stroke) {
            return R.id.brush_stroke_root;
        }
        return -1;
    }


    @Override
    protected final void onPaintMenuReady() {
        // The stored values are passed through Utils.clampInt before they index the icon arrays.
        // Bound 8 is the last of nine style icons and bound 4 the last of five stroke icons.
        GridSpec spec = EditorUtils.toolState;
        int rowCount = spec.getRowCount();
        int mosaicIndex= Utils.clampInt(rowCount,8);
        int mosaicIconId = mosaicLabelIcons[mosaicIndex] ;
        setMenuIcon(R.id.general_id_mosaic, R.id.mosaic_style_icon, mosaicIconId);

        int spanX = spec.getSpanX();
        int strokeIndex = Utils.clampInt(spanX,4);
        int strokeIconId = strokeLevelIcons[strokeIndex];
        setMenuIcon(R.id.general_id_mosaic_stroke, R.id.mosaic_stroke_icon, strokeIconId);
    }

    @Override
    protected final void onMenuIdSelected(int viewId) {
        // 31 is reported when the style submenu is chosen and 33 when the stroke submenu is
        // chosen; other ids report nothing.
        Context context = getContext();
        if (viewId == R.id.general_id_mosaic) {
            BigDataReporter.reportEvent(context,31);
        } else if (viewId == R.id.general_id_mosaic_stroke) {
            BigDataReporter.reportEvent(context,33);
        }
    }



    @Override
    protected final void applyBigModeLayout(View attachedView) {
        ScreenShotLog.logInfo("PaintMosaicBar","PaintMosaicBar updateChildMenuItemPadding enter.");
        // The pattern variable needs a language level with instanceof patterns; a root that is not
        // a ViewGroup is left unchanged.
        if (attachedView instanceof ViewGroup menuRoot) {
            Context context = getContext();
            Resources resources = context.getResources();
            int bottomPadding = resources.getDimensionPixelSize(R.dimen.editor_menu_mosaic_item_big_padding);

            int lastIconId = R.id.menu_mosaic_9;
            int [] ids = mosaicButtonIds;
            for(int i=0;i<9;i++){
                int id = ids[i];
                // Every style button except the last gets the big-mode bottom margin, so there is
                // no extra gap after the final one.
                if(id==lastIconId){
                    continue;
                }
                View t = menuRoot.findViewById(id);
                if(t!=null){
                    ViewGroup.LayoutParams layoutParams = t.getLayoutParams();
                    // Only LinearLayout params carry the margin; buttons in another kind of parent
                    // keep their spacing.
                    if(layoutParams instanceof LinearLayout.LayoutParams){
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)layoutParams;
                        lp.bottomMargin=bottomPadding;
                        t.setLayoutParams(lp);
                        ScreenShotLog.logInfo("PaintMosaicBar","updateChildMenuItemPadding setLayoutParams. id:"+id);
                    }
                }
            }
        }
    }

    @Override
    protected final void onMenuItemSelected(View viewChild) {
        if (viewChild == null) {
            return;
        }
        int viewId = viewChild.getId();
        int[] ids = mosaicButtonIds;
        // Style ids are checked first, then stroke ids. For example, tapping menu_mosaic_4 gives
        // index 3: rowCount becomes 3, the top icon becomes ic_menu_mosaic_label_4, and style code
        // 32 is reported.
        int index = EditorUtils.indexOf(ids, viewId);
        if (index != -1) {
            GridSpec spec = EditorUtils.toolState;
            spec.setRowCount(index);
            viewChild.setSelected(true);
            // This walks all nine style ids and deselects every one except the tapped button.
            for (int i = 0; i < 9; i++) {
                int mosaicButtonId = ids[i];
                if (mosaicButtonId != viewId) {
                    findViewById(mosaicButtonId).setSelected(false);
                }
            }
            int iconId = mosaicLabelIcons[index];
            setMenuIcon(R.id.general_id_mosaic, R.id.mosaic_style_icon, iconId);
            BigDataReporter.reportMosaicStyle(getContext(), 32, index);
        } else {
            ids = strokeLevelIds;
            index = EditorUtils.indexOf(ids, viewId);
            if (index != -1) {
                GridSpec spec = EditorUtils.toolState;
                // A stroke pick stores its index in spanX and updates the stroke icon the same
                // way, then reports it under code 34.
                spec.setSpanX(index);
                viewChild.setSelected(true);
                for (int i = 0; i < 5; i++) {
                    int strokeLevelId = ids[i];
                    if (strokeLevelId != viewId) {
                        findViewById(strokeLevelId).setSelected(false);
                    }
                }
                int iconId = strokeLevelIcons[index];
                setMenuIcon(R.id.general_id_mosaic_stroke, R.id.mosaic_stroke_icon, iconId);
                BigDataReporter.reportStrokeLevel(getContext(), 34, index);
            } else {
                LogHelper.logWithValue("PaintMosaicBar processClickView invalid viewId:", viewId, "PaintMosaicBar");
            }
        }
    }
    @Override
    protected final void onSubMenuShown(int viewId) {
        // The button to reselect comes from the stored state, bounded the same way as in
        // onPaintMenuReady; -1 marks an id with no submenu.
        int buttonIndex;
        if (viewId == R.id.general_id_mosaic) {
            int columnCount = EditorUtils.toolState.getRowCount();
            buttonIndex = Utils.clampInt(columnCount, 8);
        } else if (viewId == R.id.general_id_mosaic_stroke) {
            int spanX = EditorUtils.toolState.getSpanX();
            buttonIndex = Utils.clampInt(spanX, 4);
        } else {
            buttonIndex = -1;
        }
        if (buttonIndex == -1) {
            ScreenShotLog.logDebug("PaintMosaicBar", "PaintMosaicBar buttonIndex not exised");
            return;
        }
        int[] expectChildIds = getSubMenuIds(viewId);
        // This guards the array index before the lookup. For example, a stroke index of 4 against
        // the five stroke ids picks the fifth level, which is passed to onClick as if it had been
        // tapped.
        if (buttonIndex < expectChildIds.length) {
            int expectedChildId = expectChildIds[buttonIndex];
            View expectedView = findViewById(expectedChildId);
            onClick(expectedView);
        }
    }
}
