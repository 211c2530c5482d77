package com.hihonor.aipluginengine.pdk.report;

import android.os.Parcel;
import android.os.Parcelable;

final class OperationReportInfo$1 implements Parcelable.Creator {
    OperationReportInfo$1() {
    }

    public OperationReportInfo createFromParcel(Parcel parcel) {
        return new OperationReportInfo(parcel);
    }

    /**
     * Returns an array of nulls with the requested length.
     */
    public OperationReportInfo[] newArray(int i) {
        return new OperationReportInfo[i];
    }
}
