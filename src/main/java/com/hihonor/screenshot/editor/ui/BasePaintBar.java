/*
 * Hosts a paint menu strip and the sub menus that open below its items. When an item is chosen it
 * inflates that item's sub menu layout into a shared root, then slides or fades it in; closing
 * slides it out. setCallback links the child BasePaintMenu to this bar, so it must run before the
 * lock, hide-select and icon methods, because it is the only place paintMenu is set. The menu
 * forwards item clicks to showSubMenu and hideSubMenu, and subclasses supply ids, layouts and
 * reactions through the abstract hooks. Two idle flags mark running animations so the menu can
 * ignore taps until they end.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.editor.decor.BasePaintUiController;
import callback.EditorUiCallback;
import callback.PaintBarListener;
import callback.PaintMenuOwner;
import animation.ViewAnimator;
import util.DisplayHelper;
import util.ScreenShotLog;

public abstract class BasePaintBar extends LinearLayout implements PaintBarListener, View.OnClickListener, PaintMenuOwner {

    private static final String TAG = "BasePaintBar";

    /**
     * Five stroke level view ids, package-visible for subclasses; the icon array below lists five
     * entries in the same numbered order.
     */
    static final int[] strokeLevelIds = new int[]{R.id.storke_level_1, R.id.storke_level_2,
            R.id.storke_level_3, R.id.storke_level_4, R.id.storke_level_5};

    static final int[] strokeLevelIcons = new int[]{R.drawable.ic_menu_edit_stroke_1,
            R.drawable.ic_menu_edit_stroke_2, R.drawable.ic_menu_edit_stroke_3,
            R.drawable.ic_menu_edit_stroke_4, R.drawable.ic_menu_edit_stroke_5};

    /**
     * Cleared just before a show animation starts; isAnimating reports true while this or
     * subMenuIdle is false.
     */
    boolean menuIdle = true;

    /**
     * Cleared when hideSubMenu starts a hide animation.
     */
    boolean subMenuIdle = true;

    protected BasePaintMenu paintMenu;

    private final LayoutInflater inflater;

    private EditorUiCallback callback;

    /**
     * Set by lockClicks; while true, onClick drops clicks on sub menu items.
     */
    private boolean clicksLocked = false;

    public BasePaintBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept so showSubMenu can inflate sub menu layouts.
        inflater = context.getSystemService(LayoutInflater.class);
    }

    /**
     * The show animation of a sub menu has ended.
     */
    static void refreshPaintBar(BasePaintBar paintBar) {
        paintBar.menuIdle = true;
    }

    /**
     * The hide animation of a sub menu has ended; the sub menu is removed right after.
     */
    static void updateBeforeRemove(BasePaintBar paintBar) {
        paintBar.subMenuIdle = true;
    }

    public final void setCallback(EditorUiCallback callback) {
        this.callback = callback;
        View menu = findViewById(R.id.paint_menu);
        // A view with id paint_menu that is not a BasePaintMenu leaves paintMenu null and skips
        // onPaintMenuReady.
        if (menu instanceof BasePaintMenu) {
            paintMenu = (BasePaintMenu) menu;
            if (paintMenu == null) {
                ScreenShotLog.logWarn(TAG, "updatePaintMenuLayoutParams invalid.");
            } else if (DisplayHelper.isCurvedSideDisplay()) {
                Rect safeInset = DisplayHelper.getDisplaySafeInsets();
                if (DisplayHelper.isPortrait(getContext())) {
                    paintMenu.setPadding(paintMenu.getPaddingLeft() + safeInset.left,
                            paintMenu.getPaddingTop(),
                            paintMenu.getPaddingRight() + safeInset.right,
                            paintMenu.getPaddingBottom());
                } else {
                    paintMenu.setPadding(paintMenu.getPaddingLeft(),
                            paintMenu.getPaddingTop(),
                            paintMenu.getPaddingRight(),
                            paintMenu.getPaddingBottom() + safeInset.left);
                }
            }
            // Both links point at this bar: the menu checks isAnimating through the owner and
            // opens sub menus through the bar.
            paintMenu.setPaintBar(this);
            paintMenu.setPaintBarOwner(this);
            onPaintMenuReady();
        }
    }

    /**
     * Locks clicks on sub menu items here and on items in the menu.
     */
    public final void lockClicks() {
        clicksLocked = true;
        paintMenu.lock();
    }

    public final void unlockClicks() {
        clicksLocked = false;
        paintMenu.unlock();
    }

    public final boolean isAnimating() {
        return !menuIdle || !subMenuIdle;
    }

    /**
     * Closes the open sub menu by replaying a click on the selected item, which the menu treats as
     * a second tap: it deselects the item and hides the sub menu. The id must be above zero, so
     * View.NO_ID (-1) skips this. The replayed click is ignored while the menu is locked or an
     * animation runs.
     */
    public final void hideSelectMenu() {
        int lastSelected = paintMenu.getSelectedId();
        if (lastSelected > 0) {
            View selectedMenu = findViewById(lastSelected);
            if (selectedMenu != null) {
                paintMenu.onClick(selectedMenu);
                ScreenShotLog.logDebug(TAG, "hideSelectMenu onClick. menuId:" + lastSelected);
            }
        }
    }

    public final void showSubMenu(int menuId, boolean needDelay) {
        // The subclass learns the id first; if its selected id then equals menuId, the method
        // returns before inflating anything.
        onMenuIdSelected(menuId);
        if (menuId == getSelectedMenuId()) {
            return;
        }
        LinearLayout subMenuRoot = null;
        View view = findViewById(R.id.paint_sub_menu_root);
        if (view instanceof LinearLayout) {
            subMenuRoot = (LinearLayout) view;
        }
        if (subMenuRoot == null) {
            return;
        }

        // add layout to root
        View subView = inflater.inflate(getSubMenuLayoutId(menuId), subMenuRoot, true);
        // With attachToRoot true, inflate returns subMenuRoot itself, so applyBigModeLayout
        // receives the root container, not only the new layout.
        if (subView == null) {
            ScreenShotLog.logWarn(TAG, "updateChildMenuLayoutParams invalid.");
        } else if (menuId == R.id.general_id_brush_color
                || menuId == R.id.general_id_mosaic) {
            // Big mode layout applies only to the brush color and mosaic sub menus, on a curved
            // side display in landscape.
            boolean isPortrait = DisplayHelper.isPortrait(getContext());
            if (DisplayHelper.isCurvedSideDisplay()
                    && !isPortrait
                    && DisplayHelper.isDisplayBigMode(getContext(), isPortrait)) {
                ScreenShotLog.logDebug(TAG, "updateChildMenuLayoutParams display big mode update.");
                applyBigModeLayout(subView);
            }
        }

        // set on click listener
        int[] subItems = getSubMenuIds(menuId);
        // Each listed id must exist in this bar's views, because the findViewById result is used
        // directly; these clicks reach onClick below.
        if (subItems != null) {
            for (int subItem : subItems) {
                findViewById(subItem).setOnClickListener(this);
            }
        }
        onSubMenuShown(menuId);
        // start show animation
        menuIdle = false;
        // The menu passes needDelay true when switching from one item to another; the sub menu
        // then fades in instead of sliding.
        if (needDelay) {
            View animView = findViewById(getSubMenuViewId(menuId));
            ViewAnimator.animateFade(animView, 1,
                    200, 200, new PaintBarRefreshCallback(this));
        } else {
            // The slide distance is the sub menu height, negated in RTL landscape; for example 120
            // px becomes -120.
            int offset = getContext().getResources().getDimensionPixelSize(
                    R.dimen.editor_menu_sub_height);
            boolean isPortrait = getContext().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            if (DisplayHelper.isRtlLayout() && !isPortrait) {
                offset = -offset;
            }
            View animView = findViewById(getSubMenuViewId(menuId));
            ViewAnimator.animateSlide(animView, 1, offset,
                    isPortrait, new PaintBarUpdateCallback(this));
        }

        // The callback is cast to BasePaintUiController, so setCallback must receive that type.
        if (callback != null) {
            ((BasePaintUiController) callback).onSubMenuShow();
        }
    }

    /**
     * Starts the slide-out for menuId's sub menu. It is skipped when the subclass reports menuId
     * as its selected id, or when the root or the sub menu view is absent. The root and the sub
     * menu go to the callback that ends the animation.
     */
    public final void hideSubMenu(int menuId) {
        if (menuId == getSelectedMenuId()) {
            return;
        }
        LinearLayout subMenuRoot = null;
        View view = findViewById(R.id.paint_sub_menu_root);
        if (view instanceof LinearLayout) {
            subMenuRoot = (LinearLayout) view;
        }
        View subMenu = findViewById(getSubMenuViewId(menuId));
        if (subMenuRoot == null || subMenu == null) {
            return;
        }
        subMenuIdle = false;
        // start hide animation
        int offset = getContext().getResources().getDimensionPixelSize(
                R.dimen.editor_menu_sub_height);
        boolean isPortrait = getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        if (DisplayHelper.isRtlLayout() && !isPortrait) {
            offset = -offset;
        }
        View animView = findViewById(getSubMenuViewId(menuId));
        ViewAnimator.animateSlide(animView, 2, offset,
                isPortrait, new PaintBarRemoveCallback(this, subMenuRoot, subMenu));

        if (callback != null) {
            ((BasePaintUiController) callback).onSubMenuHide();
        }
    }

    protected abstract void onMenuIdSelected(int menuId);

    protected abstract void onMenuItemSelected(View view);

    protected abstract int getSelectedMenuId();

    protected abstract int getSubMenuViewId(int menuId);

    protected abstract int[] getSubMenuIds(int menuId);

    protected abstract int getSubMenuLayoutId(int menuId);

    protected abstract void applyBigModeLayout(View root);

    protected abstract void onSubMenuShown(int menuId);

    protected abstract void onPaintMenuReady();

    /**
     * Handles clicks on sub menu items registered in showSubMenu and passes them to the subclass
     * unless clicks are locked.
     */
    @Override
    public final void onClick(View v) {
        if (v == null || clicksLocked) {
            return;
        }
        onMenuItemSelected(v);
    }

    /**
     * Looks up the item inside paintMenu, then the image view inside it; returns silently if the
     * item is not a LinearLayout or has no such image.
     */
    protected final void setMenuIcon(int menuId, int iconImageId, int iconId) {
        View menu = paintMenu.findViewById(menuId);
        if (!(menu instanceof LinearLayout)) {
            return;
        }
        HwImageView icon = ((LinearLayout) menu).findViewById(iconImageId);
        if (icon != null) {
            icon.setImageDrawable(getResources().getDrawable(iconId));
        }
    }

    /**
     * Consumes every touch so it never reaches views beneath the bar.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // do nothing, never dispatch to other layers
        return true;
    }
}
