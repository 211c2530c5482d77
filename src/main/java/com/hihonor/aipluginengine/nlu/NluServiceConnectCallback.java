package com.hihonor.aipluginengine.nlu;

/**
 * NLU服务连接状态回调接口
 *
 */
public interface NluServiceConnectCallback {
    /**
     * 服务连接状态回调
     *
     * @param code 服务连接状态码
     * @param msg 服务连接状态具体信息
     */
    void onServiceConnect(int code, String msg);

    /**
     * 服务断开监听
     */
    default void onServiceDisconnected() {

    }
}
