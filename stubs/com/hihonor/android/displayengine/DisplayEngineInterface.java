/*
 * Stands in for the vendor platform class com.hihonor.android.displayengine.DisplayEngineInterface.
 * There is no display engine on this device: every imageProcess command answers null, which its
 * callers treat as "no supported commands" and leave the image as it is.
 */
package com.hihonor.android.displayengine;

import android.util.Log;

import java.util.Map;

public class DisplayEngineInterface {
    private static final String TAG = "DisplayEngineInterface";

    public Object imageProcess(String command, Map<String, Object> params) {
        Log.i(TAG, "imageProcess " + command + ": no display engine");
        return null;
    }
}
