/*
 * Reads a system property by loading a helper class through reflection and calling its
 * two-argument get method on a new instance. Any reflective failure and any empty result both
 * collapse into the caller's default.
 */
package com.hihonor.aipluginengine.pdk.utils.properties;

import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SystemPropertiesUtils {
    private SystemPropertiesUtils() {}

    /**
     * 获取SystemProperties的对应key的值。
     *
     * @param key property key
     * @param defaultValue default value
     * @return property value, or the default value if empty or unavailable
     */
    public static String getProp(String key, String defaultValue) {
        try {
            Class<?> systemPropertiesExClass =
                    Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            Method get =
                    systemPropertiesExClass.getDeclaredMethod("get", String.class, String.class);
            // get is invoked on a fresh instance made through the no-argument constructor, so that
            // constructor must be accessible.
            Object object = systemPropertiesExClass.newInstance();
            Object result = get.invoke(object, key, defaultValue);
            // A null or empty result counts as missing, so an unset property and one set to
            // nothing both yield defaultValue.
            if (TextUtils.isEmpty((String) result)) {
                return defaultValue;
            } else {
                return (String) result;
            }
        } catch (ClassNotFoundException
                | InstantiationException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException e) {
            // Failures are logged with the exception type and fall through to the default below.
            RunLog.e("SystemPropertiesUtils", "getProp exception: " + e.getClass().getSimpleName(), e);
        }
        return defaultValue;
    }
}
