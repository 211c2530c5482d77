package com.hihonor.aipluginengine.nlu.utils.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.aipluginengine.nlu.LogUtil;
import com.hihonor.aipluginengine.nlu.utils.json.InnerJsonArray;
import com.hihonor.aipluginengine.nlu.utils.json.InnerJsonException;
import com.hihonor.aipluginengine.nlu.utils.json.InnerJsonObject;

import java.util.Collection;

/**
 * JsonUtils.
 *
 */
public abstract class JsonUtils {
    /**
     * TAG.
     */
    private static final String TAG = "JsonUtils";

    /**
     * beanToJson.
     *
     * @param object 传入参数
     * @return string结果
     */
    public static String beanToJson(Object object) {
        // A fresh Gson is built on each call. A null object serializes to the text "null".
        return new Gson().toJson(object);
    }

    /**
     * 判断数据是否为空.
     *
     * @param jsonArray JSONArray类型
     * @return true/flase结果
     */
    public static boolean isEmpty(InnerJsonArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    /**
     * 判断数据是否为空.
     *
     * @param jsonObject JSONObject类型
     * @return true/flase结果
     */
    public static boolean isEmpty(InnerJsonObject jsonObject) {
        return jsonObject == null || jsonObject.length() == 0;
    }

    /**
     * 判断数据是否不为空.
     *
     * @param jsonArray JSONArray类型
     * @return true/flase结果
     */
    public static boolean isNotEmpty(InnerJsonArray jsonArray) {
        return !isEmpty(jsonArray);
    }

    /**
     * 判断数据是否不为空.
     *
     * @param jsonObject JSONObject类型
     * @return true/flase结果
     */
    public static boolean isNotEmpty(InnerJsonObject jsonObject) {
        return !isEmpty(jsonObject);
    }

    /**
     * jsonToBean.
     *
     * @param inputJson 字符串
     * @param cls       Class对象
     * @return 结果对象
     */
    public static Object jsonToBean(String inputJson, Class cls) {
        Object object;
        try {
            // Only syntax errors are mapped to null and logged; Gson also returns null for null or
            // empty input.
            object = new Gson().fromJson(inputJson, cls);
        } catch (JsonSyntaxException e) {
            LogUtil.error(TAG, "jsonToBean err.");
            object = null;
        }
        return object;
    }

    /**
     * parseJson.
     *
     * @param result 响应结果
     * @return JsonObject对象
     */
    public static JsonObject parseJson(String result) {
        try {
            // Valid JSON that is not an object, such as "[1]", makes getAsJsonObject throw
            // IllegalStateException, which is caught here and returns null.
            return JsonParser.parseString(result).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            LogUtil.error(TAG, "parseJson err.");
            return null;
        }
    }

    /**
     * stringToJSONObj.
     *
     * @param message 输入的字符串
     * @return InnerJsonObject
     * @throws InnerJsonException 异常
     */
    public static InnerJsonObject stringToJSONObj(String message) throws InnerJsonException {
        // Throws InnerJsonException when the text is invalid or is not a JSON object.
        return new InnerJsonObject(message);
    }

    /**
     * Collection to JSONArray.
     *
     * @param collection Collection collection
     * @return InnerJsonArray
     */
    public static InnerJsonArray toJsonArray(Collection collection) {
        final InnerJsonArray mini = new InnerJsonArray();
        // A null or empty collection yields an empty array, never null.
        if (collection != null && !collection.isEmpty()) {
            for (Object object : collection) {
                // Each element is stored as its toString() text, so elements must be non-null.
                mini.put(object.toString());
            }
        }

        return mini;
    }
}
