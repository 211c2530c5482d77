/*
 * A row of paint menu items that tracks the one selected item and tells the linked BasePaintBar to
 * open or close the matching sub menu. selectedId holds that item's view id, or View.NO_ID when
 * none is selected. Clicks are ignored while the menu is locked or while the owning bar reports an
 * animation.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import callback.PaintBarListener;
import callback.PaintMenuOwner;

public abstract class BasePaintMenu extends LinearLayout implements View.OnClickListener {

    private PaintBarListener paintBar;

    /**
     * View.NO_ID means no sub menu is open; any other value is the id of the selected item view.
     */
    private int selectedId = View.NO_ID;

    private boolean locked = false;

    private PaintMenuOwner paintBarOwner;

    public BasePaintMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        new SparseArray<>();
    }

    protected void onInit() {
    }

    public final int getSelectedId() {
        return selectedId;
    }

    public final void lock() {
        locked = true;
    }

    public final void setPaintBarOwner(BasePaintBar paintBarOwner) {
        this.paintBarOwner = paintBarOwner;
    }

    public final void setPaintBar(BasePaintBar paintBar) {
        this.paintBar = paintBar;
    }

    public final void unlock() {
        locked = false;
    }

    @Override
    public void onClick(View v) {
        // Dropping taps during animations keeps a second show or hide from starting before the
        // first finishes.
        if ((paintBarOwner != null && ((BasePaintBar) paintBarOwner).isAnimating()) || locked) {
            return;
        }
        if (v == null) {
            return;
        }
        int menuId = v.getId();
        if (selectedId == View.NO_ID) {
            // first menu click, show this sub menu
            v.setSelected(true);
            selectedId = menuId;
            if (paintBar != null) {
                ((BasePaintBar) paintBar).showSubMenu(menuId, false);
            }
        } else if (menuId == selectedId) {
            // selected again, close this sub menu and reset id
            v.setSelected(false);
            selectedId = View.NO_ID;
            if (paintBar != null) {
                ((BasePaintBar) paintBar).hideSubMenu(menuId);
            }
        } else {
            // selected another menu above current, close current menu and show the selected
            View lastView = findViewById(selectedId);
            lastView.setSelected(false);
            v.setSelected(true);

            // Switching items: the old sub menu hides first, then the new one shows. For example,
            // going from item A to B hides A, then shows B with needDelay true unless the bar's
            // selected id still equals A.
            int lastSelected = selectedId;
            selectedId = menuId;

            if (paintBar != null) {
                BasePaintBar bar = (BasePaintBar) paintBar;
                bar.hideSubMenu(lastSelected);
                bar.showSubMenu(menuId, lastSelected != bar.getSelectedMenuId());
            }
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        onInit();
    }
}
