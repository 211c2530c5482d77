/*
 * Carries the list of plugin package names an app wants looked up across a process boundary,
 * written and read back as a Parcelable string list.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地插件包查询请求类，携带需要查询的插件包名列表
 */
public class LocalPluginPkgQueryRequest implements Parcelable {
    // 插件包名的list
    private List childPluginPkgNames = new ArrayList();

    protected LocalPluginPkgQueryRequest(Parcel in) {
        // Reads names in the order writeToParcel wrote them.
        in.readStringList(childPluginPkgNames);
    }

    /**
     * Stores the given list itself, so later changes by the caller show through the getter.
     */
    public LocalPluginPkgQueryRequest(List childPluginPkgNames) {
        this.childPluginPkgNames = childPluginPkgNames;
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public LocalPluginPkgQueryRequest createFromParcel(Parcel in) {
            return new LocalPluginPkgQueryRequest(in);
        }

        @Override
        public LocalPluginPkgQueryRequest[] newArray(int size) {
            return new LocalPluginPkgQueryRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(childPluginPkgNames);
    }

    // 获得应用需要查询的插件包名
    public List getChildPluginPkgNames() {
        return childPluginPkgNames;
    }

    public void setChildPluginPkgNames(List childPluginPkgNames) {
        this.childPluginPkgNames = childPluginPkgNames;
    }
}
