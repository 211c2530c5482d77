/*
 * Converts objects to JSON strings and back with a default Gson instance. Null arguments and
 * malformed JSON are logged and reported as Optional.empty rather than as null or a thrown syntax
 * error.
 */
package com.hihonor.aipluginengine.pdk.utils.tools;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.Optional;

/**
 * Description:gson Utils
 */
public final class GsonUtils {
    private static final String TAG = "GsonUtils";

    private GsonUtils() {}

    /**
     * 生成gson实例
     *
     * @return 创建的gson实例
     */
    public static Gson createInstanceByDefault() {
        // A new instance is built on every call, so callers share no Gson state and always get
        // default settings.
        return new Gson();
    }

    /**
     * 将待传输对象转成str格式
     *
     * @param object 待转换对象
     * @return 转换的结果对象,转换失败返回并返回Optional.empty
     */
    public static Optional<String> parseObjectToStr(Object object) {
        if (object == null) {
            RunLog.e(TAG, "object is null");
            return Optional.empty();
        }
        // Only non-null input reaches here; the serialized text is wrapped directly.
        return Optional.of(createInstanceByDefault().toJson(object));
    }

    /**
     * 将待传输str转成对象格式
     *
     * @param jsonStr 待转换string
     * @param clazz 校验类
     * @return 转换的结果对象,转换失败返回并返回Optional.empty
     */
    public static <T> Optional<T> parseStrToObject(String jsonStr, Class<T> clazz) {
        // Holds which argument was null, so a single log call and empty return serve both null
        // cases.
        String failResult;
        if (jsonStr == null) {
            failResult = "parseStrToObject jsonStr is null";
        } else if (clazz == null) {
            failResult = "parseStrToObject clazz is null";
        } else {
            T resultObj = null;
            try {
                // Only JsonSyntaxException is caught; any other exception from fromJson reaches
                // the caller. Gson returns null for empty input such as "", which ofNullable turns
                // into an empty Optional.
                resultObj = createInstanceByDefault().fromJson(jsonStr, clazz);
            } catch (JsonSyntaxException jse) {
                RunLog.e(TAG, "parseStrToObject: JsonSyntaxException", jse);
            }
            return Optional.ofNullable(resultObj);
        }
        RunLog.e(TAG, failResult);
        return Optional.empty();
    }

}
