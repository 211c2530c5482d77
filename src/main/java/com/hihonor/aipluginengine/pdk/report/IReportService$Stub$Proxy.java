/*
 * A client-side proxy that turns onOperationReport calls into a Binder transaction on a remote
 * IBinder. Each call writes the interface token, the int, a presence flag and, when the info is
 * present, the info's own fields into a request parcel, then transacts code 1. It rethrows any
 * exception the remote side wrote into the reply. If transact returns false and a default
 * implementation has been registered through IReportService$Stub, the call is handed to that
 * implementation instead.
 */
package com.hihonor.aipluginengine.pdk.report;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IReportService$Stub$Proxy implements com.hihonor.aipluginengine.pdk.report.IReportService {
    /**
     * A shared fallback used when a transaction fails. It is set at most once through
     * IReportService$Stub.setDefaultImpl.
     */
    public static IReportService sDefaultImpl;
    private IBinder mRemote;

    IReportService$Stub$Proxy(IBinder iBinder) {
        this.mRemote = iBinder;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return "com.hihonor.aipluginengine.pdk.report.IReportService";
    }

    @Override
    public void onOperationReport(int i, com.hihonor.aipluginengine.pdk.report.OperationReportInfo operationReportInfo) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.hihonor.aipluginengine.pdk.report.IReportService");
            obtain.writeInt(i);
            // The 1/0 flag lets the receiving onTransact tell a null info from a real one before
            // it tries to rebuild the object.
            if (operationReportInfo != null) {
                obtain.writeInt(1);
                operationReportInfo.writeToParcel(obtain, 0);
            } else {
                obtain.writeInt(0);
            }
            if (!this.mRemote.transact(1, obtain, obtain2, 0) && IReportService$Stub.getDefaultImpl() != null) {
                IReportService$Stub.getDefaultImpl().onOperationReport(i, operationReportInfo);
                return;
            }
            obtain2.readException();
        } finally {
            // Both parcels are recycled on every path, including the early return to the default
            // implementation and any thrown exception.
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
