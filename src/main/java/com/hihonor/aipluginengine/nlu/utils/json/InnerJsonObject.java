package com.hihonor.aipluginengine.nlu.utils.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.Collection;
import java.util.Set;

/**
 * JsonObject封装类.
 *
 */
public class InnerJsonObject {
    /**
     * 实际对象.
     */
    private JsonObject data = null;

    /**
     * 内部构造函数.
     */
    public InnerJsonObject() {
        data = new JsonObject();
    }

    /**
     * 内部构造函数.
     *
     * @param jsonObject 原始JsonObject.
     */
    public InnerJsonObject(JsonObject jsonObject) {
        // The given object is wrapped, not copied; changes through either reference are visible
        // through both.
        this.data = jsonObject;
    }

    /**
     * 字符串转化为Json对象.
     *
     * @param jsonObjectStr 字符串
     * @throws InnerJsonException JSON异常
     */
    public InnerJsonObject(String jsonObjectStr) throws InnerJsonException {
        try {
            // Syntax errors and valid JSON that is not an object both raise InnerJsonException.
            final JsonElement jsonElement = GsonUtils.getJsonParser().parse(jsonObjectStr);
            if (!jsonElement.isJsonObject()) {
                throw new InnerJsonException();
            }
            this.data = jsonElement.getAsJsonObject();
        } catch (JsonSyntaxException e) {
            throw new InnerJsonException();
        }
    }

    /**
     * 新建一个JsonObject.
     *
     * @param jsonObjectStr 字符串
     * @return JsonObject
     * @throws InnerJsonException 异常
     */
    public static InnerJsonObject parseObject(String jsonObjectStr) throws InnerJsonException {
        final InnerJsonObject innerJsonObject = new InnerJsonObject(jsonObjectStr);
        return innerJsonObject;
    }

    /**
     * 判断是否包含key.
     *
     * @param key key参数
     * @return boolean
     */
    public boolean containsKey(String key) {
        return data.has(key);
    }

    /**
     * entrySet.
     *
     * @return Set
     */
    public Set entrySet() {
        return data.entrySet();
    }

    /**
     * get 值，判定为特殊类型，Value直接返回Object.
     *
     * @param key key值
     * @return key对应的Object
     */
    public Object get(Object key) {
        Object target;
        // The key must be a String, or the cast throws ClassCastException.
        final JsonElement jsonElement = data.get((String) key);

        // A missing key and a JSON null both return null; use has() to tell them apart.
        if (jsonElement == null) {
            return null;
        }

        if (jsonElement.isJsonNull()) {
            return null;
        } else if (jsonElement.isJsonPrimitive()) {
            final JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
            if (jsonPrimitive.isBoolean()) {
                target = jsonPrimitive.getAsBoolean();
            } else if (jsonPrimitive.isNumber()) {
                target = GsonUtils.parseNumber(jsonPrimitive);
            } else if (jsonPrimitive.isString()) {
                target = jsonPrimitive.getAsString();
            } else {
                target = jsonElement;
            }
        } else if (jsonElement.isJsonObject()) {
            // Nested objects and arrays are wrapped around the same instances, so edits through
            // the result write into this object, unlike InnerJsonArray.get, which returns copies.
            target = new InnerJsonObject(jsonElement.getAsJsonObject());
        } else if (jsonElement.isJsonArray()) {
            target = new InnerJsonArray(jsonElement.getAsJsonArray());
        } else {
            target = jsonElement;
        }
        return target;
    }

    /**
     * 根据target下标获取值.
     *
     * @param target 目标下标
     * @param fail 失败的判断标识
     * @return 布尔类型的结果
     */
    public boolean getBoolean(String target, boolean fail) {
        final JsonElement jsonElement = this.data.get(target);
        // fail is used only when the key is missing; a JSON null or a value that Gson cannot
        // convert throws instead. The same holds for getDouble, getInt and getLong.
        return jsonElement != null ? jsonElement.getAsBoolean() : fail;
    }

    /**
     * 根据target下标获取值.
     *
     * @param target 目标下标
     * @param fail 失败的判断标识
     * @return Double类型的结果
     */
    public double getDouble(String target, double fail) {
        final JsonElement jsonElement = this.data.get(target);
        return jsonElement != null ? jsonElement.getAsDouble() : fail;
    }

    /**
     * 根据target下标获取值.
     *
     * @param target 目标下标
     * @param fail 失败的判断标识
     * @return int类型的结果
     */
    public int getInt(String target, int fail) {
        final JsonElement jsonElement = this.data.get(target);
        return jsonElement != null ? jsonElement.getAsInt() : fail;
    }

    /**
     * 根据target下标获取值.
     *
     * @param target 目标下标
     * @return JSONArray实例
     */
    public InnerJsonArray getJsonArray(String target) {
        // A missing key gives null; a value that is not an array fails Gson's cast to JsonArray.
        final JsonArray jsonArray = this.data.getAsJsonArray(target);
        return jsonArray != null ? new InnerJsonArray(jsonArray) : null;
    }

    /**
     * 获取原始jsonObject.
     *
     * @return jsonObject
     */
    public JsonObject getJsonObject() {
        return data;
    }

    /**
     * 根据target下标获取值.
     *
     * @param target 目标下标
     * @return JSONObject
     */
    public InnerJsonObject getJsonObject(String target) {
        final JsonElement jsonElement = this.data.get(target);
        if (jsonElement == null) {
            return null;
        }
        // A value that is present but is not an object makes getAsJsonObject throw
        // IllegalStateException.
        final JsonObject jsonObject = jsonElement.getAsJsonObject();
        return jsonObject != null ? new InnerJsonObject(jsonObject) : null;
    }

    /**
     * 根据target下标获取值.
     *
     * @param target 目标下标
     * @param fail 失败的判断标识
     * @return Long类型的结果
     */
    public long getLong(String target, long fail) {
        final JsonElement jsonElement = this.data.get(target);
        return jsonElement != null ? jsonElement.getAsLong() : fail;
    }

    /**
     * 根据target下标获取值.
     *
     * @param target 目标下标
     * @param fail 失败的判断标识
     * @return 返回的字符串
     */
    public String getString(String target, String fail) {
        final JsonElement jsonElement = this.data.get(target);
        // Unlike the other getters, JSON null also yields fail. Objects and arrays come back as
        // JSON text, e.g. {"a":1}.
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return fail;
        } else if (jsonElement.isJsonObject() || jsonElement.isJsonArray()) {
            return jsonElement.toString();
        } else {
            return jsonElement.getAsString();
        }
    }

    /**
     * 查看target是否存在.
     *
     * @param target 目标下标
     * @return 是否存在
     */
    public boolean has(String target) {
        return this.data.has(target);
    }

    /**
     * 判断是否为空.
     *
     * @return 是否为空
     */
    public boolean isEmpty() {
        // A null backing object counts as empty here; length() has no such guard.
        return data == null ? true : data.size() > 0 ? false : true;
    }

    /**
     * 获取数组长度.
     *
     * @return 数组长度
     */
    public int length() {
        return this.data.size();
    }

    /**
     * 加入数据元素.
     *
     * @param key                  目标下标
     * @param inJsonArray JSONArray实例
     */
    public void put(String key, InnerJsonArray inJsonArray) {
        if (inJsonArray == null) {
            return;
        }
        // The same JsonArray instance is stored, so later changes to inJsonArray show up under
        // this key. A null argument leaves any existing value untouched.
        data.add(key, inJsonArray.getJsonArray());
    }

    /**
     * 加入数据元素.
     *
     * @param key                   目标下标
     * @param inJsonObject JSONObject实例
     */
    public void put(String key, InnerJsonObject inJsonObject) {
        if (inJsonObject == null) {
            return;
        }
        // The same JsonObject instance is stored. A null argument leaves any existing value
        // untouched.
        data.add(key, inJsonObject.getJsonObject());
    }

    /**
     * 加入数据元素.
     *
     * @param key   目标下标
     * @param value 布尔对象
     */
    public void put(String key, Boolean value) {
        if (value != null) {
            data.addProperty(key, value);
        }
    }

    /**
     * 加入数据元素.
     *
     * @param key   目标下标
     * @param value Number对象
     */
    public void put(String key, Number value) {
        if (value != null) {
            data.addProperty(key, value);
        }
    }

    /**
     * put.
     *
     * @param key   key值
     * @param value value值
     * @exception InnerJsonException 异常
     */
    public void put(String key, Object value) throws InnerJsonException {
        if (value == null) {
            return;
        }

        try {
            if (GsonUtils.isString(value)) {
                // Strings are stored as JSON strings and are never parsed as JSON.
                data.addProperty(key, (String) value);
            } else if (GsonUtils.isNumber(value)) {
                data.addProperty(key, (Number) value);
            } else if (GsonUtils.isCollection(value)) {
                final Collection collection = (Collection) value;
                final InnerJsonArray jsonArray = new InnerJsonArray();

                for (Object content : collection) {
                    // Collection elements are stored as their toString() text, so [1, 2] becomes
                    // ["1","2"]; elements must be non-null.
                    jsonArray.put(content.toString());
                }

                this.put(key, jsonArray);
            } else {
                // Other values are parsed from toString(): Boolean.TRUE becomes true, and an
                // InnerJsonArray becomes a copy built from its text. Text that is not valid JSON
                // raises InnerJsonException.
                data.add(key, GsonUtils.getJsonParser().parse(value.toString()));
            }
        } catch (JsonSyntaxException e) {
            throw new InnerJsonException();
        }
    }

    /**
     * put.
     *
     * @param key   key值
     * @param value value值
     */
    public void put(String key, String value) {
        if (value != null) {
            data.addProperty(key, value);
        }
    }

    /**
     * remove.
     *
     * @param key key值
     */
    public void remove(String key) {
        data.remove(key);
    }

    @Override
    public String toString() {
        return this.data.toString();
    }
}
