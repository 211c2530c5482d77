package com.hihonor.aipluginengine.pdk.intelliupgrade.install.data;

/**
 * apk安装结果回调
 */
public interface InstallerCallback {
    /**
     * 安装会话已创建
     *
     * @param sessionId sessionId
     */
    void onStart(int sessionId);

    void onSuccess();

    /**
     * 安装失败
     *
     * @param status PackageInstaller status, 1 for local failures
     * @param message message
     */
    void onFailure(int status, String message);
}
