/*
 * Answers package and process questions about the running app or about other installed packages
 * through the Context's PackageManager and ActivityManager. Every public method checks its inputs
 * first and returns a neutral value instead of throwing: "" for names, 0 for version codes, false,
 * an empty Optional or an empty list. getPackageManager and getPackageInfo carry most of these
 * checks, and the installed, version code and version name queries all build on getPackageInfo.
 * Meta-data lookups read the application's meta-data Bundle and turn supported value types into
 * strings.
 */
package com.hihonor.aipluginengine.pdk.utils.terminal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.AndroidException;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class AppUtil {
    private static final String EMPTY_STRING = "";

    /**
     * Returned whenever a package cannot be resolved, so callers cannot tell a real 0 apart from
     * an unknown version.
     */
    private static final int INVALID_VERSION_CODE = 0;

    private static final String TAG = "AppUtil";

    private AppUtil() {}

    /**
     * 查询包名是否安装
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return 是否安装,已安装为true
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {
        // Installed means the PackageManager returned PackageInfo; a null context, an empty name
        // or an unknown package all give false.
        return getPackageInfo(context, pkgName).isPresent();
    }

    /**
     * 获取当前apk的包名
     *
     * @param context 上下文
     * @return 当前APK包名
     */
    public static String getCurrentPkgName(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getCurrentPkgName context is null");
            return EMPTY_STRING;
        }
        return context.getPackageName();
    }

    /**
     * 获取当前的进程名字
     *
     * @param context 上下文
     * @return 当前进程名字
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getProcessName context is null");
            return EMPTY_STRING;
        }

        // The result is type-checked before the cast, so a missing service or an unexpected object
        // both give "" rather than an exception.
        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManagerObject == null) {
            RunLog.e(TAG, "getProcessName activityManagerObject is null");
            return EMPTY_STRING;
        }
        if (!(activityManagerObject instanceof ActivityManager)) {
            RunLog.e(TAG, "getProcessName activityManagerObject is not an instance of ActivityManager");
            return EMPTY_STRING;
        }

        ActivityManager activityManager = (ActivityManager) activityManagerObject;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
                activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            RunLog.e(TAG, "getProcessName runningAppProcesses is null");
            return EMPTY_STRING;
        }

        // The current process is found by matching this process's pid against the running app
        // processes list.
        int pid = Process.myPid();
        String currentProcessName = null;
        // Stops at the first entry with the same pid; if none matches, the method returns null,
        // not "", so callers must handle both.
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcessInfoList) {
            if (appProcess.pid == pid) {
                currentProcessName = appProcess.processName;
                break;
            }
        }

        return currentProcessName;
    }

    /**
     * 获取当前应用版本号
     *
     * @param context 上下文
     * @return 当前应用版本号
     */
    public static long getCurrentVersionCode(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getCurrentVersionCode context is null");
            return INVALID_VERSION_CODE;
        }
        // Delegates to getVersionCode with this app's own package name, so the same 0 fallback
        // applies.
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * 获取当前应用版本名称
     *
     * @param context 上下文
     * @return 当前应用版本名称
     */
    public static String getCurrentVersionName(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getCurrentVersionName context is null");
            return EMPTY_STRING;
        }
        return getVersionName(context, context.getPackageName());
    }

    /**
     * 获取 meta-data 标签值
     *
     * @param context context
     * @param packageName packageName
     * @param metaDataKey metaDataKey
     * @return 数据值
     */
    public static Optional<String> getMetaData(Context context, String packageName,
                                               String metaDataKey) {
        RunLog.d(TAG, "getMetaData method start");
        // Checked before the PackageManager is touched, so an empty name or key never reaches
        // getApplicationInfo.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(metaDataKey)) {
            RunLog.e(TAG, "packageName or meta data key is null");
            return Optional.empty();
        }
        Optional<PackageManager> packageManagerOptional = getPackageManager(context);
        if (!packageManagerOptional.isPresent()) {
            return Optional.empty();
        }
        try {
            // GET_META_DATA is needed for the metaData Bundle to be filled in; an app with no
            // meta-data entries leaves it null, which gives an empty result below.
            Bundle metaData = packageManagerOptional.get().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return getValueFrom(metaData, metaDataKey);
            }
        } catch (AndroidException e) {
            RunLog.e(TAG, "getMetaData remote error: " + e.getClass().getSimpleName(), e);
        }
        return Optional.empty();
    }

    /**
     * Shared lookup behind checkAppInstalled, getVersionCode and getVersionName; it returns empty
     * for a null context, an empty name, a missing PackageManager, a null PackageInfo or an
     * unknown package.
     */
    private static Optional<PackageInfo> getPackageInfo(Context context, String packageName) {
        if (context == null) {
            RunLog.e(TAG, "getPackageInfo context is null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(packageName)) {
            RunLog.e(TAG, "getPackageInfo packageName is empty");
            return Optional.empty();
        }
        Optional<PackageManager> packageManagerOptional = getPackageManager(context);
        if (!packageManagerOptional.isPresent()) {
            return Optional.empty();
        }
        try {
            // Flags 0 request only the basic PackageInfo fields, which is enough for the version
            // code and name.
            PackageInfo packageInfo = packageManagerOptional.get().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                RunLog.e(TAG, "getPackageInfo packageInfo is null");
                return Optional.empty();
            }
            return Optional.of(packageInfo);
        } catch (AndroidException e) {
            RunLog.e(TAG, "getPackageInfo remote error");
        }
        return Optional.empty();
    }

    /**
     * Wraps context.getPackageManager() so each caller handles a null context or manager as one
     * empty Optional.
     */
    private static Optional<PackageManager> getPackageManager(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getPackageManager context is null");
            return Optional.empty();
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            RunLog.e(TAG, "getPackageManager packageManager is null");
            return Optional.empty();
        }
        return Optional.of(pm);
    }

    /**
     * 获取调用者包名
     *
     * @param context   上下文
     * @param callingUid 调用者uid
     * @return 调用者的包名
     */
    public static List<String> getPackagesNameBy(Context context, int callingUid) {
        // Uids of zero or below are rejected at once and yield an empty, mutable list.
        if (callingUid <= 0) {
            RunLog.e(TAG, "illegal callingUid: " + callingUid);
            return new ArrayList<>();
        }

        Optional<PackageManager> packageManagerOptional = getPackageManager(context);
        if (!packageManagerOptional.isPresent()) {
            return new ArrayList<>();
        }
        List<String> packagesName = new ArrayList<>();
        // getPackagesForUid can return several names, because packages may share a uid, or null
        // for an unknown uid.
        String[] packages = packageManagerOptional.get().getPackagesForUid(callingUid);

        if (packages == null) {
            RunLog.e(TAG, "getPackagesNameBy packages is null");
            return packagesName;
        }

        // Each name is checked again with getPackageInfo; names the PackageManager no longer knows
        // are logged and skipped, so the list keeps only resolvable packages in the original
        // order.
        for (String packageName : packages) {
            try {
                PackageInfo packageInfo =
                        packageManagerOptional.get().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    packagesName.add(packageName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                RunLog.e(TAG, "NameNotFoundException in getPackagesNameBy callingUid.", e);
            }
        }
        return packagesName;
    }

    /**
     * Converts a meta-data entry to a string by its runtime type: a String is returned as is, a
     * Float such as 1.5f becomes "1.5" and an Integer such as 3 becomes "3". Any other type, or a
     * missing key, gives an empty Optional.
     */
    private static Optional<String> getValueFrom(Bundle metaData, String metaDataKey) {
        Object value = metaData.get(metaDataKey);
        if (value instanceof String) {
            String stringValue = metaData.getString(metaDataKey);
            return Optional.ofNullable(stringValue);
        } else if (value instanceof Float) {
            String floatValue = String.valueOf(metaData.getFloat(metaDataKey));
            return Optional.ofNullable(floatValue);
        } else if (value instanceof Integer) {
            String intValue = String.valueOf(metaData.getInt(metaDataKey));
            return Optional.ofNullable(intValue);
        }
        return Optional.empty();
    }

    /**
     * 根据包名获取版本号
     *
     * @param context  上下文
     * @param pkgName 包名
     * @return eg:0
     */
    public static long getVersionCode(Context context, String pkgName) {
        Optional<PackageInfo> packageInfoOptional = getPackageInfo(context, pkgName);
        if (!packageInfoOptional.isPresent()) {
            return INVALID_VERSION_CODE;
        }
        // getLongVersionCode joins the major and minor version code parts into one long.
        return packageInfoOptional.get().getLongVersionCode();
    }

    /**
     * 根据包名获取版本名称
     *
     * @param context  上下文
     * @param pkgName 包名
     * @return eg :v1.0.0.1
     */
    public static String getVersionName(Context context, String pkgName) {
        Optional<PackageInfo> packageInfoOptional = getPackageInfo(context, pkgName);
        if (!packageInfoOptional.isPresent()) {
            return EMPTY_STRING;
        }
        // versionName comes straight from PackageInfo and may be null when the package declares
        // none, which differs from the "" returned for an unresolved package.
        return packageInfoOptional.get().versionName;
    }
}
