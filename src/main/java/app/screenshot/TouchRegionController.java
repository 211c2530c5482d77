/*
 * Builds two full-height overlay windows along the left and right screen edges. Each holds a
 * button whose touch listener asks the scroll service to stop a scrolling screenshot. The
 * constructor inflates both views and computes their layout params once. setTouchRegionActive adds
 * or removes both windows together. resizeTouchRegion recomputes widths for a display and re-adds
 * the windows when the left width has changed. Each strip reaches from its screen edge to the
 * nearer x of the swipe's start and end points, staying outside the span between them.
 */
package app.screenshot;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hihonor.HnMultiScreenShot.BottomTipController;
import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.HnMultiScreenShot.SwipeByInjectEvent;
import com.hihonor.HnMultiScreenShot.ViewAnalysisService;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import util.DisplayHelper;
import util.ScreenShotLog;

/**
 * touch to stop region for scrollshot
 *
 */
public final class TouchRegionController {
    /**
     * 日志 标签
     */
    private static final String TAG = "TouchToStopRegion";

    /**
     * 布局view 左边
     */
    private ViewGroup leftView = null;

    /**
     * 布局view 右边
     */
    private ViewGroup rightView = null;

    /**
     * 页面 布局类
     */
    private WindowManager.LayoutParams leftParams;

    /**
     * 页面 布局类
     */
    private WindowManager.LayoutParams rightParams;

    /**
     * 窗口管理器
     */
    private WindowManager windowManager;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 滚动截屏 服务
     */
    ScrollTouchHost scrollService;

    /**
     * 小窗口监听类
     */
    private BottomTipController listener;

    /**
     * 创建
     *
     * @param context  上下文
     * @param scroller 滚动截屏 服务
     * @param listener 小窗口监听类
     */
    public TouchRegionController(Context context, ScrollTouchHost scroller, BottomTipController listener) {
        // The fields must be set before createTouchView and createLayoutParams run, because those
        // methods read context and the display geometry.
        this.context = context;
        this.scrollService = scroller;
        this.listener = listener;
        // getSystemService can return null. setTouchRegionActive and resizeTouchRegion then return
        // at once.
        windowManager = context.getSystemService(WindowManager.class);
        createTouchView(true);
        leftParams = createLayoutParams(true);
        createTouchView(false);
        rightParams = createLayoutParams(false);
    }

    /**
     * Inflates the chosen layout without a parent. If the root is not a ViewGroup, the matching
     * view field stays null. The stop listener is attached only when the first child is an
     * HwButton.
     */
    private void createTouchView(boolean isLeftView) {
        if (context == null) {
            return;
        }
        if (isLeftView) {
            // create left
            View leftV = LayoutInflater.from(context).inflate(R.layout.touch_to_stop_left, null);
            if (leftV instanceof ViewGroup) {
                leftView = (ViewGroup) leftV;
            } else {
                return;
            }
            View vb = leftView.getChildAt(0);
            if (vb instanceof HwButton) {
                ((HwButton) vb).setOnTouchListener(new LeftTouchListener(this));
            }
        } else {
            // Create right
            View rightV = LayoutInflater.from(context).inflate(R.layout.touch_to_stop_right, null);
            if (rightV instanceof ViewGroup) {
                rightView = (ViewGroup) rightV;
            } else {
                return;
            }
            View vb = rightView.getChildAt(0);
            if (vb instanceof HwButton) {
                ((HwButton) vb).setOnTouchListener(new RightTouchListener(this));
            }
        }
    }

    /**
     * For the left strip, the width is the smaller of the swipe's start and end x. For the right
     * strip, it is the screen width minus the larger one. One pixel is then taken off, and on
     * curved-side displays the safe inset for that side too. Example: start x 540, end x 900 and a
     * 1080-wide screen give a left width of 539 and a right width of 179.
     */
    private int computeTouchWidth(int displayId, boolean isLeftLayout) {
        int endX =
                SwipeByInjectEvent.getEndPoint(displayId, ScreenShotRegions.getScreenShotRect(displayId)).x;
        int startX =
                SwipeByInjectEvent.getStartPoint(displayId, ScreenShotRegions.getScreenShotRect(displayId)).x;
        // In synergy mode, both swipe x values are measured from the compare rect's left edge
        // instead of from the display origin.
        if (DisplayUtils.sIsSynergyMode) {
            int leftRight = ScreenShotRegions.getCompareRect(displayId).left;
            endX -= leftRight;
            startX -= leftRight;
        }
        int width;
        if (isLeftLayout) {
            width = Math.min(endX, startX);
        } else {
            int screenWidth = DisplayUtils.getDisplayWidth(context, false);
            width = screenWidth - Math.max(endX, startX);
        }
        width--;
        if (DisplayUtils.IS_CURVED_SIDE_DISPLAY) {
            // in curved side display, if padding exists, reduce origin region's width.
            Rect padding = DisplayHelper.getDisplaySafeInsets();
            ScreenShotLog.logInfo(
                    TAG,
                    "curved side display, touch region cut off padding "
                            + "left:"
                            + padding.left
                            + " right:"
                            + padding.right);
            // Only the inset on the strip's own side is removed.
            width -= isLeftLayout ? padding.left : padding.right;
        }
        return width;
    }

    /**
     * Builds a translucent, non-focusable application overlay anchored to the top of the start or
     * end edge. Height -1 is MATCH_PARENT, and the width comes from the display reported by
     * ViewAnalysisService. The title differs by side, for example TouchToStoptrue for the left
     * window.
     */
    private WindowManager.LayoutParams createLayoutParams(boolean isLeftLayout) {
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.setTitle("TouchToStop" + isLeftLayout);
        p.x = 0;
        p.y = 0;
        p.width = computeTouchWidth(ViewAnalysisService.getShotDisplayId(), isLeftLayout);
        p.height = -1;
        p.gravity = isLeftLayout ? Gravity.START | Gravity.TOP : Gravity.END | Gravity.TOP;
        p.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        p.format = PixelFormat.TRANSLUCENT;
        // SHORT_EDGES lets the strips extend into a display cutout on the short edges.
        p.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        p.flags =
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        new WindowManagerEx.LayoutParamsEx(p).addHwFlags(128);
        return p;
    }

    /**
     * whether region to stop scrollshot active.
     *
     * @param isActive isActive
     */
    public void setTouchRegionActive(boolean isActive) {
        // Adding windows that are already added, or removing ones that are not, throws. These
        // exceptions are logged and swallowed. If the left call fails, the right call is never
        // attempted.
        if (windowManager == null) {
            return;
        }
        if (isActive) {
            try {
                windowManager.addView(leftView, leftParams);
                windowManager.addView(rightView, rightParams);
            } catch (WindowManager.BadTokenException e) {
                ScreenShotLog.logError(TAG, "activeTouchRegion addView BadTokenException:");
            } catch (WindowManager.InvalidDisplayException e) {
                ScreenShotLog.logError(TAG, "activeTouchRegion addView InvalidDisplayException:");
            } catch (Exception e) {
                ScreenShotLog.logError(TAG, "activeTouchRegion addView exception:" + e.getClass());
            }
        } else {
            try {
                windowManager.removeView(leftView);
                windowManager.removeView(rightView);
            } catch (IllegalArgumentException e) {
                ScreenShotLog.logError(TAG, "TouchToStopRegion has removed!");
            } catch (Exception e) {
                ScreenShotLog.logError(TAG, "activeTouchRegion removeView exception:" + e.getClass());
            }
        }
    }

    /**
     * resize touch region for the given display.
     *
     * @param cmdSource display id
     */
    public void resizeTouchRegion(int cmdSource) {
        if (windowManager == null) {
            return;
        }
        try {
            // Only the left width is compared, so nothing happens while it is unchanged, even if
            // the right width would differ. On a change, both windows get new widths and a height
            // of ScreenshotData.getRectHeight(0) minus listener.getStatus(). They are then removed
            // and re-added so the new params take effect. While the regions are inactive,
            // removeView throws and the generic handler logs it.
            int leftWidth = computeTouchWidth(cmdSource, true);
            if (leftWidth != leftParams.width) {
                int statusHeight = ScreenshotData.getRectHeight(0) - listener.getStatus();
                int rightWidth = computeTouchWidth(cmdSource, false);
                leftParams.width = leftWidth;
                leftParams.height = statusHeight;
                rightParams.width = rightWidth;
                rightParams.height = statusHeight;
                windowManager.removeView(leftView);
                windowManager.removeView(rightView);
                windowManager.addView(leftView, leftParams);
                windowManager.addView(rightView, rightParams);
            }
        } catch (WindowManager.BadTokenException e) {
            ScreenShotLog.logError(TAG, "resizeTouchRegion addView/removeView " + "BadTokenException:");
        } catch (WindowManager.InvalidDisplayException e) {
            ScreenShotLog.logError(
                    TAG, "resizeTouchRegion addView/removeView " + "InvalidDisplayException:");
        } catch (Exception e) {
            ScreenShotLog.logError(
                    TAG, ExceptionText.appendExceptionClass(e,
                            new StringBuilder("resizeTouchRegion addView/removeView " + "exception:")));
        }
    }
}
