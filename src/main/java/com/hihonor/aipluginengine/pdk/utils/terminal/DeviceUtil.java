/*
 * Reports device and system facts: brand, manufacturer, sysVersion and product type come from
 * system properties through SystemPropertiesUtils, while model, OS release and ROM display string
 * come from android.os.Build. The product type is read once when the class loads and mapped to one
 * of three device kinds. The UDID is fetched by reflection and is null whenever that call fails.
 */
package com.hihonor.aipluginengine.pdk.utils.terminal;

import android.os.Build;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.aipluginengine.pdk.utils.properties.SystemPropertiesUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 设备工具类
 *
 */
public final class DeviceUtil {
    private static final String BUILD_EX = "com.hihonor.android.os.Build";

    private static final String GET_UDID_METHOD = "getUDID";

    private static final String PROPERTY_PRODUCT_TYPE = "ro.build.characteristics";

    private static final String TAG = "DeviceUtil";

    /**
     * Read once during class initialization and cached, so a property change after that is not
     * seen by getDeviceType.
     */
    private static String productType = SystemPropertiesUtils.getProp(PROPERTY_PRODUCT_TYPE, "");

    private DeviceUtil() {}

    /**
     * 获取设备品牌
     *
     * @return 设备品牌代码
     */
    public static String getDeviceBrand() {
        return SystemPropertiesUtils.getProp("ro.product.brand", "");
    }

    /**
     * 获取设备制造商
     *
     * @return 设备制造商代码
     */
    public static String getDeviceManufacturer() {
        return SystemPropertiesUtils.getProp("ro.product.manufacturer", "");
    }

    /**
     * 获取设备名称
     *
     * @return 设备名称
     */
    public static String getDeviceName() {
        String name = Build.MODEL;
        // Falls back to Build.PRODUCT when the model string is empty.
        if (TextUtils.isEmpty(name)) {
            name = Build.PRODUCT;
        }
        return name;
    }

    /**
     * 获取平台类型
     *
     * @return 平台类型
     */
    public static String getDeviceType() {
        // An empty product type is logged and treated as a phone.
        if (TextUtils.isEmpty(productType)) {
            RunLog.w(TAG, "productType is empty");
            return "phone";
        }
        // Maps the characteristics value: "tablet" gives "pad", "tv" gives "tv", and every other
        // value, for example "default", gives "phone".
        switch (productType) {
            case "tablet":
                return "pad";
            case "tv":
                return "tv";
            case "phone":
            default:
                return "phone";
        }
    }

    /**
     * 获取操作系统版本号
     *
     * @return Android系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取ROM版本
     *
     * @return ROM版本号
     */
    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    /**
     * 获取荣耀系统版本
     *
     * @return 荣耀系统版本
     */
    public static String getSysVersion() {
        return SystemPropertiesUtils.getProp("ro.build.version.magic", "");
    }

    /**
     * 获取设备UDID
     *
     * @return 设备UDID信息
     */
    public static String getUdid() {
        String udid = null;
        try {
            Class<?> buildExClass = Class.forName(BUILD_EX);
            Method getUdid = buildExClass.getDeclaredMethod(GET_UDID_METHOD);
            // getUDID is invoked with the Class object as receiver, which Method.invoke ignores
            // for a static method.
            final Object result = getUdid.invoke(buildExClass);
            // A non-String result leaves udid null, so callers must expect null both here and
            // after any caught reflective failure.
            if (result instanceof String) {
                udid = (String) result;
            }
            return udid;
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | SecurityException e) {
            RunLog.e(TAG, "get uid failed ");
        }
        return udid;
    }
}
