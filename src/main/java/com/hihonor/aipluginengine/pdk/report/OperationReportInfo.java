/*
 * A Parcelable wrapper around a LinkedHashMap of report content that is sent across Binder by the
 * report service. writeToParcel writes the map with Parcel.writeMap. The Parcel constructor,
 * reached through CREATOR, reads the map back and copies it into a new LinkedHashMap, so the
 * receiver always holds a LinkedHashMap.
 */
package com.hihonor.aipluginengine.pdk.report;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class OperationReportInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ReportInfoCreator();
    private LinkedHashMap contentMap;

    public int describeContents() {
        return 0;
    }

    public OperationReportInfo(LinkedHashMap linkedHashMap) {
        this.contentMap = linkedHashMap;
    }

    protected OperationReportInfo(Parcel parcel) {
        Map map = parcel.readHashMap(Map.class.getClassLoader());
        // A null map stays null rather than becoming an empty map, and isInvalid treats both cases
        // the same way.
        this.contentMap = map == null ? null : new LinkedHashMap(map);
    }

    public boolean isInvalid() {
        LinkedHashMap linkedHashMap = this.contentMap;
        // Content that is null or has no entries counts as invalid.
        return linkedHashMap == null || linkedHashMap.isEmpty();
    }

    public LinkedHashMap getContentMap() {
        return this.contentMap;
    }

    public void setContentMap(LinkedHashMap linkedHashMap) {
        this.contentMap = linkedHashMap;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeMap(this.contentMap);
    }

    /**
     * The creator that IReportService$Stub.onTransact uses to rebuild the info from a received
     * parcel.
     */
    static final class ReportInfoCreator implements Parcelable.Creator {
        ReportInfoCreator() {
        }

        public OperationReportInfo createFromParcel(Parcel parcel) {
            return new OperationReportInfo(parcel);
        }

        public OperationReportInfo[] newArray(int i) {
            return new OperationReportInfo[i];
        }
    }
}
