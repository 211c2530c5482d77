/*
 * Drives the paint-mode editing UI. On showControls it inflates, once per cycle, a sub-menu bar
 * chosen by the subclass into the sub-menu root, and a mosaic controls overlay into the container,
 * then wires both back to this controller. Whenever the displayed image rectangle changes,
 * onRectUpdated pads the mosaic view so its drawing area matches the image, reserving extra bottom
 * space while the overlay is on. onRectsChanged rebuilds the image-to-display matrix used by
 * mapPoints. onDrawingModeChanged slides the sub-menu in or out, and onTeardown detaches and
 * forgets every inflated view so the next showControls starts fresh.
 */
package app.editor.decor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import callback.EditorUiCallback;
import util.DisplayHelper;
import util.NavigationBarUtil;
import util.ScreenShotLog;
import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.state.BasePaintState;
import com.hihonor.screenshot.editor.ui.BaseEditorView;
import com.hihonor.screenshot.editor.ui.BasePaintBar;
import com.hihonor.screenshot.editor.ui.EditorHeadGroupView;
import com.hihonor.screenshot.editor.ui.MosaicView;
import com.hihonor.screenshot.editor.ui.PaintSubMenu;
import operation.EditOperation;

/**
 * Shares contentRect, lastRect, mosaicView, transformMatrix and mMenuBarHeight with the base
 * classes; subclasses supply only the menu layout and a hook that runs after the mosaic controls
 * are attached.
 */
@SuppressLint("AvoidMax/Min")
public abstract class BasePaintUiController extends BaseMosaicUiController implements EditorUiCallback {
    /**
     * Set only when the inflated sub-menu is itself a BasePaintBar, so it is then the same object
     * as subMenuView; onTeardown clears both together.
     */
    private BasePaintBar paintBar;
    /**
     * Null means showControls must inflate the sub-menu again; otherwise the existing view is
     * reused.
     */
    private ViewGroup subMenuView;

    protected BasePaintState paintState;
    /**
     * Stays identity until onRectsChanged receives two non-null rectangles.
     */
    private Matrix mapMatrix = new Matrix();
    /**
     * Taken from menuBarHeight at construction, so onRectUpdated reserves at least twice the menu
     * bar height below the image.
     */
    private int baseMargin;
    /**
     * The stroke overlay (screenshots_editor_mosaic_controls) while it is shown; onTeardown drops
     * it so the next showControls inflates it again.
     */
    protected ViewGroup mosaicControls;

    public BasePaintUiController(Context context, ViewGroup container, BasePaintState state, BaseEditorView editorView) {
        super(context, container, state, editorView);
        paintState = state;
        baseMargin = mMenuBarHeight;
    }

    /**
     * Both inflate hooks are empty and final; all view creation happens in showControls instead.
     */
    @Override
    protected final void onPreInflate() {
    }

    @Override
    protected final void onPostInflate() {
    }

    @Override
    public void showControls() {
        LayoutInflater inflater = mContext.getSystemService(LayoutInflater.class);
        // Without an inflater nothing can be built, so the base showControls is skipped as well.
        if (inflater == null) {
            return;
        }

        // A layout id of 0 or less means the subclass has no sub-menu.
        if (subMenuView == null && getMenuLayoutRes() > 0) {
            // Inflated without attaching, so it can be added to the sub-menu root below instead of
            // to the container.
            View child = inflater.inflate(getMenuLayoutRes(), mParentView, false);
            if (child instanceof ViewGroup) {
                subMenuView = (ViewGroup) child;
                if (subMenuView instanceof BasePaintBar) {
                    paintBar = (BasePaintBar) subMenuView;
                    paintBar.setCallback(this);
                    // The paint sub-menu inside the bar also reports touches to this controller.
                    View paintSubMenu = paintBar.findViewById(R.id.paint_sub_menu_root);
                    if (paintSubMenu instanceof PaintSubMenu) {
                        ScreenShotLog.logInfo("BasePaintUiController", "initialize set sub menu on touch listener.");
                        ((PaintSubMenu) paintSubMenu).setListener(this);
                    }
                }
            }
        }

        // Attaching only when detached keeps repeated showControls calls from adding the same view
        // twice, which Android rejects with an exception.
        if (subMenuView != null && subMenuView.getParent() == null) {
            View menuRoot = mParentView.findViewById(R.id.screen_shots_sub_menu_root);
            if (menuRoot instanceof ViewGroup) {
                ((ViewGroup) menuRoot).addView(subMenuView);
            }
        }

        if (mosaicControls == null) {
            View child = inflater.inflate(R.layout.screenshots_editor_mosaic_controls, mParentView, false);
            if (child instanceof ViewGroup) {
                mosaicControls = (ViewGroup) child;
            }
        }
        if (mosaicControls != null) {
            if (mosaicControls.getParent() == null) {
                // Inserted just below the container's last child so that child stays on top; three
                // children give index 2, and an empty container clamps to 0.
                mParentView.addView(mosaicControls, Math.max(mParentView.getChildCount() - 1, 0));
            }
            // Runs on every showControls, even when the controls were already attached.
            onControlsInflated();

            // Looked up each time so mosaicView always points into the current mosaicControls.
            View mosaic = mosaicControls.findViewById(R.id.screenshots_editor_mosiac);
            if (mosaic instanceof MosaicView) {
                mosaicView = (MosaicView) mosaic;
                mosaicView.setListener(this);
                mosaicView.setDelegate(this);
            }
        }
        // Base behaviour runs last, after the menus and mosaicView exist.
        super.showControls();
    }

    @Override
    protected final void onRectsChanged(Rect displayRect, Rect imageRect) {
        if (displayRect != null && imageRect != null) {
            Matrix baseMapping = new Matrix();
            int displayWidth = displayRect.width();
            int displayHeight = displayRect.height();
            float rectWidth = imageRect.width();
            float rectHeight = imageRect.height();
            // Each axis scales image pixels to display pixels. A 1080x2400 image in a 540x1200
            // rect at (20,100) gives scale 0.5, so image point (100,200) maps to (70,200).
            float scaleWidth = displayWidth / rectWidth;
            float scaleHeight = displayHeight / rectHeight;
            baseMapping.postScale(scaleWidth, scaleHeight);
            // Post-applied, so the offset is in display units and is not scaled.
            baseMapping.postTranslate(displayRect.left, displayRect.top);
            mapMatrix.set(baseMapping);

            baseMapping.postTranslate(0, 0);
            // transformMatrix receives the same mapping as mapMatrix.
            transformMatrix.set(baseMapping);
        }
    }

    /**
     * Returns a new two-element array holding the display-space point for the image-space (x, y).
     */
    public final float[] mapPoints(float x, float y) {
        float[] src = new float[]{x, y};
        mapMatrix.mapPoints(src);
        return src;
    }

    /**
     * Layout of the sub-menu bar; return 0 or less to skip it.
     */
    protected abstract int getMenuLayoutRes();

    /**
     * Called after the mosaic controls are attached and before the mosaic view is wired.
     */
    protected abstract void onControlsInflated();

    @Override
    protected final void onDrawingModeChanged(boolean showSubMenu) {
        if (mParentView == null) {
            return;
        }
        // The sub-menu root is what moves, not subMenuView itself.
        View paintMenuView = mParentView.findViewById(R.id.screen_shots_sub_menu_root);

        // In landscape the menu moves sideways, toward the left in RTL and right otherwise; in
        // portrait it moves down. Deltas are fractions of the view's own size, so 1.0 is its full
        // width or height.
        boolean isHorizontal = !DisplayHelper.isPortrait(mContext);
        float fromXDelta = 0;
        float fromYDelta = 0;
        float toXDelta = 0;
        float toYDelta = 0;

        if (isHorizontal) {
            if (DisplayHelper.isRtlLayout()) {
                // With showSubMenu true the view moves from its place by its full size; with false
                // it comes back from that offset to its place.
                fromXDelta = showSubMenu ? 0.0f : -1.0f;
                toXDelta = showSubMenu ? -1.0f : 0.0f;
            } else {
                fromXDelta = showSubMenu ? 0.0f : 1.0f;
                toXDelta = showSubMenu ? 1.0f : 0.0f;
            }
        } else {
            fromYDelta = showSubMenu ? 0.0f : 1.0f;
            toYDelta = showSubMenu ? 1.0f : 0.0f;
        }

        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
            Animation.RELATIVE_TO_SELF, toXDelta,
            Animation.RELATIVE_TO_SELF, fromYDelta,
            Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(250);
        // Fill-after keeps the end offset once the 250 ms slide finishes, because a
        // TranslateAnimation does not change the view's layout position.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Clearing first cancels a slide still in progress so a rapid toggle starts from its fixed
        // start offset.
        paintMenuView.clearAnimation();
        paintMenuView.startAnimation(animation);
    }

    /**
     * Returns how much of a drag (dx, dy) to keep per axis: a component passes through only when
     * its edge test holds, otherwise it is 0; with no mosaic view both are 0.
     */
    public final float[] computeEdgeOffset(float dx, float dy) {
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        if (mosaicView == null) {
            return new float[]{offsetX, offsetY};
        }
        int padLeft = contentRect.left;
        int padBottom = ((BaseEditorView) mEditorView).getViewHeight();
        int padRight = ((BaseEditorView) mEditorView).getViewWidth();
        // the editor adds no extra render margin on either side
        if (NavigationBarUtil.isPortrait()) {
            padBottom += 0;
        } else {
            padRight += 0;
        }
        // Positive dx is kept when the mosaic view's left padding is at least displayRect.left.
        if (mosaicView.getPaddingLeft() >= padLeft && dx > 0) {
            offsetX = dx;
        }

        int padTop = this.contentRect.top;
        int padRect = this.contentRect.right;
        // Negative dx is kept when view width minus right padding is at most displayRect.right;
        // the sign checks make the two x tests exclusive.
        if (padRight - mosaicView.getPaddingRight() <= padRect && dx < 0) {
            offsetX = dx;
        }
        // Vertical tests mirror the horizontal ones using top padding and view height minus bottom
        // padding.
        if (padTop <= mosaicView.getPaddingTop() && dy > 0) {
            offsetY = dy;
        }

        int pad = this.contentRect.bottom;
        if (padBottom - mosaicView.getPaddingBottom() <= pad && dy < 0) {
            offsetY = dy;
        }
        return new float[]{offsetX, offsetY};
    }

    /**
     * Flips the overlay flag and re-runs onRectUpdated with the current rect so the mosaic padding
     * is recomputed for the hidden sub-menu.
     */
    public final void onSubMenuHide() {
        setOverlayEnabled(false);
        ScreenShotLog.logInfo("BasePaintUiController", "onSubMenuHide getIsSubMenuShowing:" + isOverlayEnabled());
        onRectUpdated(contentRect);
    }

    /**
     * Same as onSubMenuHide, with the overlay turned on.
     */
    public final void onSubMenuShow() {
        setOverlayEnabled(true);
        ScreenShotLog.logInfo("BasePaintUiController", "onSubMenuShow getIsSubMenuShowing:" + isOverlayEnabled());
        onRectUpdated(contentRect);
    }

    @Override
    public final void setupViews() {
        if (paintBar != null) {
            paintBar.hideSelectMenu();
        }
    }

    @Override
    public final void onRectUpdated(Rect displayRect) {
        if (mosaicView == null) {
            return;
        }
        // Stored in the shared field that computeEdgeOffset and the sub-menu toggles read.
        this.contentRect.set(displayRect);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        int toBottom;
        int toRight;
        // the editor adds no extra render margin on either side
        if (((BaseEditorView) mEditorView).getViewWidth() > ((BaseEditorView) mEditorView).getViewHeight()) {
            toRight = ((BaseEditorView) mEditorView).getViewWidth() - displayRect.right - 0;
            toBottom = ((BaseEditorView) mEditorView).getViewHeight() - displayRect.bottom;
        } else {
            toRight = ((BaseEditorView) mEditorView).getViewWidth() - displayRect.right;
            toBottom = ((BaseEditorView) mEditorView).getViewHeight() - displayRect.bottom - 0;
        }

        int marginBottom = 0;
        if (isOverlayEnabled()) {
            marginBottom = getSubMenuHeight();
        }

        // The bottom gap is at least baseMargin + menuBarHeight, plus the sub-menu height while
        // the overlay is on. With menu bar 150, sub-menu 200, overlay on and a natural gap of 100,
        // this gives 500.
        toBottom = Math.max(baseMargin + mMenuBarHeight + marginBottom, toBottom);
        mosaicView.setLayoutParams(layoutParams);
        // The sub-menu height is subtracted again here, so in that example the bottom padding is
        // 300.
        mosaicView.setPadding(displayRect.left, displayRect.top, toRight, toBottom - (isOverlayEnabled() ? getSubMenuHeight() : 0));
        mosaicView.setVisibility(View.VISIBLE);

        // Passes the new bounds together with lastRect so the view can compare them.
        mosaicView.updateImageCorner(displayRect, lastRect);
        mosaicView.invalidate();
    }

    @Override
    public final int getLayoutRes() {
        return mMenuBarHeight;
    }

    @Override
    public final Rect getSafeArea() {
        // Builds insets from dimension resources. Right grows by 16dp with a left notch, left with
        // a left round corner, bottom in portrait without a navigation bar, and top by the hint
        // text height while the head hint is expanded.
        int padding16dp = mContext.getResources().getDimensionPixelOffset(R.dimen.margin_16dp);
        int toBottom;
        int toRight = mContext.getResources().getDimensionPixelSize(R.dimen.editor_image_right_margin);
        if (DisplayHelper.isLeftNotchPadding(mContext)) {
            toRight += padding16dp;
        }
        int fromXDelta = mContext.getResources().getDimensionPixelSize(R.dimen.editor_image_left_margin);
        if (DisplayHelper.isLeftRoundCorner(mContext)) {
            fromXDelta += padding16dp;
        }
        int toYDelta = mContext.getResources().getDimensionPixelSize(R.dimen.editor_image_bottom_margin);
        if (DisplayHelper.isPortraitWithoutNavBar(mContext)) {
            toBottom = toYDelta + padding16dp;
        } else {
            toBottom = toYDelta;
        }
        int fromYDelta = mContext.getResources().getDimensionPixelSize(R.dimen.editor_image_top_margin);
        if (EditorHeadGroupView.isHintExpanded()) {
            int hintTextMargin = mContext
                .getResources()
                .getDimensionPixelSize(R.dimen.editor_scale_hint_text_max);
            fromYDelta += hintTextMargin;
            ScreenShotLog.logDebug("BasePaintUiController", "getRendorExtraMargin:"
                + EditorHeadGroupView.isHintExpanded() + " top:" + fromYDelta);
        }
        // The Rect holds four inset widths, not coordinates.
        return new Rect(fromXDelta, fromYDelta, toRight, toBottom);
    }

    @Override
    public final void onTeardown() {
        if (mosaicView != null) {
            // Hides the mosaic view.
            mosaicView.setVisibility(8);
        }
        if (paintBar != null) {
            // The paint sub-menu's animation and children are cleared before the bar itself is
            // detached.
            View view = paintBar.findViewById(R.id.paint_sub_menu_root);
            LinearLayout paintMenuView = null;
            if (view instanceof LinearLayout) {
                paintMenuView = (LinearLayout) view;
            }
            if (paintMenuView != null) {
                paintMenuView.clearAnimation();
                paintMenuView.removeAllViews();
            }
        }
        if (mosaicControls != null) {
            // Nulling the references makes the next showControls inflate fresh views.
            mParentView.removeView(mosaicControls);
            mosaicControls = null;
        }
        if (subMenuView != null) {
            subMenuView.clearAnimation();
            View rootView = mParentView.findViewById(R.id.screen_shots_sub_menu_root);
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).removeView(subMenuView);
            }
            subMenuView = null;
            paintBar = null;
        }
        View menuRoot = mParentView.findViewById(R.id.screen_shots_sub_menu_root);
        if (menuRoot != null) {
            // Clears any background left on the shared sub-menu root.
            menuRoot.setBackgroundColor(Color.TRANSPARENT);
        }
        // Both rects start empty for the next show.
        contentRect.setEmpty();
        lastRect.setEmpty();
    }

    @Override
    public final void setHighlightVisible(boolean visible) {
        // Hiding the highlight locks clicks on the paint bar and showing it unlocks them; nothing
        // happens before the bar is inflated.
        if (paintBar != null) {
            if (visible) {
                paintBar.unlockClicks();
            } else {
                paintBar.lockClicks();
            }
        }
    }

    @Override
    public final void onEditorAttached(EditOperation filterRep) {
        // Ignored until showControls has found the mosaic view.
        if (mosaicView == null) {
            return;
        }
        mosaicView.setFilterRep(filterRep);
    }

    @Override
    public final void reloadLayout() {
        ScreenShotLog.logDebug("BasePaintUiController", "no need onConfigurationChanged");
    }
}
