/*
 * Stands in for the vendor platform class com.hihonor.android.os.SystemPropertiesEx: reads system
 * properties through the hidden android.os.SystemProperties, so the properties Robolectric or a
 * test sets drive every answer.
 */
package com.hihonor.android.os;

import android.os.SystemProperties;

public class SystemPropertiesEx {
    /**
     * Public so that reflective callers can instantiate the class before invoking get.
     */
    public SystemPropertiesEx() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    /**
     * Declared here itself, because util code looks it up with getDeclaredMethod.
     */
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return SystemProperties.getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
