/*
 * Answers connectivity questions. getActiveNetworkInfo is the shared step: it yields the active
 * NetworkInfo or nothing when the context is null, the connectivity service is missing or of the
 * wrong type, or no network is active. isNetworkConnected and isWifiConnected apply checks to that
 * info, and isHotSpotConnected first requires isNetworkConnected before asking a reflectively
 * loaded helper for a metered hint. Every failure path returns false.
 */
package com.hihonor.aipluginengine.pdk.utils.terminal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * 网络工具类
 *
 */
public final class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    private NetworkUtil() {}

    private static Optional<NetworkInfo> getActiveNetworkInfo(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getActiveNetworkInfo context is null");
            return Optional.empty();
        }
        Object connectivityObject = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The instanceof test also rejects a null service, so one check covers both a missing and
        // an unexpected object.
        if (!(connectivityObject instanceof ConnectivityManager)) {
            RunLog.e(TAG, "it's not instanceof ConnectivityManager");
            return Optional.empty();
        }
        NetworkInfo networkInfo =
                ((ConnectivityManager) connectivityObject).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which becomes an empty
        // Optional.
        return Optional.ofNullable(networkInfo);
    }

    /**
     * 是否计费wifi连接
     *
     * @param context 上下文
     * @return 是否计费wifi
     */
    public static boolean isHotSpotConnected(Context context) {
        if (context == null) {
            RunLog.e(TAG, "isHotSpotConnected context is null");
            return false;
        }
        // Without an active connected network the metered check is skipped and false is returned.
        if (!isNetworkConnected(context)) {
            RunLog.d(TAG, "isHotSpotConnected network is not available");
            return false;
        }
        try {
            Class<?> wifiManagerCommonExClass =
                    Class.forName("com.hihonor.android.net.wifi.WifiManagerCommonEx");
            Method getHwMeteredHint =
                    wifiManagerCommonExClass.getMethod("getHwMeteredHint", Context.class);
            // getHwMeteredHint is called on a new instance made through the no-argument
            // constructor, passing the caller's context.
            Object manager = wifiManagerCommonExClass.newInstance();
            Object result = getHwMeteredHint.invoke(manager, context);
            // Only a Boolean result is used; any other result or a null falls through to false.
            if (result instanceof Boolean) {
                RunLog.i(TAG, "isHotSpotConnected isMeteredWifi is " + ((boolean) (Boolean) result));
                return (boolean) (Boolean) result;
            }
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException
                | InstantiationException e) {
            RunLog.e(TAG, "isHotSpotConnected get fail: " + e.getClass().getSimpleName(), e);
        }
        // Reached after a reflective failure or a non-Boolean result, so an error can never read
        // as a metered connection.
        return false;
    }

    /**
     * 判断网络连接是否成功
     *
     * @param context 上下文
     * @return 网络是否可达
     */
    public static boolean isNetworkConnected(Context context) {
        Optional<NetworkInfo> networkInfoOptional = getActiveNetworkInfo(context);
        return networkInfoOptional.isPresent() && networkInfoOptional.get().isConnected();
    }

    /**
     * 判断wifi是否连接
     *
     * @param context 上下文
     * @return WIFI是否连接
     */
    public static boolean isWifiConnected(Context context) {
        Optional<NetworkInfo> networkInfoOptional = getActiveNetworkInfo(context);
        // All three conditions must hold: an active network exists, it is connected and its type
        // is TYPE_WIFI.
        return networkInfoOptional.isPresent()
                && networkInfoOptional.get().isConnected()
                && networkInfoOptional.get().getType() == ConnectivityManager.TYPE_WIFI;
    }
}
