/*
 * Broadcast receiver that watches the navigation bar status-change action and keeps the latest
 * minNavigationBar extra as 0 or 1. Intents with another action, or with the same value as last
 * seen, return early; every exception inside onReceive, including a bad parcel, is caught and
 * logged so it does not leave the receiver.
 */
package com.hihonor.screenshot.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.hihonor.android.os.SystemPropertiesEx;

import util.ScreenShotLog;

/**
 * 全面屏事件监听类
 */
public final class NavigationBarHandler extends BroadcastReceiver {
    static {
        SystemPropertiesEx.getBoolean("msc.config.navigationbar", false);
    }

    /**
     * Last seen state: 1 when the extra was true, 0 otherwise; it starts at 0, so a first
     * broadcast carrying false returns early.
     */
    private int minNavigationBar;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            ScreenShotLog.logError("NavigationBarHandler", "intent is null error:");
            return;
        }
        try {
            if (!"com.hihonor.navigationbar.statuschange".equals(intent.getAction())) {
                return;
            }

            int navBar = intent.getBooleanExtra("minNavigationBar", false) ? 1 : 0;
            if (minNavigationBar == navBar) {
                return;
            }
            minNavigationBar = navBar;
            synchronized (this) {
                // always throws; reported by the Exception handler below
                throw null;
            }
        } catch (BadParcelableException parcelError) {
            ScreenShotLog.logError("NavigationBarHandler", "onReceive BadParcelableException");
        } catch (Exception e) {
            ScreenShotLog.logError("NavigationBarHandler", "onReceive " + " Exception:" + NavigationBarHandler.class);
        }
    }
}
