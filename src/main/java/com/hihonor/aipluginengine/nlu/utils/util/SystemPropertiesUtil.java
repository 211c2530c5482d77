/*
 * Reports device and build details: the model from Build, the ROM display string, and a fixed app
 * version string. The ROM lookup prefers the vendor build field and falls back to the standard
 * one.
 */
package com.hihonor.aipluginengine.nlu.utils.util;

import android.os.Build;
import android.text.TextUtils;

import com.hihonor.aipluginengine.nlu.LogUtil;

/**
 * SystemPropertiesUtil.
 *
 */
public class SystemPropertiesUtil {

    /**
     * TAG.
     */
    private static final String TAG = "SystemPropertiesUtil";

    /**
     * SystemProperties class.
     */
    private static final String CLASS_SYSTEM_PROPERTIES =
        "android.os.SystemProperties";

    /**
     * 获取版本号，固定返回内置版本号.
     *
     * @param pkgName      应用包名
     * @param defaultValue 返回的默认值
     * @return 版本号
     */
    public static String getAppVersion(String pkgName, String defaultValue) {
        // Returns the same literal on every call, whatever the arguments are.
        return "7.1.1.514";
    }

    /**
     * 获取设备型号.
     *
     * @return model
     */
    public static String getDevModel() {
        return android.os.Build.MODEL;
    }

    /**
     * romVersion.
     *
     * @return 当前rom版本
     */
    public static String getRomVersion() {
        String romStr = com.hihonor.android.os.Build.DISPLAY;

        String displayKey = "final rom version ";
        // Uses the standard Build.DISPLAY when the vendor value is null, empty or "unknown", and
        // the log prefix records which of the two sources was used.
        if (TextUtils.isEmpty(romStr) || "unknown".equals(romStr)) {
            romStr = Build.DISPLAY;
            displayKey = "DISPLAY ";
        }
        LogUtil.debug(TAG, displayKey + romStr);
        return romStr;
    }
}
