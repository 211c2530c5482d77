/*
 * An image view that shows one of two backgrounds for the magic text feature and reports on/off
 * requests to a ControllerCallback. It starts in the off state; setStatus draws the chosen state
 * and records it, while toggleStatus works out the requested state from the recorded one and
 * forwards it to the callback.
 */
package com.hihonor.screenshot.magictext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hihonor.HnMultiScreenShot.R;

import app.magictext.ControllerCallback;

import util.ScreenShotLog;

/**
 * 抹字icon
 */
@SuppressLint("AppCompatCustomView")
public class MagicTextIcon extends ImageView {
    private IconStatus status;

    private ControllerCallback callback;

    public MagicTextIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicTextIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStatus(false);
    }

    public final void setStatus(boolean lightOn) {
        IconStatus newStatus = lightOn ? IconStatus.LIGHT_ON : IconStatus.LIGHT_OFF;
        switch (newStatus) {
            case LIGHT_ON:
                setBackgroundResource(R.drawable.ic_magictext_after);
                break;
            case LIGHT_OFF:
                setBackgroundResource(R.drawable.ic_magictext_before);
                break;
            default:
                break;
        }
        status = newStatus;
    }

    public final void setCallback(ControllerCallback callback) {
        this.callback = callback;
    }

    /**
     * From LIGHT_ON it switches itself off and reports false; from LIGHT_OFF it leaves background
     * and status as they are and only reports true, so the on look appears only when
     * setStatus(true) is called.
     */
    public final void toggleStatus() {
        boolean updateLight;
        if (status == IconStatus.LIGHT_ON) {
            setBackgroundResource(R.drawable.ic_magictext_before);
            status = IconStatus.LIGHT_OFF;
            updateLight = false;
        } else if (status == IconStatus.LIGHT_OFF) {
            updateLight = true;
        } else {
            ScreenShotLog.logError("MagicTextIcon", "not support status");
            return;
        }

        // With no callback set, only the switch to LIGHT_OFF above takes effect.
        if (callback == null) {
            return;
        }

        callback.applyFlag(updateLight);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
