/*
 * Checks that ReportManager passes each operation report to the report service it gets from the
 * core service. Both binders go through remote(), so every call is parcelled. The core stub's
 * getReportCoreBinder returns the wrapped report stub, which records the type and content map of
 * each report it gets. A report built with a null map must arrive as "null", not as an empty map,
 * which would print "{}".
 */
package com.hihonor.aipluginengine.pdk.report;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.central.ICoreService$Stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    /**
     * Stands for the stub living in the core's process: callers get no local interface from it, so
     * every call goes through the Proxy and a Parcel.
     */
    private static IBinder remote(Binder stub) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwarding by transact keeps the stub's local interface hidden from asInterface.
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void onOperationReportReachesTheReportCore() {
        List<String> received = new ArrayList<>();
        IBinder reportCore = remote(new IReportService$Stub() {
            @Override
            public void onOperationReport(int type, OperationReportInfo info) {
                received.add(type + " " + info.getContentMap());
            }
        });
        // The core service must be set before reporting, because ReportManager gets the report
        // binder from it.
        ReportManager.getInstance().setCoreService(remote(new ICoreService$Stub() {
            @Override
            public IBinder getReportCoreBinder() {
                return reportCore;
            }
        }));

        LinkedHashMap<String, String> content = new LinkedHashMap<>();
        content.put("event", "install");
        ReportManager.getInstance().onOperationReport(3, new OperationReportInfo(content));
        // The cast picks the map constructor for the null argument.
        ReportManager.getInstance().onOperationReport(4, new OperationReportInfo((LinkedHashMap<String, String>) null));

        // Both reports arrive in call order, each with its type and unparcelled content.
        assertEquals(List.of("3 {event=install}", "4 null"), received);
    }
}
