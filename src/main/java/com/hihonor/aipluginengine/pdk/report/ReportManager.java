/*
 * A process-wide entry point for sending operation reports to the core service. setCoreService
 * must be called with the core's binder first. Each onOperationReport then asks that core for its
 * report binder, wraps the binder as an IReportService and forwards the call. A missing core, a
 * null report binder or a RemoteException at either step drops the report, and only the missing
 * core and the exceptions are logged.
 */
package com.hihonor.aipluginengine.pdk.report;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.central.ICoreService;
import com.hihonor.aipluginengine.pdk.central.ICoreService$Stub;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

public class ReportManager {
    private static final String TAG = "ReportManager";
    private static volatile ReportManager reportManager;
    private IBinder mCoreService;

    private ReportManager() {
    }

    /**
     * Double-checked locking. The volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static ReportManager getInstance() {
        if (reportManager == null) {
            synchronized (ReportManager.class) {
                if (reportManager == null) {
                    reportManager = new ReportManager();
                }
            }
        }
        return reportManager;
    }

    public void onOperationReport(int i, com.hihonor.aipluginengine.pdk.report.OperationReportInfo operationReportInfo) {
        RunLog.d(TAG, "onOperationReport");
        IReportService reportCore = getReportCore();
        if (reportCore != null) {
            try {
                // The outgoing call is made with this process's identity instead of the incoming
                // caller's. The finally block restores the caller's identity even when the call
                // throws.
                long clearCallingIdentity = Binder.clearCallingIdentity();
                try {
                    reportCore.onOperationReport(i, operationReportInfo);
                } finally {
                    Binder.restoreCallingIdentity(clearCallingIdentity);
                }
            } catch (RemoteException e) {
                RunLog.e(TAG, "onOperationReport: RemoteException", e);
            }
        }
    }

    private IReportService getReportCore() {
        // The report binder is fetched again on every report and nothing is cached. If
        // setCoreService was never called, this yields null and the report is skipped.
        ICoreService asInterface = ICoreService$Stub.asInterface(this.mCoreService);
        if (asInterface == null) {
            RunLog.e(TAG, "coreService is null");
            return null;
        }
        try {
            return IReportService$Stub.asInterface(asInterface.getReportCoreBinder());
        } catch (RemoteException e) {
            RunLog.e(TAG, "getReportCore: RemoteException", e);
            return null;
        }
    }

    public void setCoreService(IBinder iBinder) {
        this.mCoreService = iBinder;
    }
}
