/*
 * Parcelable notice with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so only the fact that one was sent reaches the other side.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地插件包变更通知，随 notifyChanges 传给插件包服务
 */
public class LocalPluginPkgNotification implements Parcelable {
    protected LocalPluginPkgNotification(Parcel in) {
    }

    public LocalPluginPkgNotification() {
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public LocalPluginPkgNotification createFromParcel(Parcel in) {
            return new LocalPluginPkgNotification(in);
        }

        @Override
        public LocalPluginPkgNotification[] newArray(int size) {
            return new LocalPluginPkgNotification[size];
        }
    };

    /**
     * Zero: the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
