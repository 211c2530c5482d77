/*
 * Wraps Uri id parsing, Intent extra lookups and string-to-number conversion so that malformed
 * input gives a default instead of an exception. Each Intent getter calls the platform getter
 * inside a try block, logs the exception's simple class name with its stack trace, and returns the
 * caller's default or null. The numeric parsers return 0 for empty or unparsable text, and the int
 * version can fall back to the string's hash code.
 */
package com.hihonor.aipluginengine.pdk.utils.tools;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

/**
 * 安全解析入参参数工具类
 */
public class ParseUtils {
    private static final String LOG_TAG = "ParseUtils";

    /**
     * Sentinel for a null Uri and for both parse failures; callers cannot tell these cases apart.
     */
    private static final long PARSE_ID_ERROR_NUM = -1L;

    /**
     * 安全解析Uri获取id
     *
     * @param uri 要获取ID的Uri
     * @return uri未携带ID，或ID不是数值时，返回-1。
     */
    public static long parseId(Uri uri) {
        if (uri == null) {
            return PARSE_ID_ERROR_NUM;
        }
        try {
            // Reads the last path segment as a long: a segment of 42 gives 42, while a segment of
            // abc throws NumberFormatException and yields -1.
            return ContentUris.parseId(uri);
        } catch (UnsupportedOperationException | NumberFormatException e) {
            RunLog.e(LOG_TAG, "parseId error: " + e.getClass().getSimpleName(), e);
            // uri未携带ID，或ID不是数值时，返回-1。
            return PARSE_ID_ERROR_NUM;
        }
    }

    /**
     * 安全解析intent获取String类型值
     *
     * @param intent Intent
     * @param name 键
     * @return 是否获取成功,若成功则返回取值，若失败则返回null
     */
    public static String getSafeIntentString(Intent intent, String name) {
        String result = null;
        try {
            // A null intent throws NullPointerException here, which is a RuntimeException, so it
            // also ends in null rather than a crash.
            result = intent.getStringExtra(name);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentString error: " + e.getClass().getSimpleName(), e);
        }
        return result;
    }

    /**
     * 安全解析intent获取String类型值
     *
     * @param intent Intent
     * @param name 键
     * @param key 默认值
     * @return 是否获取成功,若成功则返回取值，若失败则返回key
     */
    public static String getSafeIntentString(Intent intent, String name, String key) {
        String result = key;
        try {
            String value = intent.getStringExtra(name);
            // A missing key and a key mapped to null both fall back to the default: with default
            // "x", an absent name returns "x".
            result = value != null ? value : key;
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentString error: " + e.getClass().getSimpleName(), e);
        }
        return result;
    }

    /**
     * 安全解析intent获取boolean类型值
     *
     * @param intent 待获取的intent
     * @param name 获取key值
     * @param key 默认值
     * @return 是否获取成功,若成功则返回取值，若失败则返回key
     */
    public static boolean getSafeIntentBoolean(Intent intent, String name, boolean key) {
        boolean result = key;
        try {
            // getBooleanExtra already returns the default for a missing key; the catch covers a
            // null intent and any RuntimeException raised while reading extras.
            result = intent.getBooleanExtra(name, key);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentBoolean error: " + e.getClass().getSimpleName(), e);
        }
        return result;
    }

    /**
     * 安全解析intent获取Bundle类型值
     *
     * @param intent 待获取的intent
     * @param name 获取key值
     * @return 获取结果
     */
    public static Bundle getSafeIntentBundle(Intent intent, String name) {
        Bundle result = null;
        try {
            // Returns null both when the key is absent and when reading fails.
            result = intent.getBundleExtra(name);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentBundle error: " + e.getClass().getSimpleName(), e);
        }
        return result;
    }

    /**
     * 安全解析intent获取byte[]类型值
     *
     * @param intent 待获取的intent
     * @param name 获取key值
     * @return 获取结果
     */
    public static byte[] getSafeIntentByteArray(Intent intent, String name) {
        byte[] result = null;
        try {
            result = intent.getByteArrayExtra(name);
        } catch (ArrayIndexOutOfBoundsException ai) {
            RunLog.e(LOG_TAG, "getSafeIntentByteArray ArrayIndexOutOfBoundsException: "
                    + ai.getClass().getSimpleName(), ai);
        } catch (RuntimeException r) {
            RunLog.e(LOG_TAG, "getSafeIntentByteArray error: " + r.getClass().getSimpleName(), r);
        }
        return result;
    }

    /**
     * 安全解析intent获取int类型值
     *
     * @param intent 待获取的intent
     * @param name 获取key值
     * @param key 获取默认值
     * @return 获取结果
     */
    public static int getSafeIntentInt(Intent intent, String name, int key) {
        int result = key;
        try {
            // The default is used both for a missing key and, through the initial value, for a
            // thrown exception.
            result = intent.getIntExtra(name, key);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentInt error: " + e.getClass().getSimpleName(), e);
        }
        return result;
    }

    /**
     * 安全解析intent获取long类型值
     *
     * @param intent 待获取的intent
     * @param name 获取key值
     * @param key 获取默认值
     * @return 获取结果
     */
    public static long getSafeIntentLong(Intent intent, String name, long key) {
        long result = key;
        try {
            // The default is used both for a missing key and, through the initial value, for a
            // thrown exception.
            result = intent.getLongExtra(name, key);
        } catch (RuntimeException e) {
            RunLog.e(LOG_TAG, "getSafeIntentLong error: " + e.getClass().getSimpleName(), e);
        }
        return result;
    }

    /**
     * 安全地将String转换为float
     *
     * @param stringValue 需要转换的String
     * @return 成功时，返回转换后的float值；失败时，返回0
     */
    public static float parseFloat(String stringValue) {
        float floatValue = 0;
        // Null or empty text skips parsing and stays 0. Float.parseFloat accepts surrounding
        // spaces and "NaN", so " 2.5 " gives 2.5f and "abc" gives 0.
        if (!TextUtils.isEmpty(stringValue)) {
            try {
                floatValue = Float.parseFloat(stringValue);
            } catch (NumberFormatException e) {
                floatValue = 0;
            }
        }
        return floatValue;
    }

    /**
     * 安全地将String转换为int
     *
     * @param stringValue 需要转换的String
     * @param hashOnError 是否转为hash值
     * @return 成功时，返回转换后的int值；失败时，hashOnError为true返回hash值，否则返回0
     */
    public static int parseInt(String stringValue, boolean hashOnError) {
        int intValue = 0;
        // Null or empty text returns 0 even when hashOnError is true.
        if (!TextUtils.isEmpty(stringValue)) {
            try {
                intValue = Integer.parseInt(stringValue);
            } catch (NumberFormatException e) {
                // Out-of-range text such as "99999999999" also throws here. With hashOnError, "a"
                // becomes "a".hashCode(), which is 97; without it, the result is 0.
                intValue = hashOnError ? stringValue.hashCode() : 0;
            }
        }
        return intValue;
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ParseUtils() {
    }
}
