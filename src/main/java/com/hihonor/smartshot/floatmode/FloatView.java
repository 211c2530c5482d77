/*
 * Overlay window that shows a clipped screenshot near the bottom start corner of the screen. The
 * constructor inflates the layout and derives the window size and margins from the screen's short
 * and long sides; showFloatView fills the image, recalculates size and position for the current
 * orientation, adds the window through FloatWindowManager and posts message 102 to the handler
 * after 3000 ms. Drag events remove and repost that message, hideFloatView removes the window and
 * stops FloatService, and removeViewWithAnimation slides the window off to the left over
 * ANIMATOR_TIME.
 */
package com.hihonor.smartshot.floatmode;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import util.ScreenShotLog;

import app.screenshot.StringBuilderLogger;

import app.compat.StringUtils;

/**
 * float view in service process
 * 提供自定义悬浮窗通用的初始化设置、显示与隐藏的方法
 */
public class FloatView extends FrameLayout {
    private static final String TAG = "FloatView";

    // 平移动画时长
    private static final int ANIMATOR_TIME = 300;

    /**
     * Application context of the creating service; used for resources, window metrics and stopping
     * FloatService.
     */
    Context context;

    FloatWindowManager windowHelper;

    // 显示的悬浮窗View
    View floatLayout;

    Handler handler;
    boolean dragMode = true;

    /**
     * Long side of the display in pixels, whatever the orientation at creation time.
     */
    private int screenHeight;

    /**
     * Short side of the display in pixels.
     */
    private int screenWidth;

    // 悬浮窗开始显示的点，距离左上角的距离
    private int marginStart;

    /**
     * Gap between the window's bottom edge and the screen bottom, applied in
     * updateFloatViewLayout.
     */
    private int marginBottom;

    /**
     * Portrait window width and height; landscape swaps the two.
     */
    private int floatViewWidth;

    private int floatViewHeight;
    /**
     * Created by the first animated removal and reused afterwards; cancelled by showFloatView if
     * still started.
     */
    private ValueAnimator translationAnimator;

    /**
     * Built once in initFloatViewParam; size and position are rewritten for the current
     * orientation before every add.
     */
    WindowManager.LayoutParams layoutParams;

    Uri imageUri;
    /**
     * Orientation at the last show, or 0 while hidden; FloatService compares it with each new
     * configuration.
     */
    private int lastOrientation = 0;

    /**
     * Stays null if the inflated image view is not an HwImageView.
     */
    private HwImageView imageView;

    public FloatView(Context context) {
        super(context);
        handler = new FloatViewHandler(this);
        // Window parameters are derived only after the layout inflated, since they read the
        // context set there.
        if (initFloatView(context)) {
            initFloatViewParam();
        }
    }

    /**
     * 初始化动画，view从起始位置移动到目标位置
     *
     * @param startPos 需要显示或者隐藏的view的起始位置
     * @param endPos   需要显示或者隐藏的view的目标位置
     */
    private static void createTranslationAnimation(FloatView fv, int startPos, int endPos) {
        ScreenShotLog.logInfo(TAG, "removeViewWithAnimation createTranslationAnimation startPos:"
                + startPos + " endPos:" + endPos);
        // The animator runs a 0-to-1 fraction; the update listener gets the start and end
        // positions to map it onto, and a second listener is attached to the animator's lifecycle
        // events.
        fv.translationAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fv.translationAnimator.setDuration(ANIMATOR_TIME);
        // Deceleration moves the window fast at first and slowly near the end position.
        fv.translationAnimator.setInterpolator(new DecelerateInterpolator());
        fv.translationAnimator.addUpdateListener(
                new FloatViewAnimatorUpdateListener(fv, startPos, endPos, fv.translationAnimator));
        fv.translationAnimator.addListener(new FloatViewRemoveAnimatorListener(fv));
    }

    /**
     * remove float view with animation
     */
    static void removeViewWithAnimation(FloatView fv) {
        if (fv.floatLayout == null || !fv.floatLayout.isAttachedToWindow()) {
            ScreenShotLog.logInfo(TAG, "removeViewWithAnimation float view invalid"
                    + " or not attached window");
            return;
        }

        // Positions are fixed on first creation, e.g. marginStart 24 and floatViewWidth 304 slide
        // the window from 24 to -304, fully past the left edge.
        if (fv.translationAnimator == null) {
            createTranslationAnimation(fv, fv.marginStart,
                    -fv.floatViewWidth);
        }
        // Skips starting again while a slide is running, so repeated calls do not restart it.
        if (!fv.translationAnimator.isRunning()) {
            ScreenShotLog.logInfo(TAG, "removeViewWithAnimation start running animation");
            fv.translationAnimator.start();
        }
    }

    public final int getLastOrientation() {
        return lastOrientation;
    }

    /**
     * Hide float view.
     */
    public final void hideFloatView() {
        // Reset first, so FloatService treats the next configuration change as coming from a
        // hidden view.
        lastOrientation = 0;
        if (floatLayout.isAttachedToWindow()) {
            windowHelper.removeView(floatLayout);
            ScreenShotLog.logInfo(TAG, "show float view hide success");
        }
        if (context != null) {
            // Stopping the service leads to FloatService.onDestroy, which recycles the cached
            // capture.
            context.stopService(new Intent(context, FloatService.class));
            ScreenShotLog.logInfo(TAG, "stop float view service success");
        }
    }

    @Override
    public final boolean onDragEvent(DragEvent dragEvent) {
        if (dragEvent == null) {
            return false;
        }
        switch (dragEvent.getAction()) {
            // Returning true on drag start is what lets this view receive the later drag events;
            // the pending 102 message is dropped for the duration of the drag.
            case DragEvent.ACTION_DRAG_STARTED:
                ScreenShotLog.logInfo(TAG, "onDragEvent ACTION_DRAG_STARTED");
                handler.removeMessages(102);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                ScreenShotLog.logInfo(TAG, "onDragEvent ACTION_DRAG_ENDED");
                // Reposts the 3000 ms message once the drag ends, so the wait restarts from now.
                handler.sendEmptyMessageDelayed(102, 3000);
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                ScreenShotLog.logInfo(TAG, "onDragEvent ACTION_DRAG_EXITED");
                return false;
            default:
                break;
        }
        return false;
    }

    /**
     * 设置是否是拖拽模式，只在拖拽模式下用户才能拖动图片
     *
     * @param dragMode 拖拽模式
     */
    public final void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
        StringUtils.appendAndLog(new StringBuilder("setDragMode mIsDragMode:"), this.dragMode, TAG);
    }

    /**
     * 显示悬浮窗.
     *
     * @param uri uri of the image
     */
    public final void showFloatView(Bitmap bitmap, Uri uri) {
        if (uri == null) {
            ScreenShotLog.logInfo(TAG, "show float view image uri invalid");
            return;
        }
        if (bitmap.isRecycled()) {
            ScreenShotLog.logInfo(TAG, "show float view bitmap invalid");
            return;
        }
        // WindowManager refuses to add a view that is already added, so an earlier window is
        // removed first.
        if (floatLayout.isAttachedToWindow()) {
            windowHelper.removeView(floatLayout);
        }
        // Stops an unfinished slide-out so it does not keep moving the newly shown window.
        if (translationAnimator != null && translationAnimator.isStarted()) {
            translationAnimator.cancel();
        }
        // Pending 101 and 102 messages from an earlier show are dropped before 102 is posted again
        // below.
        handler.removeMessages(102);
        handler.removeMessages(101);
        setDragMode(true);
        imageView.setImageBitmap(bitmap);
        imageUri = uri;
        // Records the orientation the window is laid out for, compared later in
        // FloatService.onConfigurationChanged.
        lastOrientation = context.getResources().getConfiguration().orientation;
        // Must run before addView so the window gets the size and position of the current
        // orientation.
        updateFloatViewLayout();
        windowHelper.addView(floatLayout, layoutParams);
        floatLayout.setVisibility(VISIBLE);
        StringBuilderLogger.appendAndLog(new StringBuilder().append("show float view add success, mParams.x:")
                .append(layoutParams.x).append(" mParams.y:"), layoutParams.y, TAG);
        handler.sendEmptyMessageDelayed(102, 3000);
    }

    /**
     * 初始化界面和布局
     *
     * @param service 当前服务
     * @return 是否初始化成功
     */
    private boolean initFloatView(Context service) {
        if (service == null) {
            ScreenShotLog.logInfo(TAG, "initFloatView context is invalid");
            return false;
        }
        // Only the application context is kept, not the service passed in.
        context = service.getApplicationContext();

        LayoutInflater inflater = LayoutInflater.from(service);
        if (inflater == null) {
            ScreenShotLog.logInfo(TAG, "initFloatView inflater is invalid");
            return false;
        }

        // Inflated without a parent, so the window size comes from layoutParams rather than the
        // root's XML layout params.
        floatLayout = inflater.inflate(R.layout.smartshot_float_view, null);
        if (floatLayout == null) {
            ScreenShotLog.logInfo(TAG, "initFloatView inflate float view failed");
            return false;
        }
        setDragMode(true);
        floatLayout.setOnLongClickListener(longClickListener);
        floatLayout.setOnDragListener(dragListener);
        View view = floatLayout.findViewById(R.id.smartshot_float_image);
        if (view instanceof HwImageView) {
            imageView = (HwImageView) view;
        }
        // Shared FloatWindowManager instance that performs the add and remove calls.
        windowHelper = FloatWindowManager.getInstance(context.getApplicationContext());
        return true;
    }

    private void initFloatViewParam() {
        DisplayMetrics metrics;
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        // Prefers the real display size including system bars; without a WindowManager it falls
        // back to the resource metrics.
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            StringBuilderLogger.appendAndLog(new StringBuilder("initFloatViewParam getRealMetrics heightPixels:")
                    .append(metrics.heightPixels).append(" widthPixels:"), metrics.widthPixels, TAG);
        } else {
            metrics = context.getResources().getDisplayMetrics();
            StringBuilderLogger.appendAndLog(new StringBuilder("initFloatViewParam getDisplayMetrics heightPixels:")
                    .append(metrics.heightPixels).append(" widthPixels:"), metrics.widthPixels, TAG);
        }
        // Stores the long side as height and the short side as width, so the sizes do not depend
        // on the orientation at creation.
        if (metrics.heightPixels > metrics.widthPixels) {
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        } else {
            screenHeight = metrics.widthPixels;
            screenWidth = metrics.heightPixels;
        }
        StringBuilderLogger.appendAndLog(new StringBuilder("initFloatViewParam mScreenHeight:")
                .append(screenHeight).append(" mScreenWidth:"), screenWidth, TAG);

        Resources resources = context.getResources();
        marginStart = resources.getDimensionPixelSize(R.dimen.floatview_margin_start);
        marginBottom = resources.getDimensionPixelSize(R.dimen.floatview_margin_bottom);
        int paddingLeft = resources.getDimensionPixelSize(R.dimen.floatview_shadow_padding_left);
        int paddingRight = resources.getDimensionPixelSize(R.dimen.floatview_shadow_padding_right);
        int strokeWidth = resources.getDimensionPixelSize(R.dimen.floatview_shadow_stroke_width);
        // The image area is a quarter of each side plus shadow padding, e.g. short side 1080,
        // paddingLeft 10, strokeWidth 2 and paddingRight 10 give 20 + 4 + 10 + 270 = 304 pixels.
        floatViewWidth = paddingLeft * 2 + strokeWidth * 2
                + paddingRight + (int) (0.25f * screenWidth);
        int paddingTop = resources.getDimensionPixelSize(R.dimen.floatview_shadow_padding_top);
        int paddingBottom = resources.getDimensionPixelSize(R.dimen.floatview_shadow_padding_bottom);
        floatViewHeight = paddingTop * 2 + strokeWidth * 2
                + paddingBottom + (int) (0.25f * screenHeight);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = 1;
        // Not focusable and not touch modal, so key input stays with the app below and touches
        // outside the window pass through; positions are relative to the full screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
        layoutParamsEx.addHwFlags(128);
        // Fills size and position once now; showFloatView repeats this for the orientation at show
        // time.
        updateFloatViewLayout();
    }

    private void updateFloatViewLayout() {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Landscape swaps width and height and measures y from the short side, e.g. screenWidth
        // 1080, marginBottom 100 and height 304 give y = 676; portrait with screenHeight 2340 and
        // height 600 gives y = 1640.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = floatViewHeight;
            layoutParams.height = floatViewWidth;
            layoutParams.x = marginStart;
            layoutParams.y = screenWidth - marginBottom - layoutParams.height;
        } else {
            layoutParams.width = floatViewWidth;
            layoutParams.height = floatViewHeight;
            layoutParams.x = marginStart;
            layoutParams.y = screenHeight - marginBottom - layoutParams.height;
        }
        StringBuilderLogger.appendAndLog(new StringBuilder("updateFloatViewLayout orientation:")
                .append(configuration.orientation).append(" mScreenWidth:").append(screenWidth)
                .append(" mScreenHeight:").append(screenHeight).append(" mFloatViewWidth:").append(floatViewWidth)
                .append(" mFloatViewHeight:").append(floatViewHeight).append(" mMarginStart:").append(marginStart)
                .append(" mMarginBottom:").append(marginBottom).append(" mParams.width:").append(layoutParams.width)
                .append(" mParams.height:").append(layoutParams.height).append(" mParams.x:").append(layoutParams.x)
                .append(" mParams.y:"), layoutParams.y, TAG);
    }

    /**
     * Field initializers run before the constructor body, so both listeners exist when
     * initFloatView attaches them.
     */
    private OnLongClickListener longClickListener = new FloatViewLongClickListener(this);

    private OnDragListener dragListener = new FloatViewDragListener(this);
}
