package com.hihonor.aipluginengine.pdk.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.Optional;
import java.util.Set;

/**
 * sp持久化操作类
 */
public final class SpUtils {
    private static final String TAG = "SpUtil";

    private SpUtils() {}

    /**
     * get bool
     *
     * @param context Context
     * @param spName sp name
     * @param key get key
     * @param defVal default value
     * @return get Val
     */
    public static boolean getPrefBoolean(Context context, String spName, String key, boolean defVal) {
        SharedPreferences preferences = getSharedPreferences(context, spName).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefBoolean");
            return defVal;
        }
        // getBoolean throws ClassCastException if the key holds a value of another type; the
        // getters here do not catch it.
        return preferences.getBoolean(key, defVal);
    }

    /**
     * getPrefInt
     *
     * @param context Context
     * @param spName sp name
     * @param key get key
     * @param defVal default value
     * @return get value
     */
    public static int getPrefInt(Context context, String spName, String key, int defVal) {
        SharedPreferences preferences = getSharedPreferences(context, spName).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefLong");
            return defVal;
        }
        return preferences.getInt(key, defVal);
    }

    /**
     * getPrefLong
     *
     * @param context Context
     * @param spName sp name
     * @param key get key
     * @param defVal default value
     * @return get value
     */
    public static long getPrefLong(Context context, String spName, String key, long defVal) {
        SharedPreferences preferences = getSharedPreferences(context, spName).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefLong");
            return defVal;
        }
        return preferences.getLong(key, defVal);
    }

    /**
     * getPrefSet
     *
     * @param context Context
     * @param spName sp name
     * @param key get key
     * @param defVal default value
     * @return get value
     */
    public static Set<String> getPrefSet(Context context, String spName, String key, Set<String> defVal) {
        SharedPreferences preferences = getSharedPreferences(context, spName).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefSet");
            return defVal;
        }
        // The returned set is owned by SharedPreferences and must not be modified; copy it before
        // changing it.
        return preferences.getStringSet(key, defVal);
    }

    /**
     * getPrefString
     *
     * @param context Context
     * @param spName sp name
     * @param key get key
     * @param defVal default value
     * @return get value
     */
    public static String getPrefString(Context context, String spName, String key, String defVal) {
        SharedPreferences preferences = getSharedPreferences(context, spName).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at getPrefString");
            return defVal;
        }
        return preferences.getString(key, defVal);
    }

    /**
     * getSharedPreferences
     *
     * @param context Context
     * @param spName sp name
     * @return preferences in device protected storage, or Optional.empty
     */
    @SuppressWarnings("StreamResourceLeak")
    private static Optional<SharedPreferences> getSharedPreferences(Context context, String spName) {
        if (context == null) {
            RunLog.e(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        // Device-protected storage can be read before the user unlocks the device, and its files
        // are separate from those of the normal context with the same spName.
        Context storageContext = context.createDeviceProtectedStorageContext();
        // If no device-protected context is returned, the original context is used and the
        // preferences then live in credential-protected storage.
        if (storageContext == null) {
            RunLog.w(TAG, "storageContext is null at getSharedPreferences");
        } else {
            context = storageContext;
        }

        SharedPreferences preferences = null;
        try {
            // Opening credential-protected preferences before unlock throws IllegalStateException;
            // it is logged and mapped to empty so callers fall back to their default or false.
            preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            RunLog.e(TAG, "getSharedPreferences occur IllegalStateException", e);
        }
        return Optional.ofNullable(preferences);
    }

    /**
     * storePrefBoolean
     *
     * @param context Context
     * @param spName sp name
     * @param key get key
     * @param value val
     * @return whether commit succeeded
     */
    public static boolean storePrefBoolean(Context context, String spName, String key, boolean value) {
        // false means either no preferences could be opened or the commit failed; the caller
        // cannot tell which.
        SharedPreferences preferences = getSharedPreferences(context, spName).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefBoolean");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread and reports whether the write reached
        // disk; each store call commits a single key.
        return editor.commit();
    }

    /**
     * storePrefInt
     *
     * @param context Context
     * @param spName sp name
     * @param key get key
     * @param value val
     * @return whether commit succeeded
     */
    public static boolean storePrefInt(Context context, String spName, String key, int value) {
        SharedPreferences preferences = getSharedPreferences(context, spName).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefLong");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * storePrefLong
     *
     * @param context Context
     * @param spName sp name
     * @param key get key
     * @param value val
     * @return whether commit succeeded
     */
    public static boolean storePrefLong(Context context, String spName, String key, long value) {
        SharedPreferences preferences = getSharedPreferences(context, spName).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefLong");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * storePrefSet
     *
     * @param context Context
     * @param spName sp name
     * @param key get key
     * @param value val
     * @return whether commit succeeded
     */
    public static boolean storePrefSet(Context context, String spName, String key, Set<String> value) {
        SharedPreferences preferences = getSharedPreferences(context, spName).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefLong");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // A null value removes the key instead of storing an empty set.
        editor.putStringSet(key, value);
        return editor.commit();
    }

    /**
     * storePrefString
     *
     * @param context Context
     * @param spName sp name
     * @param key get key
     * @param value val
     * @return whether commit succeeded
     */
    public static boolean storePrefString(Context context, String spName, String key, String value) {
        SharedPreferences preferences = getSharedPreferences(context, spName).orElse(null);
        if (preferences == null) {
            RunLog.e(TAG, "preferences is null at storePrefString");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // A null value removes the key, so a later getPrefString returns defVal.
        editor.putString(key, value);
        return editor.commit();
    }
}
