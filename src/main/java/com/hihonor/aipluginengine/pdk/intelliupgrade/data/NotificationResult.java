/*
 * Parcelable result holding no data: both write and read are empty, so each instance CREATOR
 * builds cannot be told apart from a default one.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 变更通知的处理结果，经 IPluginPkgUpdateCallback.onResult 回传
 */
public class NotificationResult implements Parcelable {
    /**
     * Reads nothing, so the parcel position stays where it was.
     */
    protected NotificationResult(Parcel in) {
    }

    public NotificationResult() {
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public NotificationResult createFromParcel(Parcel in) {
            return new NotificationResult(in);
        }

        @Override
        public NotificationResult[] newArray(int size) {
            return new NotificationResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
