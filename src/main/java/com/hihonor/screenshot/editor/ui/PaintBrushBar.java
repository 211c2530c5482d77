/*
 * Drives the brush tool's two submenus, colour and stroke size, on top of BasePaintBar, as
 * PaintMosaicBar does for the mosaic. The chosen colour is stored as offsetY in the shared
 * EditorUtils.toolState and the chosen size as columnCount. The brush item itself opens nothing.
 * The bar's colour and stroke icons follow those values when the menu is ready and on every pick,
 * and an opening submenu marks the stored choice as selected.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.HnMultiScreenShot.R;

import app.screenshot.LogHelper;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import util.Utils;

public class PaintBrushBar extends BasePaintBar {
    /**
     * Button i picks colour i of EditorUtils.getBrushColor.
     */
    private static final int[] colorButtonIds = {R.id.menu_color_1, R.id.menu_color_2, R.id.menu_color_3,
            R.id.menu_color_4, R.id.menu_color_5, R.id.menu_color_6, R.id.menu_color_7, R.id.menu_color_8,
            R.id.menu_color_9};

    /**
     * Nothing of its own to set up; the submenu buttons are found and tinted only when a submenu
     * is shown.
     */
    public PaintBrushBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The brush item is the tool this bar reports as selected.
     */
    @Override
    protected final int getSelectedMenuId() {
        return R.id.general_id_brush;
    }

    @Override
    protected final int[] getSubMenuIds(int viewId) {
        if (viewId == R.id.general_id_brush_color) {
            return colorButtonIds;
        }
        if (viewId == R.id.general_id_brush_stroke) {
            return strokeLevelIds;
        }
        // An id with no submenu, the brush item among them, gets an empty id list, so it has no
        // buttons to mark.
        return new int[0];
    }

    @Override
    protected final int getSubMenuLayoutId(int viewId) {
        if (viewId == R.id.general_id_brush_color) {
            return R.layout.editor_brush_menu_color;
        }
        if (viewId == R.id.general_id_brush_stroke) {
            return R.layout.editor_brush_menu_stroke;
        }
        // -1 tells the base bar that this item has no submenu layout to inflate.
        return -1;
    }

    @Override
    protected final int getSubMenuViewId(int viewId) {
        if (viewId == R.id.general_id_brush_color) {
            return R.id.brush_color_root;
        }
        if (viewId == R.id.general_id_brush_stroke) {
            return R.id.brush_stroke_root;
        }
        return -1;
    }

    @Override
    protected final void onPaintMenuReady() {
        showColorIcon();
        int strokeIndex = Utils.clampInt(EditorUtils.toolState.getColumnCount(), 4);
        setMenuIcon(R.id.general_id_brush_stroke, R.id.brush_stroke_icon, strokeLevelIcons[strokeIndex]);
    }

    /**
     * The colour item shows the brush icon in the stored colour.
     */
    private void showColorIcon() {
        setMenuIcon(R.id.general_id_brush_color, R.id.brush_color_icon, EditorUtils.getBrushDrawableId());
        // paintMenu comes from BasePaintBar. The instanceof test also skips a null result, so a
        // layout without the icon is left untinted.
        View icon = paintMenu.findViewById(R.id.brush_color_icon);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setColorFilter(EditorUtils.getBrushColor(EditorUtils.toolState.getOffsetY()));
        }
    }

    /**
     * Selecting the brush item needs no extra work here, since only the colour and stroke items
     * open submenus.
     */
    @Override
    protected final void onMenuIdSelected(int viewId) {
    }

    /**
     * The brush bar keeps the same layout in big mode.
     */
    @Override
    protected final void applyBigModeLayout(View attachedView) {
    }

    @Override
    protected final void onMenuItemSelected(View viewChild) {
        if (viewChild == null) {
            return;
        }
        int viewId = viewChild.getId();
        // Colour buttons are checked first, and -1 means the id is not one of them. For example,
        // menu_color_3 gives index 2, which is stored as offsetY 2, so showColorIcon tints the
        // icon with getBrushColor(2).
        int index = EditorUtils.indexOf(colorButtonIds, viewId);
        if (index != -1) {
            EditorUtils.toolState.setOffsetY(index);
            // Every other colour button is deselected, so only the picked one stays selected.
            selectOnly(colorButtonIds, viewId);
            showColorIcon();
            return;
        }
        index = EditorUtils.indexOf(strokeLevelIds, viewId);
        if (index != -1) {
            // The stroke button's index becomes columnCount, the same value onPaintMenuReady reads
            // back to pick the stroke icon.
            EditorUtils.toolState.setColumnCount(index);
            selectOnly(strokeLevelIds, viewId);
            setMenuIcon(R.id.general_id_brush_stroke, R.id.brush_stroke_icon, strokeLevelIcons[index]);
        } else {
            // An id in neither list is only logged, and the stored state stays unchanged.
            LogHelper.logWithValue("PaintBrushBar processClickView invalid viewId:", viewId, "PaintBrushBar");
        }
    }

    /**
     * Buttons that findViewById does not find are skipped, for example those of a submenu that is
     * not shown.
     */
    private void selectOnly(int[] ids, int viewId) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                view.setSelected(id == viewId);
            }
        }
    }

    @Override
    protected final void onSubMenuShown(int viewId) {
        int buttonIndex;
        if (viewId == R.id.general_id_brush_color) {
            // Each colour button shows its colour.
            for (int i = 0; i < colorButtonIds.length; i++) {
                // All colour buttons share one brush drawable; the colour filter for index i is
                // what sets them apart.
                View button = findViewById(colorButtonIds[i]);
                if (button instanceof ImageView) {
                    ((ImageView) button).setImageResource(R.drawable.ic_menu_edit_brush);
                    ((ImageView) button).setColorFilter(EditorUtils.getBrushColor(i));
                }
            }
            // The stored colour goes through clampInt with the last colour index, 8 for the nine
            // buttons, before it indexes the id list.
            buttonIndex = Utils.clampInt(EditorUtils.toolState.getOffsetY(), colorButtonIds.length - 1);
        } else if (viewId == R.id.general_id_brush_stroke) {
            buttonIndex = Utils.clampInt(EditorUtils.toolState.getColumnCount(), 4);
        } else {
            return;
        }
        int[] expectChildIds = getSubMenuIds(viewId);
        // The stored choice is clicked again through the bar's own click handling, the same path a
        // user's pick takes. For example, columnCount 1 clicks strokeLevelIds[1].
        onClick(findViewById(expectChildIds[buttonIndex]));
    }
}
