/*
 * A Binder interface with a single call that passes an int and an OperationReportInfo to the
 * report service.
 */
package com.hihonor.aipluginengine.pdk.report;

import android.os.IInterface;
import android.os.RemoteException;

public interface IReportService extends IInterface {
    void onOperationReport(int i, OperationReportInfo operationReportInfo) throws RemoteException;
}
