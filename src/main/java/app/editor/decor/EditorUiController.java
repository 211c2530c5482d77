/*
 * Builds and maintains the screenshot editor's controls: it inflates a shared controls layout into
 * a parent view, wires up the head group, toolbar, shape switch and a foot bar that subclasses
 * supply, and turns clicks into Action values sent to the ActionListener it was given. showControls must
 * run before most other methods, because they read mControlsView, mHeadGroup, mToolbar and
 * mFootGroupRoot, which it sets. Margins and paddings are recomputed from DisplayHelper's
 * orientation, notch, cutout and inset queries, both when window insets arrive and in
 * reloadLayout. The shape switch view and the orientation flag are static, so every controller
 * instance reads and writes the same ones.
 */
package app.editor.decor;

import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.screenshot.PhotoEditorActivity;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.actionbar.MenuActionItem;
import com.hihonor.screenshot.actionbar.SimpleActionItem;
import com.hihonor.screenshot.editor.state.EditorState;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.EditorUtils.CropMode;
import com.hihonor.screenshot.editor.ui.BaseEditorView;
import com.hihonor.screenshot.editor.ui.EditorHeadGroupView;
import com.hihonor.screenshot.editor.ui.ScreenShotsEditorView;
import com.hihonor.screenshot.editor.ui.ShapeChangeCroupView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import app.magictext.MagicTextController;
import app.compat.StringUtils;
import app.screenshot.StringBuilderLogger;
import app.screenshot.LogHelper;
import app.screenshot.ParallelSpaceManager;
import util.DisplayHelper;
import util.NavigationBarUtil;
import util.ScreenShotLog;
import util.Utils;
import util.MapCollector;
import contract.EditorHost;
import z0.UndoRedoState;

/**
 * Subclasses must supply getLayoutRes, getSafeArea and onTeardown. They may also override the
 * inflate hooks, getFootLayoutRes and onDrawingModeChanged.
 */
public abstract class EditorUiController
        implements View.OnClickListener, ActionHandler, EditorLifecycleListener {
    /**
     * One interpolator is shared by all instances; it drives the fade-in that
     * changeEditToolsContainerState starts.
     */
    private static final PathInterpolator mInterpolator =
            new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Set from outside through setOrientationChanged; while it is true, updateBottomBar does not
     * attach the bottom-bar height listener.
     */
    private static boolean sOrientationChanged;
    /**
     * Static, so it holds whatever the most recent initShapeSwitchView found, null included;
     * refreshShapeSwitch and getShapeSwitchView let other code reach it without a controller.
     */
    private static ShapeChangeCroupView sShapeSwitchView;
    
    /**
     * Receives every Action this controller produces. Several methods also cast it to EditorState
     * to read isShowCaseButton and isOwnPackage, and those casts fail unless it is one.
     */
    protected final ActionListener mActionHandler;
    protected int mMenuBarHeight;
    /**
     * Taken from a PhotoEditorActivity host and null otherwise; when it is null, shape clicks are
     * never blocked and no views are bound to a panel.
     */
    private MagicTextController mPanel;
    protected final LayoutInflater mInflater;
    protected ViewGroup mControlsView;
    protected Context mContext;
    protected ViewGroup mParentView;
    protected final MapCollector mStateHolder;
    private CaseController mHelper;
    protected EditorHost mEditorView;
    protected HwToolbar mToolbar;
    /**
     * Undo/redo state that could not yet be shown on the toolbar, kept until flushPendingState
     * applies it.
     */
    private UndoRedoState mPendingState;
    protected EditorHeadGroupView mHeadGroup;
    protected ViewGroup mFootGroupRoot;
    /**
     * Both items are set by updateBottomBar only when the foot layout contains them;
     * bindUndoRedoState refreshes whichever exist.
     */
    protected MenuActionItem mShareItem;
    protected MenuActionItem mScrollshotItem;

    /**
     * Only a PhotoEditorActivity host supplies the panel and helper, and only PreviewUiController
     * instances announce themselves to a ControllerListener host through onAttach.
     */
    public EditorUiController(
            Context context,
            ViewGroup parentView,
            ActionListener listener,
            BaseEditorView orientationHandler) {
        this.mStateHolder = new MapCollector();
        mContext = context;
        if (mContext instanceof PhotoEditorActivity) {
            mPanel = ((PhotoEditorActivity) mContext).getScrollshotHelper();
            mHelper = ((PhotoEditorActivity) mContext).getEditorController();
        }
        if (mContext instanceof ControllerListener && this instanceof PreviewUiController) {
            ControllerListener controllerListener = (ControllerListener) mContext;
            controllerListener.onAttach(this);
        }
        this.mParentView = parentView;
        mActionHandler = listener;
        mEditorView = orientationHandler;
        mInflater = ((LayoutInflater) mContext.getSystemService(LayoutInflater.class));
        mMenuBarHeight =
                mContext != null
                        ? mContext.getResources().getDimensionPixelSize(R.dimen.editor_menu_bar_height)
                        : 0;
        
    }
    
    /**
     * Enables the toolbar's redo and undo items from the state. It returns false when the toolbar,
     * its menu or either item is missing, and bindUndoRedoState takes that as the signal to keep
     * the state pending.
     */
    private boolean updateUndoRedo(UndoRedoState state) {
        HwToolbar tb = mToolbar;
        if (tb == null) {
            return false;
        }
        Menu menu = tb.getMenu();
        if (menu == null) {
            return false;
        }
        MenuItem redo = menu.findItem(R.id.redo_action);
        if (redo != null) {
            redo.setEnabled(state.canRedo());
        }
        MenuItem undo = menu.findItem(R.id.undo_action);
        if (undo != null) {
            undo.setEnabled(state.canUndo());
        }
        return redo != null && undo != null;
    }
    
    /**
     * Resyncs the shared switch with the current crop mode; it does nothing before any controller
     * has found the switch.
     */
    public static void refreshShapeSwitch() {
        ShapeChangeCroupView view = sShapeSwitchView;
        if (view != null) {
            view.setCropMode(EditorUtils.getCropMode());
        }
    }
    
    /**
     * Positions the shape switch through FrameLayout margins. The top margin is the action bar
     * height plus a gap, plus the hint's maximum height while the scale hint is expanded. For
     * example, an action bar of 56, a gap of 8 and a hint of 24 give a top margin of 88.
     */
    private void updateShapeSwitchLayout() {
        if (mContext == null || sShapeSwitchView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = sShapeSwitchView.getLayoutParams();
        // Only FrameLayout parents are handled; under any other parent the switch stays where the
        // layout put it.
        if (!(lp instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
        int paddingLeft;
        int paddingRight;
        int paddingTop;
        if (DisplayHelper.isPortrait(mContext)) {
            flp.gravity = 8388613;
            Rect safeInset = DisplayHelper.getDisplaySafeInsets();
            // In portrait the horizontal offset goes on the right margin, or on the left one in
            // RTL, and in both cases it adds the right safe inset to the portrait margin.
            if (DisplayHelper.isRtlLayout()) {
                paddingLeft =
                        mContext.getResources().getDimensionPixelSize(R.dimen.editor_switch_bar_port_margin)
                                + safeInset.right;
                paddingRight = 0;
            } else {
                paddingRight =
                        mContext.getResources().getDimensionPixelSize(R.dimen.editor_switch_bar_port_margin)
                                + safeInset.right;
                paddingLeft = 0;
            }
            paddingTop =
                    mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_height)
                            + mContext.getResources().getDimensionPixelSize(
                                    R.dimen.editor_switch_bar_padding_top_action_bar);
        } else {
            // Landscape puts the offset on the opposite side from portrait (left, or right in RTL)
            // and ignores safe insets.
            flp.gravity = 8388611;
            if (DisplayHelper.isRtlLayout()) {
                paddingRight =
                        mContext.getResources().getDimensionPixelSize(R.dimen.editor_switch_bar_port_margin);
                paddingLeft = 0;
            } else {
                paddingLeft =
                        mContext.getResources().getDimensionPixelSize(R.dimen.editor_switch_bar_port_margin);
                paddingRight = 0;
            }
            // The show-case gap replaces the normal one only in landscape; portrait always uses
            // the normal gap.
            if (mActionHandler != null && ((EditorState) mActionHandler).isShowCaseButton()) {
                paddingTop =
                        mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_height)
                                + mContext.getResources().getDimensionPixelSize(
                                        R.dimen.editor_switch_bar_padding_top_action_bar_show_case);
            } else {
                paddingTop =
                        mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_height)
                                + mContext.getResources().getDimensionPixelSize(
                                        R.dimen.editor_switch_bar_padding_top_action_bar);
            }
        }
        // An expanded scale hint pushes the switch down by the hint text's maximum height.
        boolean isHintExpanded = EditorHeadGroupView.isHintExpanded();
        if (isHintExpanded) {
            int offset =
                    mContext.getResources().getDimensionPixelSize(R.dimen.editor_scale_hint_text_max);
            paddingTop = paddingTop + offset;
            ScreenShotLog.logInfo(
                    "EditorUiController",
                    "updateShapeSwitchViewLayout isHintTextExpands offset:"
                            + offset
                            + " marginTop:"
                            + paddingTop);
        }
        flp.setMargins(paddingLeft, paddingTop, paddingRight, 0);
        sShapeSwitchView.setLayoutParams(flp);
    }
    
    /**
     * Sets the parent's LinearLayout margins from the window insets. Portrait clears the sides and
     * reserves the status bar height on top and getNavigationBarHeight at the bottom. Landscape
     * picks one of three cases. With a rotated notch, the left margin keeps the left cutout inset
     * and the navigation bar goes on the right. In a right-notch layout the two are swapped.
     * Otherwise the right margin holds the navigation bar height plus any right cutout inset, for
     * example 48 + 80 = 128.
     */
    public static void applyWindowInsets(EditorUiController editorUiController, WindowInsets windowInsets) {
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (editorUiController.mParentView == null) {
            return;
        }
        ViewGroup.LayoutParams params = editorUiController.mParentView.getLayoutParams();
        if (!(params instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
        if (DisplayHelper.isPortrait(editorUiController.mContext)) {
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            lp.topMargin = DisplayHelper.getStatusBarHeight(editorUiController.mContext);
            lp.bottomMargin = editorUiController.getNavigationBarHeight();
        } else {
            // Both notch branches need a cutout; without one, landscape falls through to the last
            // case.
            if (DisplayHelper.isNotchRotated(editorUiController.mContext) && cutout != null) {
                lp.leftMargin = cutout.getSafeInsetLeft();
                lp.rightMargin = editorUiController.getNavigationBarHeight();
                lp.topMargin = 0;
                lp.bottomMargin = 0;
                StringBuilderLogger.appendAndLog(
                        new StringBuilder("updateParentLayout params.leftMargin:"),
                        lp.leftMargin,
                        "EditorUiController");
            } else if (DisplayHelper.isRightNotchPadding(editorUiController.mContext) && cutout != null) {
                lp.leftMargin = editorUiController.getNavigationBarHeight();
                lp.rightMargin = cutout.getSafeInsetRight();
                lp.topMargin = 0;
                lp.bottomMargin = 0;
                StringBuilderLogger.appendAndLog(
                        new StringBuilder("updateParentLayout params.rightMargin:"),
                        lp.rightMargin,
                        "EditorUiController");
            } else {
                int navigationBarHeight = editorUiController.getNavigationBarHeight();
                if (cutout != null) {
                    navigationBarHeight += cutout.getSafeInsetRight();
                }
                lp.leftMargin = 0;
                lp.rightMargin = navigationBarHeight;
                lp.topMargin = 0;
                lp.bottomMargin = 0;
                StringBuilderLogger.appendAndLog(
                        new StringBuilder("updateParentLayout params.bottomMargin:"),
                        lp.bottomMargin,
                        "EditorUiController");
            }
        }
        // Assigning the params again makes the parent lay itself out with the new margins.
        editorUiController.mParentView.setLayoutParams(lp);
    }
    
    /**
     * Returns the system navigation_bar_height dimension only when DisplayHelper.isNavBarHidden is
     * true and a context exists. In every other case, and when the system has no such dimension
     * (identifier 0), it returns 0.
     */
    private int getNavigationBarHeight() {
        if (!DisplayHelper.isNavBarHidden(mContext)) {
            return 0;
        }
        if (mContext == null) {
            return 0;
        }
        Resources resources = mContext.getResources();
        int identifierRes = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifierRes > 0) {
            return resources.getDimensionPixelSize(identifierRes);
        }
        return 0;
    }
    
    public static ShapeChangeCroupView getShapeSwitchView() {
        return sShapeSwitchView;
    }
    
    /**
     * Looks for the switch inside the inflated controls and stores the result in the static field,
     * overwriting it even with null. The switch is hidden for multi-screenshot sources.
     * updateShapeSwitchLayout then runs in every case and returns early by itself when there is no
     * switch.
     */
    private void initShapeSwitchView() {
        View controlsView = mControlsView;
        if (controlsView == null || mEditorView == null) {
            return;
        }
        if (controlsView != null) {
            sShapeSwitchView = controlsView.findViewById(R.id.editor_shape_switch_layout);
        }
        if (sShapeSwitchView != null) {
            ActionListener listener = mActionHandler;
            sShapeSwitchView.initView(this, listener != null ? ((EditorState) listener).isShowCaseButton() : false);
            if (PhotoEditorActivity.isMultiScreenShotSource()) {
                sShapeSwitchView.setVisibility(View.GONE);
            } else {
                sShapeSwitchView.setVisibility(View.VISIBLE);
            }
        }
        updateShapeSwitchLayout();
    }
    
    /**
     * Every action checked here is logged before the comparison.
     */
    private static boolean isCaseSwitchAction(Action action) {
        ScreenShotLog.logInfo("EditorUiController", "isCaseSwitchAction," + action.toString());
        return action == Action.CASE_SWITCH;
    }
    
    public static void setOrientationChanged(boolean isChanged) {
        sOrientationChanged = isChanged;
    }
    
    /**
     * Applies the held state and clears it whether or not updateUndoRedo succeeds, so this method
     * tries a given state only once.
     */
    public final void flushPendingState() {
        UndoRedoState pendingState = mPendingState;
        if (pendingState != null) {
            updateUndoRedo(pendingState);
            mPendingState = null;
        }
    }
    
    /**
     * Hook run near the end of reloadLayout, after the head and foot bars have been rebuilt.
     */
    protected void onPreInflate() {}
    
    /**
     * Hook run at the start of reloadLayout, before the foot group is cleared.
     */
    protected void onPostInflate() {}
    
    /**
     * The first call inflates and wires everything and registers with MosaicListenerRegistry; later
     * calls reuse the same view and only re-add it if it has been detached. The order matters: the
     * head group must exist before its padding is set, and mControlsView before the shape switch
     * and bottom bar, which both search inside it.
     */
    public void showControls() {
        if (mControlsView == null) {
            MosaicListenerRegistry.getInstance().setListener(this);
            LayoutInflater inflater = mContext.getSystemService(LayoutInflater.class);
            if (inflater == null) {
                return;
            }
            // The subclass hook runs before the controls layout is inflated.
            onInflateControls();
            // Inflated without attaching, so the getParent check below decides when to add it.
            View inflate = inflater.inflate(R.layout.screenshots_editor_controls, mParentView, false);
            if (inflate instanceof ViewGroup) {
                mControlsView = (ViewGroup) inflate;
            }
            mHeadGroup = mControlsView.findViewById(R.id.editor_head_layout);
            mHeadGroup.initView(this);
            updateHeadGroupPadding();
            mToolbar = (HwToolbar) mControlsView.findViewById(R.id.hw_toolbar);
            // Only a PhotoEditorActivity host takes the toolbar as its action bar, with the up
            // arrow shown and an empty title.
            if (mContext instanceof PhotoEditorActivity) {
                Activity activity = (Activity) mContext;
                activity.setActionBar(mToolbar);
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle("");
                }
            }
            initShapeSwitchView();
            updateBottomBar();
        }
        if (mControlsView.getParent() == null) {
            mParentView.addView(mControlsView);
        }
        updateContainerLayoutParams();
    }
    
    /**
     * Adjusts only RelativeLayout params: the right margin is cleared, and the bottom margin
     * reserves the navigation bar in folded mode and is 0 otherwise.
     */
    public void updateContainerLayoutParams() {
        if (mControlsView == null) {
            return;
        }
        ViewGroup.LayoutParams params = mControlsView.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
            layoutParams.rightMargin = 0;
            if (Utils.isInFoldedMode()) {
                layoutParams.bottomMargin = NavigationBarUtil.getNavBarHeight();
            } else {
                layoutParams.bottomMargin = 0;
            }
            mControlsView.setLayoutParams(layoutParams);
        }
        // The switch's top margin depends on the hint, so it is recomputed whenever the hint is
        // expanded.
        boolean isHintExpanded = EditorHeadGroupView.isHintExpanded();
        if (isHintExpanded) {
            ScreenShotLog.logInfo(
                    "EditorUiController", "updateContainerLayoutParams updateShapeSwitchViewLayout");
            updateShapeSwitchLayout();
        }
    }
    
    /**
     * Later setPadding calls overwrite earlier ones, so order matters: a left round corner wins
     * over a left notch, and a portrait display without curved sides always ends with zero
     * padding. On curved displays, portrait pads the head group by the side safe insets, while
     * landscape pushes the whole controls view down by the left inset.
     */
    public final void updateHeadGroupPadding() {
        if (mHeadGroup == null) {
            return;
        }
        if (DisplayHelper.isCurvedSideDisplay()) {
            Rect safeInset = DisplayHelper.getDisplaySafeInsets();
            if (NavigationBarUtil.isPortrait()) {
                mHeadGroup.setPadding(safeInset.left, 0, safeInset.right, 0);
                if (mControlsView != null) {
                    mControlsView.setPadding(
                            mControlsView.getPaddingLeft(),
                            0,
                            mControlsView.getPaddingRight(),
                            mControlsView.getPaddingBottom());
                }
            } else if (mControlsView != null) {
                mControlsView.setPadding(0, safeInset.left, 0, 0);
            }
        }
        int paddingLength = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_16dp);
        if (DisplayHelper.isLeftNotchPadding(mContext)) {
            mHeadGroup.setPadding(0, 0, paddingLength, 0);
        }
        if (DisplayHelper.isLeftRoundCorner(mContext)) {
            mHeadGroup.setPadding(paddingLength, 0, 0, 0);
        }
        if (!DisplayHelper.isCurvedSideDisplay() && DisplayHelper.isPortrait(mContext)) {
            mHeadGroup.setPadding(0, 0, 0, 0);
        }
        // The scale hint is shown only when the handler reports its own package.
        if (((EditorState) mActionHandler).isOwnPackage()) {
            mHeadGroup.setScaleHintVisible(true);
        } else {
            mHeadGroup.setScaleHintVisible(false);
        }
    }
    
    /**
     * Does nothing without a parent; setParentView calls it again for each new parent.
     */
    public final void installInsetsListener() {
        ViewGroup parentView = mParentView;
        if (parentView == null) {
            return;
        }
        parentView.setOnApplyWindowInsetsListener(new WindowInsetsListener(this));
    }
    
    public final void setParentView(RelativeLayout parentView) {
        mParentView = parentView;
        installInsetsListener();
    }
    
    protected void onDrawingModeChanged(boolean caseMode) {}
    
    /**
     * The subclass hook runs first. The switch is updated only while it is visible: it shows the
     * case item in case mode and the current crop mode otherwise.
     */
    public void setCaseMode(boolean mode) {
        onDrawingModeChanged(mode);
        if (sShapeSwitchView != null && sShapeSwitchView.getVisibility() == View.VISIBLE) {
            ShapeChangeCroupView view = sShapeSwitchView;
            if (mode) {
                view.setShapeItemActivated(Action.CASE);
            } else {
                view.setCropMode(EditorUtils.getCropMode());
            }
        }
    }
    
    /**
     * Ignored until showControls has created the head group. The state is kept when the toolbar
     * items are not ready, and it also replaces any state already kept, so flushPendingState
     * applies the newest one. Share is refreshed, scrollshot is enabled only on large screens
     * outside OOBE mode, and the switch resyncs with the crop mode.
     */
    public final void bindUndoRedoState(UndoRedoState possibleState) {
        if (mHeadGroup != null && possibleState != null) {
            if (!updateUndoRedo(possibleState) || mPendingState != null) {
                mPendingState = possibleState;
            }
            MenuActionItem menuActionItem = mShareItem;
            if (menuActionItem != null) {
                menuActionItem.refreshAction(Action.SHARE);
            }
            MenuActionItem menuActionItem2 = mScrollshotItem;
            if (menuActionItem2 != null) {
                menuActionItem2.setActionEnabled(
                        Action.SCROLLSHOT,
                        Utils.isOobeMode(mContext) ? false : Utils.isLargeScreenDevice(mContext));
            }
            ShapeChangeCroupView switchView = sShapeSwitchView;
            if (switchView != null) {
                switchView.setCropMode(EditorUtils.getCropMode());
            }
        }
    }
    
    /**
     * Id 0 hides every ScreenShotsEditorView child and fades the last child in from alpha 0 over
     * 200 ms after a 30 ms delay. Any other id makes those children visible, and id 1 also shows
     * the controls and then unregisters from MosaicListenerRegistry.
     */
    public final void changeEditToolsContainerState(int id) {
        LogHelper.logWithValue("changeEditToolsContainerState\u05b4:", id, "EditorUiController");
        int visible = id == 0 ? View.INVISIBLE : View.VISIBLE;
        if (mParentView == null || mParentView.getChildCount() <= 0) {
            return;
        }
        for (int i2 = 0; i2 < mParentView.getChildCount(); i2++) {
            if (mParentView.getChildAt(i2) instanceof ScreenShotsEditorView) {
                mParentView.getChildAt(i2).setVisibility(visible);
            }
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        if (id == 0) {
            // The last child starts fully transparent, and AlphaAnimationListener receives each
            // animated value from 0 to 1.
            mParentView.getChildAt(mParentView.getChildCount() - 1).setAlpha(0.0f);
            valueAnimator.setDuration(200L);
            valueAnimator.setStartDelay(30L);
            valueAnimator.setInterpolator(mInterpolator);
            valueAnimator.addUpdateListener(new AlphaAnimationListener(this));
            valueAnimator.start();
        } else if (valueAnimator.isRunning()) {
            valueAnimator.end();
        }
        if (id == 1) {
            showControls();
            MosaicListenerRegistry.getInstance().clearListener(this);
        }
    }
    
    public final CaseController getHelper() {
        return mHelper;
    }
    
    protected void onInflateControls() {}
    
    protected int getFootLayoutRes() {
        return 0;
    }
    
    public abstract int getLayoutRes();
    
    /**
     * These dimension getters return 0 when no context is set.
     */
    public final int getMenuBarWidth() {
        if (mContext != null) {
            return mContext.getResources().getDimensionPixelSize(R.dimen.editor_menu_bar_width);
        }
        return 0;
    }
    
    public abstract Rect getSafeArea();
    
    public final int getSubMenuHeight() {
        if (mContext != null) {
            return mContext.getResources().getDimensionPixelSize(R.dimen.editor_menu_sub_height);
        }
        return 0;
    }
    
    public final int getSubMenuWidth() {
        if (mContext != null) {
            return mContext.getResources().getDimensionPixelSize(R.dimen.editor_menu_sub_width);
        }
        return 0;
    }
    
    /**
     * Menu items forward their action directly, while simple items also drive the shape switch and
     * the panel. In both cases Back is sent as Action.NO.
     */
    @Override
    public final void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v instanceof MenuActionItem && mActionHandler != null) {
            Action action = ((MenuActionItem) v).getAction();
            if (action == Action.BACK) {
                mActionHandler.onAction(Action.NO);
            } else {
                mActionHandler.onAction(action);
            }
        }
        if (v instanceof SimpleActionItem && mActionHandler != null) {
            Action action = ((SimpleActionItem) v).getAction();
            boolean isClickCase =
                    action == Action.SHAPE_DEFAULT
                            || action == Action.SHAPE_SQUARE
                            || action == Action.SHAPE_CIRCLE
                            || action == Action.SHAPE_HEART
                            || action == Action.CASE_SWITCH;
            if (action == Action.BACK) {
                mActionHandler.onAction(Action.NO);
            } else {
                // While the panel is busy, shape and case-switch clicks are dropped entirely,
                // before the handler or the panel hears of them.
                if (isClickCase) {
                    if (mPanel != null && mPanel.isBusy()) {
                        return;
                    }
                    CropMode cropMode = EditorUtils.getCropMode();
                    // The switch highlights a shape only for shape actions and only outside case
                    // crop mode; a case switch clears the event badge instead.
                    if (!(sShapeSwitchView == null
                            || isCaseSwitchAction(action)
                            || cropMode == CropMode.CASE)) {
                        sShapeSwitchView.setShapeItemActivated(action);
                    }
                    if (!(sShapeSwitchView == null
                            || !isCaseSwitchAction(action))) {
                        sShapeSwitchView.hideEventBadge();
                    }
                }
                mActionHandler.onAction(action);
            }
            // The panel is notified for every simple action, including back
            if (mPanel != null) {
                // The flag is true for square, circle, oval and case switch, and false for the
                // default shape and every other action.
                mPanel.setAction(
                        action,
                        isClickCase
                                && action != Action.SHAPE_DEFAULT);
            }
        }
    }
    
    public abstract void onTeardown();
    
    /**
     * Picks the portrait or landscape foot bar according to mEditorView, which must be a
     * BaseEditorView. It then inflates the subclass foot layout into that bar; a zero layout
     * leaves the bar visible and skips everything else. In OOBE mode share and scrollshot are
     * disabled, lose their background and get no click listener.
     */
    protected void updateBottomBar() {
        View bottomBarView;
        if (((BaseEditorView) mEditorView).isPortrait()) {
            bottomBarView = mControlsView.findViewById(R.id.editor_foot_bar_port);
        } else {
            bottomBarView = mControlsView.findViewById(R.id.editor_foot_bar_land);
        }
        if (bottomBarView instanceof ViewGroup) {
            mFootGroupRoot = (ViewGroup) bottomBarView;
            mFootGroupRoot.setVisibility(View.VISIBLE);
        }
        if (mFootGroupRoot == null) {
            return;
        }
        if (getFootLayoutRes() == 0) {
            return;
        }
        // The layout is attached to the foot root as it is inflated, so the root must be empty
        // first; reloadLayout clears it before calling this method.
        mInflater.inflate(getFootLayoutRes(), mFootGroupRoot, true);
        View shareActionView = mFootGroupRoot.findViewById(R.id.share_action);
        if (shareActionView instanceof MenuActionItem) {
            mShareItem = (MenuActionItem) shareActionView;
            mShareItem.initView();
            if (Utils.isOobeMode(mContext)) {
                mShareItem.setActionEnabled(Action.SHARE, false);
                mShareItem.setBackground(null);
            } else {
                mShareItem.enableAction(Action.SHARE);
                mShareItem.setOnClickListener(this);
            }
        }
        View scrollshotActionView = mFootGroupRoot.findViewById(R.id.scrollshot_action);
        if (scrollshotActionView instanceof MenuActionItem) {
            mScrollshotItem = (MenuActionItem) scrollshotActionView;
            mScrollshotItem.initView();
            if (Utils.isOobeMode(mContext)) {
                mScrollshotItem.setActionEnabled(Action.SCROLLSHOT, false);
                mScrollshotItem.setBackground(null);
            } else {
                // Outside OOBE mode scrollshot always gets a click listener but is enabled only on
                // large screens.
                mScrollshotItem.setActionEnabled(Action.SCROLLSHOT, Utils.isLargeScreenDevice(mContext));
                mScrollshotItem.setOnClickListener(this);
            }
        }
        View scrollshotGroup = mFootGroupRoot.findViewById(R.id.scrollshot_action_group);
        if (scrollshotGroup != null) {
            scrollshotGroup.setVisibility(View.VISIBLE);
            HwTextView scrollshotText = mFootGroupRoot.findViewById(R.id.scrollshot_action_text);
            LinearLayout.LayoutParams lpOften = (LinearLayout.LayoutParams) scrollshotGroup.getLayoutParams();
            float weight;
            // A label of 23 or more characters widens the scrollshot group to weight 1.5; for
            // example, 25 characters give 1.5 and 10 give 1.0.
            if (scrollshotText != null
                    && scrollshotText.getText() != null
                    && scrollshotText.getText().length() >= 23) {
                ScreenShotLog.logInfo("EditorUiController", "Set weight to 1.5!");
                weight = 1.5f;
            } else {
                weight = 1.0f;
            }
            lpOften.weight = weight;
            scrollshotGroup.setLayoutParams(lpOften);
        }
        StringUtils.appendAndLog(
                new StringBuilder("updateBottomBarHeight sIsOrientationChanged:"), sOrientationChanged, "EditorUiController");
        if (mFootGroupRoot == null) {
            ScreenShotLog.logWarn("EditorUiController", "mFootGroupRoot is invalid.");
        } else {
            View screenShotsEditControlsView = mFootGroupRoot.findViewById(R.id.screenshots_controls);
            // The height listener is attached only in portrait and only when no orientation change
            // has been flagged.
            if (screenShotsEditControlsView != null
                    && DisplayHelper.isPortrait(mContext)
                    && !sOrientationChanged) {
                screenShotsEditControlsView
                        .getViewTreeObserver()
                        .addOnPreDrawListener(new BottomBarHeightListener(this, screenShotsEditControlsView));
            }
        }
        // Round-corner views appear only when DisplayHelper has a round corner config: the bottom
        // one in portrait without a navigation bar, and the end one with a left notch.
        if (DisplayHelper.hasRoundCornerConfig()) {
            if (mFootGroupRoot != null) {
                if (DisplayHelper.isPortraitWithoutNavBar(mContext)) {
                    View bottomRoundCornerView = mFootGroupRoot.findViewById(R.id.bottom_round_corner);
                    if (bottomRoundCornerView != null) {
                        bottomRoundCornerView.setVisibility(View.VISIBLE);
                    }
                }
                if (DisplayHelper.isLeftNotchPadding(mContext)) {
                    View endRoundCornerView = mFootGroupRoot.findViewById(R.id.end_round_corner);
                    if (endRoundCornerView != null) {
                        endRoundCornerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The panel is bound to the new views on every rebuild, together with the current
        // orientation.
        if (mPanel != null && mEditorView != null && mFootGroupRoot != null) {
            mPanel.bindViews(((BaseEditorView) mEditorView).isPortrait(), mControlsView, mFootGroupRoot);
            mPanel.updateIconVisibility();
        }
        // While ParallelSpaceManager reports that it is saving, the share group is hidden.
        if (ParallelSpaceManager.getInstance().isSaving()) {
            View shareActionGroup = mFootGroupRoot.findViewById(R.id.share_action_group);
            if (shareActionGroup != null) {
                ScreenShotLog.logInfo("EditorUiController", "set share_action_group gone");
                shareActionGroup.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * These action helpers send a fixed Action and do nothing without a handler.
     */
    public final void onNoAction() {
        if (mActionHandler != null) {
            mActionHandler.onAction(Action.NO);
        }
    }
    
    public final void onDeleteAction() {
        if (mActionHandler != null) {
            mActionHandler.onAction(Action.DEL);
        }
    }
    
    public final void onAcceptAction() {
        if (mActionHandler != null) {
            mActionHandler.onAction(Action.ACCEPT);
        }
    }
    
    public final void onRedoAction() {
        if (mActionHandler != null) {
            mActionHandler.onAction(Action.REDO);
        }
    }
    
    public final void onUndoAction() {
        if (mActionHandler != null) {
            mActionHandler.onAction(Action.UNDO);
        }
    }
    
    /**
     * Rebuilds the head and foot bars inside the existing controls view without inflating it
     * again. The foot group is emptied, hidden and dropped, so updateBottomBar looks up and fills
     * the bar for the current orientation. Head padding is applied once before onPreInflate and
     * once after it.
     */
    public void reloadLayout() {
        ScreenShotLog.logInfo("EditorUiController", "onConfigurationChanged");
        if (mControlsView == null) {
            return;
        }
        onPostInflate();
        if (mFootGroupRoot != null) {
            mFootGroupRoot.removeAllViews();
            mFootGroupRoot.setVisibility(View.GONE);
            mFootGroupRoot = null;
        }
        mHeadGroup = mControlsView.findViewById(R.id.editor_head_layout);
        mHeadGroup.initView(this);
        updateHeadGroupPadding();
        initShapeSwitchView();
        updateBottomBar();
        onPreInflate();
        updateHeadGroupPadding();
        // Re-apply the horizontal margins of the scale hint text in the head group
        View headGroup = mHeadGroup;
        ScreenShotLog.logInfo("EditorHeadGroupView", "updateScaleHintTextLayout enter.");
        View hintView =
                (com.hihonor.uikit.phone.hwtextview.widget.HwTextView)
                        headGroup.findViewById(R.id.scale_control_hint);
        String message;
        if (hintView == null) {
            message = "updateScaleHintTextLayout scale control hint invalid";
        } else {
            int margin =
                    headGroup.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.editor_scale_hint_text_margin);
            ViewGroup.LayoutParams hintParams = hintView.getLayoutParams();
            // A hint that is not inside a LinearLayout returns early, which skips the final log.
            if (!(hintParams instanceof LinearLayout.LayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams marginParams = (LinearLayout.LayoutParams) hintParams;
            // Left and right margins are both set from editor_scale_hint_text_margin, and the
            // vertical margins are reset to 0.
            marginParams.setMargins(margin, 0, margin, 0);
            hintView.setLayoutParams(marginParams);
            message = "updateScaleHintTextLayout set margin:" + margin;
        }
        ScreenShotLog.logInfo("EditorHeadGroupView", message);
    }
}
