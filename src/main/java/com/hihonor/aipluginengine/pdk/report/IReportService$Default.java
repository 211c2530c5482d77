/*
 * A no-op IReportService: reports are dropped without effect, and asBinder returns null because
 * there is no remote object behind it.
 */
package com.hihonor.aipluginengine.pdk.report;

import android.os.IBinder;

public class IReportService$Default implements com.hihonor.aipluginengine.pdk.report.IReportService {
    @Override
    public void onOperationReport(int i, com.hihonor.aipluginengine.pdk.report.OperationReportInfo operationReportInfo) {
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
