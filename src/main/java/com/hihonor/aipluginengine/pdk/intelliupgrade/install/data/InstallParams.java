/*
 * Mutable holder of one APK install request: setters store values as given without any check, and
 * every field keeps its Java default (null, 0 or false) until set.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.install.data;

/**
 * apk安装参数
 */
public class InstallParams {
    /**
     * Path of the APK file; nothing here ties it to apkName or packageName.
     */
    private String apkPath;

    private String apkName;

    private String packageName;

    // PackageInstaller.SessionParams mode, 0 means MODE_INHERIT_EXISTING
    private int installMode;

    // 安装时是否保留应用进程
    private boolean processKept;

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getInstallMode() {
        return installMode;
    }

    public void setInstallMode(int installMode) {
        this.installMode = installMode;
    }

    /**
     * False unless setProcessKept(true) was called.
     */
    public boolean isProcessKept() {
        return processKept;
    }

    public void setProcessKept(boolean processKept) {
        this.processKept = processKept;
    }
}
