/*
 * The server-side base for IReportService. It is a Binder that decodes incoming transactions and
 * calls the subclass's onOperationReport, and it has static helpers that wrap an IBinder and hold
 * a fallback implementation. asInterface returns the object itself when the binder lives in the
 * same process, and a proxy otherwise. The fallback is stored in
 * IReportService$Stub$Proxy.sDefaultImpl, where the proxy reads it after a failed transact.
 */
package com.hihonor.aipluginengine.pdk.report;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IReportService$Stub extends Binder implements IReportService {
    private static final String DESCRIPTOR = "com.hihonor.aipluginengine.pdk.report.IReportService";
    static final int TRANSACTION_onOperationReport = 1;

    public IReportService$Stub() {
        // Registering under the descriptor is what lets queryLocalInterface in asInterface find
        // this object in the same process.
        attachInterface(this, DESCRIPTOR);
    }

    public static IReportService asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
        if (queryLocalInterface != null && (queryLocalInterface instanceof IReportService)) {
            return (IReportService) queryLocalInterface;
        }
        return new IReportService$Stub$Proxy(iBinder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        if (i != 1) {
            // For this code the reply carries only the descriptor string. Codes other than 1 and
            // this one fall through to Binder's own handling.
            if (i == 1598968902) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(i, parcel, parcel2, i2);
        }
        parcel.enforceInterface(DESCRIPTOR);
        // Reads in the same order the proxy writes: the int argument, then the presence flag, then
        // the info only when the flag is non-zero.
        onOperationReport(parcel.readInt(), parcel.readInt() != 0 ? (OperationReportInfo) OperationReportInfo.CREATOR.createFromParcel(parcel) : null);
        parcel2.writeNoException();
        return true;
    }

    public static boolean setDefaultImpl(IReportService iReportService) {
        // Set-once: if a value is already stored, or the argument is null, the existing value is
        // kept and false is returned.
        if (IReportService$Stub$Proxy.sDefaultImpl == null && iReportService != null) {
            IReportService$Stub$Proxy.sDefaultImpl = iReportService;
            return true;
        }
        return false;
    }

    public static IReportService getDefaultImpl() {
        return IReportService$Stub$Proxy.sDefaultImpl;
    }
}
