/*
 * Carries the answer to a local plugin package query, a list of DomainInfo entries each pairing a
 * plugin name with an int version. The outer list is written and read as a typed list, and each
 * entry parcels its name before its version. checkDomainInfo lets a receiver reject entries whose
 * name is empty before using them.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地插件包查询响应类，携带插件包名及版本信息列表
 */
public class LocalPluginPkgQueryResponse implements Parcelable {
    // 插件包名的列表信息
    private List pluginPkgDomainInfo = new ArrayList();

    protected LocalPluginPkgQueryResponse(Parcel in) {
        // Rebuilds each entry through DomainInfo.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        pluginPkgDomainInfo = in.createTypedArrayList(DomainInfo.CREATOR);
    }

    public LocalPluginPkgQueryResponse(List pluginPkgDomainInfo) {
        this.pluginPkgDomainInfo = pluginPkgDomainInfo;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public LocalPluginPkgQueryResponse createFromParcel(Parcel in) {
            return new LocalPluginPkgQueryResponse(in);
        }

        @Override
        public LocalPluginPkgQueryResponse[] newArray(int size) {
            return new LocalPluginPkgQueryResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each entry writes its own fields via DomainInfo.writeToParcel, so the field order there
        // must match its Parcel constructor.
        parcel.writeTypedList(pluginPkgDomainInfo);
    }

    public List getPluginPkgDomainInfo() {
        return pluginPkgDomainInfo;
    }

    public void setPluginPkgDomainInfo(List pluginPkgDomainInfo) {
        this.pluginPkgDomainInfo = pluginPkgDomainInfo;
    }

    /**
     * One plugin name and version pair inside the response.
     */
    public static class DomainInfo implements Parcelable {
        // 插件名
        private String name;
        // 插件版本号
        private int version;

        protected DomainInfo(Parcel in) {
            // Name is read before version, the same order writeToParcel uses; swapping either side
            // would misread the fields.
            name = in.readString();
            version = in.readInt();
        }

        public DomainInfo(String name, int version) {
            this.name = name;
            this.version = version;
        }

        public static final Creator CREATOR = new Creator() {
            @Override
            public DomainInfo createFromParcel(Parcel in) {
                return new DomainInfo(in);
            }

            @Override
            public DomainInfo[] newArray(int size) {
                return new DomainInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(name);
            parcel.writeInt(version);
        }

        /**
         * 检测domain数据的包名是否有效
         * @return boolean
         */
        public boolean checkDomainInfo() {
            // A null name and an empty string both fail, and the version is not checked, so an
            // entry with version 0 still passes.
            if (TextUtils.isEmpty(name)) {
                RunLog.e("DomainInfo", "pkg name is empty");
                return false;
            } else {
                return true;
            }
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
}
