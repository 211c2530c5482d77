/*
 * Wraps a Gson JsonArray held in one field, and every read and write goes through that field.
 * Reads turn elements into Java values: objects and arrays become new wrappers, numbers go through
 * GsonUtils.parseNumber, and strings and booleans are unboxed. Writes either append or overwrite
 * at an index. They map strings and the four boxed number types to primitives and parse any other
 * value from its toString text with the shared parser. Syntax errors are rethrown as
 * InnerJsonException.
 */
package com.hihonor.aipluginengine.nlu.utils.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.Objects;

/**
 * JSONArray.
 *
 */
public class InnerJsonArray {
    /**
     * JsonArray实例
     */
    private JsonArray data;

    /**
     * 构造函数.
     */
    public InnerJsonArray() {
        data = new JsonArray();
    }

    /**
     * 构造函数.
     *
     * @param inJsonArray JsonArray实例
     */
    public InnerJsonArray(JsonArray inJsonArray) {
        // Keeps the given array itself, so later edits through this wrapper and through the
        // caller's reference affect the same array.
        data = inJsonArray;
    }

    /**
     * 构造函数.
     *
     * @param jsonArrayStr 字符串
     * @throws InnerJsonException JSON异常
     */
    public InnerJsonArray(String jsonArrayStr) throws InnerJsonException {
        try {
            final JsonElement jsonElement = GsonUtils.getJsonParser().parse(jsonArrayStr);
            // Valid JSON that is not an array, such as "{}" or "5", is rejected with the same
            // exception as a syntax error.
            if (!jsonElement.isJsonArray()) {
                throw new InnerJsonException();
            }
            data = jsonElement.getAsJsonArray();
        } catch (JsonSyntaxException e) {
            throw new InnerJsonException();
        }
    }

    /**
     * add.
     *
     * @param jsonObject InnerJsonObject
     */
    public void add(InnerJsonObject jsonObject) {
        // Delegates to put(InnerJsonObject), so a null object is silently ignored.
        put(jsonObject);
    }

    /**
     * 根据下标获取值，对象和数组分别转为InnerJsonObject和InnerJsonArray.
     *
     * @param index 下标
     * @return index下标对应的Object
     * @throws InnerJsonException 异常
     */
    public Object get(int index) throws InnerJsonException {
        Object target;
        // No bounds check here, unlike isNull, so an index outside 0..length()-1 makes
        // JsonArray.get throw.
        final JsonElement jsonElement = data.get(index);

        if (jsonElement.isJsonObject()) {
            // Nested objects and arrays are serialized and parsed again, so the returned wrapper
            // is a detached copy and editing it leaves this array unchanged.
            target = new InnerJsonObject(jsonElement.toString());
        } else if (jsonElement.isJsonArray()) {
            target = new InnerJsonArray(jsonElement.toString());
        } else if (jsonElement.isJsonPrimitive()) {
            final JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
            if (jsonPrimitive.isBoolean()) {
                target = jsonPrimitive.getAsBoolean();
            } else if (jsonPrimitive.isNumber()) {
                // Numbers become Integer, Long or Double as GsonUtils.parseNumber decides, e.g. 7
                // gives Integer 7 and 7.0 gives Double 7.0.
                target = GsonUtils.parseNumber(jsonPrimitive);
            } else if (jsonPrimitive.isString()) {
                target = jsonPrimitive.getAsString();
            } else {
                target = jsonElement;
            }
        } else if (jsonElement.isJsonNull()) {
            target = null;
        } else {
            target = jsonElement;
        }

        return target;
    }

    /**
     * 获取原始jsonArray.
     *
     * @return jsonArray
     */
    public JsonArray getJsonArray() {
        return data;
    }

    /**
     * 根据下标获取JSONObject.
     *
     * @param index 下标
     * @return InnerJsonObject
     */
    public InnerJsonObject getJsonObject(int index) {
        // Wraps the live element rather than a copy, unlike get, so changes through the result
        // show up in this array.
        return new InnerJsonObject(data.get(index).getAsJsonObject());
    }

    /**
     * 根据下标获取字符串值.
     *
     * @param index 下标
     * @return index下标对应的字符串值
     */
    public String getString(int index) {
        return data.get(index).getAsString();
    }

    /**
     * 判断本类实例下标对应的值是否为null.
     *
     * @param index 下标
     * @return 是否为null
     */
    public boolean isNull(int index) {
        // A negative index or one at or past the size counts as null instead of throwing, and the
        // short-circuit order keeps data.get from being reached for such indexes.
        return index >= data.size() || index < 0 || data.get(index).isJsonNull();
    }

    /**
     * 获取数组长度.
     *
     * @return 数组长度
     */
    public int length() {
        return data.size();
    }

    /**
     * put.
     *
     * @param index           下标
     * @param inJsonObject JSONObject
     */
    public void put(int index, InnerJsonObject inJsonObject) {
        final JsonElement jsonObject = inJsonObject == null ? null : inJsonObject.getJsonObject();
        // set overwrites an existing position and does not grow the array, so the index must
        // already be within length().
        data.set(index, jsonObject);
    }

    /**
     * put.
     *
     * @param index 下标
     * @param value value
     * @exception InnerJsonException 异常
     */
    public void put(int index, Object value) throws InnerJsonException {
        // Unlike put(Object), a null value here is written at the index instead of being ignored.
        if (value == null) {
            data.set(index, null);
            return;
        }
        try {
            if (GsonUtils.isString(value)) {
                data.set(index, new JsonPrimitive((String) value));
            } else if (GsonUtils.isNumber(value)) {
                data.set(index, new JsonPrimitive((Number) value));
            } else {
                // Other values are stored by parsing their toString text, e.g. Boolean.TRUE
                // becomes JSON true and a wrapper's text becomes its JSON tree.
                data.set(index, GsonUtils.getJsonParser().parse(value.toString()));
            }
        } catch (JsonSyntaxException e) {
            throw new InnerJsonException();
        }
    }

    /**
     * 向jsonArray中添加新的JSONArray.
     *
     * @param inJsonArray JSONArray实例
     */
    public void put(InnerJsonArray inJsonArray) {
        if (inJsonArray == null) {
            return;
        }
        final JsonArray jsonArray = inJsonArray.getJsonArray();
        // Appends each element of the other array, flattening it: [1] put with [2,3] gives
        // [1,2,3], not [1,[2,3]].
        data.addAll(jsonArray);
    }

    /**
     * 向jsonArray中添加新的JSONObject.
     *
     * @param inJsonObject JSONObject实例
     */
    public void put(InnerJsonObject inJsonObject) {
        if (Objects.isNull(inJsonObject)) {
            return;
        }

        final JsonObject jsonObject = inJsonObject.getJsonObject();
        // Appends the wrapper's own JsonObject, so later edits to that wrapper show up inside this
        // array.
        data.add(jsonObject);
    }

    /**
     * 向jsonArray中添加Number类型的value.
     *
     * @param value Number类型
     */
    public void put(Number value) {
        if (value == null) {
            return;
        }
        data.add(value);
    }

    /**
     * put.
     *
     * @param value value
     * @exception InnerJsonException 异常
     */
    public void put(Object value) throws InnerJsonException {
        if (value == null) {
            return;
        }
        try {
            if (GsonUtils.isString(value)) {
                data.add((String) value);
            } else if (GsonUtils.isNumber(value)) {
                data.add((Number) value);
            } else {
                // Anything that is neither a string nor one of the four boxed number types is
                // appended as the tree parsed from its toString text.
                data.add(GsonUtils.getJsonParser().parse(value.toString()));
            }
        } catch (JsonSyntaxException e) {
            throw new InnerJsonException();
        }
    }

    /**
     * 向jsonArray中添加String类型的value.
     *
     * @param s String类型
     */
    public void put(String s) {
        if (s == null) {
            return;
        }
        data.add(s);
    }

    /**
     * 生成JSON字符串.
     *
     * @return JSON字符串
     */
    @Override
    public String toString() {
        return this.data.toString();
    }
}
