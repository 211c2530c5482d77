/*
 * Stands in for the vendor platform class com.hihonor.android.os.Build: the vendor ROM version
 * (system property "ro.honor.build.display.id", empty when unset) and the device id (the serial
 * number property), both read through the hidden android.os.SystemProperties.
 */
package com.hihonor.android.os;

import android.os.SystemProperties;

public final class Build {
    public static final String DISPLAY = SystemProperties.get("ro.honor.build.display.id", "");

    private Build() {
    }

    public static String getUDID() {
        return SystemProperties.get("ro.serialno", "");
    }
}
