/*
 * Binder interface with one remote call, getReportCoreBinder, which returns another IBinder.
 */
package com.hihonor.aipluginengine.pdk.central;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICoreService extends IInterface {
    IBinder getReportCoreBinder() throws RemoteException;
}
