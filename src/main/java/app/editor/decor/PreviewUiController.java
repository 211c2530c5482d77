/*
 * Controls the preview editor's menu bar of mosaic, brush and eraser items. updateBottomBar shows
 * only the items that have a preview state and wires them to the state's click listener.
 * selectMenuItem keeps one item highlighted and reports the choice. showControls posts an
 * IconClickRunnable that touches the first available item. The selected id and crop mode are saved
 * to the state store after inflation and restored before the next inflation, so they survive when
 * the controls are rebuilt.
 */
package app.editor.decor;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import callback.ThemeColors;
import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.state.PreviewState;
import com.hihonor.screenshot.editor.tools.EditorTools;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.ui.BaseEditorView;
import com.hihonor.screenshot.editor.ui.EditorHeadGroupView;
import util.BigDataReporter;
import util.ScreenShotLog;
import util.DisplayHelper;

public final class PreviewUiController extends EditorUiController {
    /**
     * View id of each menu item, shared by all instances and read by IconClickRunnable; only the
     * keys are used, and SparseArray returns them in ascending id order.
     */
    static final SparseArray<ThemeColors> menuItems = new SparseArray<>();

    final PreviewState previewState;
    /**
     * View id of the highlighted item; -1 means none.
     */
    private int selectedMenuId = -1;

    public PreviewUiController(Context context, ViewGroup parentView, PreviewState state, BaseEditorView editorView) {
        super(context, parentView, state, editorView);
        this.previewState = state;
    }

    @Override
    protected void onInflateControls() {
    }

    @Override
    protected void onPreInflate() {
        // Restores the values that onPostInflate saved; a saved -1 gives a null view, because
        // findViewById returns null for View.NO_ID.
        int position = (int) mStateStore.get("menu_select_index");
        previewState.onPreviewTouch(mControlsView.findViewById(position), false);
        if (EditorUiController.getShapeSwitchView() != null) {
            EditorUtils.CropMode cropMode = (EditorUtils.CropMode) mStateStore.get("crop_mode_type");
            EditorUiController.getShapeSwitchView().setCropMode(cropMode);
        }
    }

    @Override
    protected void onPostInflate() {
        mStateStore.put(this.selectedMenuId, "menu_select_index");
        mStateStore.put(EditorTools.getCropMode(), "crop_mode_type");
    }

    @Override
    public void showControls() {
        ScreenShotLog.logInfo("PreviewUiController", "PreviewUiController show enter.");
        // Only the first call inflates, refreshes the state and clears the selection;
        // selectMenuItem(null, false) does nothing if nothing was selected yet.
        if (this.mControlsView == null) {
            super.showControls();
            previewState.refresh();
            selectMenuItem(null, false);
        }
        // Runs on every call; the post defers the icon touch until the UI thread has finished its
        // current work.
        previewState.releaseRenderer();
        mControlsView.post(new IconClickRunnable(this));
    }

    @Override
    public void onTeardown() {
    }

    @Override
    public void updateContainerLayoutParams() {
        View view = mControlsView;
        if (view == null) {
            return;
        }
        // Only RelativeLayout params are adjusted, zeroing the side margins and the bottom
        // padding; other parent layouts keep their values.
        ViewGroup.LayoutParams layoutParams = mControlsView.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            rLayoutParams.leftMargin = 0;
            rLayoutParams.rightMargin = 0;
            mControlsView.setLayoutParams(rLayoutParams);
            View view2 = mControlsView;
            view2.setPadding(view2.getPaddingLeft(), mControlsView.getPaddingTop(), mControlsView.getPaddingRight(), 0);
        }
        View view3 = this.mFootGroupRoot;
        if (view3 == null) {
            ScreenShotLog.logWarn("EditorUiController",
                    new StringBuilder("updateFootLayoutParams root = ").append(this.mFootGroupRoot).toString());
            return;
        }
        View view4 = view3.findViewById(R.id.screenshots_controls);
        // On curved-edge screens the controls are padded by the display safe insets: in portrait
        // the left and right insets are added to the side padding, otherwise the left inset is
        // added to the bottom padding.
        if (view4 != null && DisplayHelper.isCurvedSideDisplay()) {
            Rect rect = DisplayHelper.getDisplaySafeInsets();
            if (DisplayHelper.isPortrait(this.mContext)) {
                view4.setPadding(view4.getPaddingLeft() + rect.left, view4.getPaddingTop(), view4.getPaddingRight() + rect.right, view4.getPaddingBottom());
            } else {
                view4.setPadding(view4.getPaddingLeft(), view4.getPaddingTop(), view4.getPaddingRight(), view4.getPaddingBottom() + rect.left);
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return this.mMenuBarHeight;
    }

    @Override
    protected int getFootLayoutRes() {
        return R.layout.screenshots_foot_bar;
    }

    @Override
    public void setCaseMode(boolean z) {
        View view = mControlsView;
        if (view == null) {
            return;
        }
        // findViewById with -1 returns null, so nothing changes while no item is selected; z true
        // clears the highlight and false restores it.
        View findViewById = view.findViewById(this.selectedMenuId);
        if (findViewById != null) {
            findViewById.setSelected(!z);
        }
    }

    @Override
    public Rect getSafeArea() {
        // Builds insets, not coordinates: each side gets its base margin plus one margin_16dp step
        // when its condition holds. For example, with a 24 px right margin, a 48 px margin_16dp
        // and a left notch, right is 72.
        int marginPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_16dp);
        int rightOffset = mContext.getResources().getDimensionPixelSize(R.dimen.editor_image_right_margin);
        if (DisplayHelper.isLeftNotchPadding(mContext)) {
            rightOffset += marginPadding;
        }
        int leftOffset = mContext.getResources().getDimensionPixelSize(R.dimen.editor_image_left_margin);
        if (DisplayHelper.isLeftRoundCorner(mContext)) {
            leftOffset += marginPadding;
        }
        int bottomOffset = mContext.getResources().getDimensionPixelSize(R.dimen.editor_image_bottom_margin);
        if (DisplayHelper.isPortraitWithoutNavBar(mContext)) {
            bottomOffset += marginPadding;
        }
        int topOffset = mContext.getResources().getDimensionPixelSize(R.dimen.editor_image_top_margin);
        // The expanded scale hint needs room at the top, so its maximum text height is added to
        // the top inset.
        if (EditorHeadGroupView.isHintExpanded()) {
            topOffset += mContext.getResources().getDimensionPixelSize(R.dimen.editor_scale_hint_text_max);
            ScreenShotLog.logInfo("PreviewUiController",
                    new StringBuilder("getRendorExtraMargin:").append(EditorHeadGroupView.isHintExpanded())
                    .append(" marginTop:").append(topOffset).toString());
        }
        return new Rect(leftOffset, topOffset, rightOffset, bottomOffset);
    }

    @Override
    protected void updateBottomBar() {
        super.updateBottomBar();
        // Items without a preview state are set GONE and get a null listener, which also removes
        // any listener set earlier.
        int menuSize = menuItems.size();
        for (int i = 0; i < menuSize; i++) {
            int menuItemId = menuItems.keyAt(i);
            View menuView = mControlsView.findViewById(menuItemId);
            View.OnClickListener clickListener = null;
            if (this.previewState.getPreviewStates().get(menuItemId) != null) {
                menuView.setVisibility(0);
                clickListener = this.previewState.getClickListener();
            } else {
                menuView.setVisibility(8);
            }
            menuView.setOnClickListener(clickListener);
        }
        // Re-reads the selected id from the state store, falling back to -1, and stamps the
        // state's last click time with the current time.
        this.selectedMenuId = ((Integer) mStateStore.getOrDefault(-1)).intValue();
        this.previewState.setLastClickTime(System.currentTimeMillis());
    }

    /**
     * Highlights the registered item whose id matches view and clears all the others. It returns
     * false with no change when that id is already selected and z2 is false. A null view clears
     * every item. For example, choosing the eraser while the brush is selected clears the brush,
     * highlights the eraser, reports 35 and returns true.
     */
    public boolean selectMenuItem(View view, boolean z2) {
        int viewId;
        if (view == null) {
            viewId = -1;
        } else {
            viewId = view.getId();
        }
        if (this.selectedMenuId == viewId && !z2) {
            return false;
        }
        this.selectedMenuId = viewId;
        int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            int viewId2 = menuItems.keyAt(i);
            // An id that is not registered still becomes selectedMenuId but highlights nothing.
            if (viewId2 == viewId && view != null) {
                view.setSelected(true);
                if (viewId2 != R.id.editor_menu_brush) {
                    if (viewId2 != R.id.editor_menu_eraser) {
                        if (viewId2 == R.id.editor_menu_mosaic) {
                            BigDataReporter.report(this.mContext, 30);
                        }
                    } else {
                        BigDataReporter.report(this.mContext, 35);
                    }
                } else {
                    BigDataReporter.report(this.mContext, 23);
                }
            } else {
                View targetView = mControlsView.findViewById(viewId2);
                if (targetView != null) {
                    targetView.setSelected(false);
                }
            }
        }
        return true;
    }

    static {
        EditorTools.getMosaicDrawableId();
        EditorTools.getMosaicDrawableId();
        // Registers the three menu items; only their id keys are used by this class.
        menuItems.put(R.id.editor_menu_mosaic, new ThemeColors());
        EditorTools.getBrushDrawableId();
        EditorTools.getBrushDrawableId();
        menuItems.put(R.id.editor_menu_brush, new ThemeColors());
        menuItems.put(R.id.editor_menu_eraser, new ThemeColors());
    }
}
