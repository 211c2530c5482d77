/*
 * Stands in for the vendor platform class com.hihonor.android.os.ServiceManagerEx: looks system
 * services up through the hidden android.os.ServiceManager. The vendor services this device does
 * not run (such as "AGPService") get a local Binder that accepts and logs every transaction, since
 * their callers use the answer without a null check.
 */
package com.hihonor.android.os;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ServiceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ServiceManagerEx {
    private static final String TAG = "ServiceManagerEx";

    private static final Map<String, IBinder> ABSENT_SERVICES = new HashMap<>();

    private ServiceManagerEx() {
    }

    public static synchronized IBinder getService(String name) {
        IBinder binder = ServiceManager.getService(name);
        if (binder != null) {
            return binder;
        }
        binder = ABSENT_SERVICES.get(name);
        if (binder == null) {
            binder = new AbsentService(name);
            ABSENT_SERVICES.put(name, binder);
        }
        return binder;
    }

    private static final class AbsentService extends Binder {
        private final String name;

        AbsentService(String name) {
            super(name);
            this.name = name;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            Log.i(TAG, name + " is not on this device, transaction " + code + " dropped");
            return true;
        }
    }
}
