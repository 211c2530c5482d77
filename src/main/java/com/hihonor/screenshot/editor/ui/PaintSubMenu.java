/*
 * A LinearLayout used as a submenu panel that tells its listener when a finger first touches it.
 * It never consumes touch events itself.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import callback.SubMenuListener;

import util.ScreenShotLog;

import app.editor.decor.BaseMosaicUiController;

public class PaintSubMenu extends LinearLayout {

    /**
     * This is set through setListener; it stays null until then, and touches are not reported
     * while it is null.
     */
    protected SubMenuListener listener;

    public PaintSubMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 设置监听器
     */
    public final void setListener(SubMenuListener listener) {
        ScreenShotLog.logInfo("PaintSubMenu","setListener enter");
        this.listener=listener;
    }


    @Override
    public final  boolean onTouchEvent(MotionEvent event) {
        if(event==null){
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ScreenShotLog.logInfo("PaintSubMenu", "onTouchEvent on touch sub menu, action:" + event.getAction());
            // The listener is cast to BaseMosaicUiController without a check, so any other
            // SubMenuListener would throw ClassCastException on the first touch.
            if(listener!=null){
                ((BaseMosaicUiController) listener).markTouchSubMenu();
                ScreenShotLog.logInfo("PaintSubMenu", "onTouchEvent mListener onTouchSubMenu true.");
            }
        }
        return false;
    }

}
