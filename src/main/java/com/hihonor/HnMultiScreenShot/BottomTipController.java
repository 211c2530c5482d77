/*
 * Builds and manages a bottom tip view shown as its own window through WindowManager, holding save
 * and cancel buttons that report back to the service listener. The constructor inflates the view
 * and wires the buttons. initLayoutParams must run before showView or makeFocusable, since both
 * use the params it creates, and removeView takes the window down again. Button clicks reach
 * onSaveClick or onCancelClick, which call onResultSave or onResultCancel on the listener cast to
 * MultiScreenShotService.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

import app.screenshot.CancelClickListener;
import app.screenshot.ClickHandler;
import app.screenshot.ExceptionText;
import util.ScreenShotLog;

public final class BottomTipController {
    private static final String TAG = "BottomTipController";
    private Context context;
    /**
     * Null when the inflated root is not a ScreenshotBottomTip. Every method except getStatus and
     * makeFocusable checks for that before using it.
     */
    private ScreenshotBottomTip bottomTip;
    private WindowManager windowManager;
    /**
     * Created once by initLayoutParams and reused by showView and makeFocusable. makeFocusable
     * changes its flags in place.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Typed as ScreenshotPreviewListener, but the click handlers cast it to
     * MultiScreenShotService, so any other implementation raises ClassCastException on click.
     */
    private ScreenshotPreviewListener listener;

    public BottomTipController(Context context, ScreenshotPreviewListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = this.context.getSystemService(WindowManager.class);
        Object tmpTip = LayoutInflater.from(this.context).inflate(R.layout.bottom_tip_layout, null);
        if (tmpTip instanceof ScreenshotBottomTip) {
            this.bottomTip = (ScreenshotBottomTip) tmpTip;
        }
        // Without a ScreenshotBottomTip root the buttons are never wired, and the controller does
        // nothing beyond its null checks.
        if (this.bottomTip == null) {
            return;
        }
        // Puts the tip into state 6 before it is shown. setStatus changes the state later.
        this.bottomTip.updateState(6);
        View saveButton = this.bottomTip.findViewById(R.id.save_button);
        View cancelButton = this.bottomTip.findViewById(R.id.cancel_button);
        // Buttons are wired only when both ids resolve to HwButton. Otherwise the tip can still be
        // shown, but its buttons have no listeners.
        if (saveButton instanceof HwButton && cancelButton instanceof HwButton) {
            String operateTip;
            // The save button label depends on the AI screenshot flag as it reads at construction
            // time.
            if (ThumbShowManager.aiScreenshotEnabled) {
                operateTip = this.context.getString(R.string.multi_screenshot_done);
            } else {
                operateTip = this.context.getString(R.string.multi_screenshot_complete_and_edit);
            }
            ((HwButton) saveButton).setText(operateTip);
            saveButton.setOnClickListener(new ClickHandler(0, this));
            cancelButton.setOnClickListener(new CancelClickListener(this));
        }
    }

    /**
     * Takes the controller explicitly. It does nothing when the listener is null; otherwise it
     * asks the service to save the result.
     */
    public static void onSaveClick(BottomTipController controller) {
        ScreenShotLog.logDebug(TAG, "save button click");
        if (controller.listener != null) {
            ((MultiScreenShotService) controller.listener).onResultSave();
        }
    }

    /**
     * Same pattern as onSaveClick, but it asks the service to cancel the result.
     */
    public static void onCancelClick(BottomTipController controller) {
        ScreenShotLog.logDebug(TAG, "cancel button click");
        if (controller.listener != null) {
            ((MultiScreenShotService) controller.listener).onResultCancel();
        }
    }

    /**
     * Returns the tip's height, not a state id. bottomTip must be non-null here, because it is
     * read without a check.
     */
    public final int getStatus() {
        return bottomTip.getBottomTipHeight();
    }

    /**
     * Only the first call builds the params; later calls keep the first result whatever
     * isFocusable is. When isFocusable is true, bit 8 is added to the flags, and makeFocusable
     * later clears that bit.
     */
    public final void initLayoutParams(boolean isFocusable) {
        if (this.layoutParams == null) {
            this.layoutParams = new WindowManager.LayoutParams();
            this.layoutParams.x = 0;
            this.layoutParams.setTitle("BottomTip");
            this.layoutParams.type = 2038;
            this.layoutParams.gravity = 8388691;
            this.layoutParams.flags = 288;
            if (isFocusable) {
                this.layoutParams.flags = 8 | 288;
            }
            this.layoutParams.layoutInDisplayCutoutMode = 1;
            this.layoutParams.width = -1;
            this.layoutParams.height = -2;
            this.layoutParams.format = -3;
            // Extra vendor flags are applied through a WindowManagerEx.LayoutParamsEx built around
            // these params.
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(this.layoutParams);
            layoutParamsEx.addHwFlags(128);
            layoutParamsEx.addHnPrivateFlags(536870912);
        }
    }

    /**
     * Removing a view that is already gone makes WindowManager throw IllegalArgumentException,
     * which is only logged, so repeated calls just log.
     */
    public final void removeView() {
        if (this.windowManager != null && this.bottomTip != null) {
            try {
                this.windowManager.removeView(this.bottomTip);
            } catch (IllegalArgumentException e) {
                ScreenShotLog.logError(TAG, "has remove view!");
            } catch (Exception e2) {
                ScreenShotLog.logError(TAG, ExceptionText.appendExceptionClass(e2,
                        new StringBuilder("addView exception:")));
            }
        }
    }

    /**
     * Hands the callback to the tip view, for example a ServiceStopCallback. It is ignored when
     * inflation failed.
     */
    public final void bindCallback(ServiceStopCallback screenshotPreviewListener) {
        if (this.bottomTip != null) {
            this.bottomTip.setListener(screenshotPreviewListener);
        }
    }

    /**
     * initLayoutParams must have run first, because layoutParams is dereferenced outside the try.
     * ANDing with -9, which is all ones except bit 8, clears the bit initLayoutParams adds for
     * isFocusable. updateViewLayout then applies the change to the window already on screen.
     */
    public final void makeFocusable() {
        if (this.windowManager == null) {
            return;
        }
        ScreenShotLog.logDebug(TAG, "isFocusable:true");
        this.layoutParams.flags &= -9;
        try {
            this.windowManager.updateViewLayout(this.bottomTip, this.layoutParams);
        } catch (WindowManager.BadTokenException e) {
            ScreenShotLog.logError(TAG, "updateScreenshotPreview updateViewLayout BadTokenException:");
        } catch (WindowManager.InvalidDisplayException e2) {
            ScreenShotLog.logError(TAG, "updateScreenshotPreview updateViewLayout InvalidDisplayException:");
        } catch (Exception e3) {
            ScreenShotLog.logError(TAG, ExceptionText.appendExceptionClass(e3,
                    new StringBuilder("updateScreenshotPreview updateViewLayout exception:")));
        }
    }

    /**
     * Adds the tip window using the params from initLayoutParams. Failures such as a bad token or
     * an invalid display are logged and leave the tip unshown.
     */
    public final void showView() {
        if (this.windowManager != null && this.bottomTip != null) {
            try {
                this.bottomTip.setSystemUiVisibility(512);
                this.windowManager.addView(this.bottomTip, this.layoutParams);
            } catch (WindowManager.BadTokenException e) {
                ScreenShotLog.logError(TAG, "addView BadTokenException:" + e.getClass());
            } catch (WindowManager.InvalidDisplayException e2) {
                ScreenShotLog.logError(TAG, "addView InvalidDisplayException:" + e2.getClass());
            } catch (Exception e3) {
                ScreenShotLog.logError(TAG, "addView exception:" + e3.getClass());
            }
        }
    }

    /**
     * Forwards a state id to the tip. It is ignored when inflation failed.
     */
    public final void setStatus(int statusId) {
        if (this.bottomTip != null) {
            this.bottomTip.updateState(statusId);
        }
    }
}
