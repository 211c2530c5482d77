/*
 * The app's Application: keeps the running instance so that code without a Context of its own can
 * reach the application context.
 */
package com.hihonor.screenshot;

import android.app.Application;
import android.content.Context;

public class ScreenshotApplication extends Application {
    private static ScreenshotApplication sInstance;

    public static ScreenshotApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
