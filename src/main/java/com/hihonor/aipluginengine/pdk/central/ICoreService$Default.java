/*
 * No-op ICoreService: both methods return null, with no binder behind it.
 */
package com.hihonor.aipluginengine.pdk.central;

import android.os.IBinder;

public class ICoreService$Default implements ICoreService {
    @Override
    public IBinder getReportCoreBinder() {
        return null;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
