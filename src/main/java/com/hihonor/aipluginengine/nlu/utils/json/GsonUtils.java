/*
 * Provides the type checks and the number decoding shared by the JSON wrapper classes. One
 * JsonParser instance is created once and handed out to every caller that parses text. parseNumber
 * re-reads the raw text of numbers that Gson parsed lazily. It tries a decimal, hex or octal
 * integer first and falls back to Double, so callers get Integer, Long or Double values instead of
 * Gson's own number type.
 */
package com.hihonor.aipluginengine.nlu.utils.json;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LazilyParsedNumber;
import com.hihonor.aipluginengine.nlu.LogUtil;

import java.util.Collection;
import java.util.Objects;
import java.util.TimeZone;

/**
 * 类GsonUtils的功能描述：JSON工具类.
 *
 */
public class GsonUtils {
    private static final String TAG = GsonUtils.class.getSimpleName();

    /**
     * Created once and returned by getJsonParser, so every wrapper parses with this same instance.
     */
    private static JsonParser parser = new JsonParser();
    /**
     * Prefix lengths to skip: two characters for "0x" or "0X", one for the leading "0" of an octal
     * literal.
     */
    private static final int HEXADECIMAL_NUM_INDEX_START = 2;
    private static final int OCTAL_NUM_INDEX_START = 1;

    private static final int OCTAL_UNIT = 8;
    private static final int DECIMAL_UNIT = 10;
    private static final int HEXADECIMAL_UNIT = 16;

    /**
     * Private constructor, since the class has only static members.
     */
    private GsonUtils() {

    }

    /**
     * getJsonParser.
     *
     * @return JsonParser
     */
    public static JsonParser getJsonParser() {
        return parser;
    }

    /**
     * 判断是否是集合.
     *
     * @param object 传入参数
     * @return true/false结果
     */
    public static boolean isCollection(Object object) {
        if (Objects.isNull(object)) {
            return false;
        }
        // Any Collection implementation matches, for example ArrayList or HashSet, because the
        // check is on assignability.
        return Collection.class.isAssignableFrom(object.getClass());
    }

    /**
     * 判断value数据类型是否为数字.
     *
     * @param value 传入参数
     * @return true/false结果
     */
    public static boolean isNumber(Object value) {
        if (Objects.isNull(value)) {
            return false;
        }

        // Only the four boxed types Integer, Long, Float and Double count, so Short, Byte or
        // BigDecimal return false and callers handle them through their toString text instead.
        if (Integer.class.isAssignableFrom(value.getClass())) {
            return true;
        }

        if (Long.class.isAssignableFrom(value.getClass())) {
            return true;
        }

        if (Float.class.isAssignableFrom(value.getClass())) {
            return true;
        }

        if (Double.class.isAssignableFrom(value.getClass())) {
            return true;
        }

        return false;
    }

    /**
     * 判断value数据类型是否为字符串.
     *
     * @param value 传入参数
     * @return true/false结果
     */
    public static boolean isString(Object value) {
        if (Objects.isNull(value)) {
            return false;
        }

        return String.class.isAssignableFrom(value.getClass());
    }

    /**
     * 判断object数据类型是否为时区类型..
     *
     * @param object 传入参数
     * @return true/false结果
     */
    public static boolean isTimeZone(Object object) {
        if (Objects.isNull(object)) {
            return false;
        }

        return TimeZone.class.isAssignableFrom(object.getClass());
    }

    /**
     * 重写Json 数字解析机制.
     * <p>
     * 解析规则：
     * 1. 包含小数点 ‘.’ 解析为 Double
     * 2. 否则按十进制、十六进制(0x)或八进制(0开头)解析为Long，失败时解析为 Double
     * 3. 解析后的 Long 超出 Int 的范围，直接返回 Long 值
     * 4. 否则返回 Int 值.
     *
     * @param primitive Json数字
     * @return 目标值
     */
    public static Object parseNumber(JsonPrimitive primitive) {
        if (Objects.isNull(primitive)) {
            return null;
        }

        Number systemNumber = primitive.getAsNumber();

        // Numbers that are already materialized are returned as they are; only text-backed numbers
        // from parsing are decoded again.
        if (!LazilyParsedNumber.class.isAssignableFrom(systemNumber.getClass())) {
            return systemNumber;
        }

        String number = primitive.getAsString();

        // The integer path is tried only when there is no '.'; text such as "1e5" fails
        // Long.parseLong, is logged, and ends up as Double 100000.0 below.
        if (number.indexOf('.') == -1) {
            String value = number;
            int radix = DECIMAL_UNIT;

            // For example "0x1F" becomes "1F" in radix 16, giving 31, and "010" becomes "10" in
            // radix 8, giving 8; a lone "0" stays decimal because of the length check.
            if (number.startsWith("0x") || number.startsWith("0X")) {
                value = number.substring(HEXADECIMAL_NUM_INDEX_START);
                radix = HEXADECIMAL_UNIT;
            } else if (number.startsWith("0") && number.length() > 1) {
                value = number.substring(OCTAL_NUM_INDEX_START);
                radix = OCTAL_UNIT;
            }

            try {
                long longValue = Long.parseLong(value, radix);

                // Values outside int range stay Long, e.g. 3000000000; smaller values are narrowed
                // to Integer, so the same field can come back as either type depending on its
                // size.
                if (longValue > Integer.MAX_VALUE || longValue < Integer.MIN_VALUE) {
                    return longValue;
                }

                return (int) longValue;
            } catch (NumberFormatException exception) {
                // A failed integer parse, such as "08" read as octal, falls through to the Double
                // attempt, which turns "08" into 8.0.
                LogUtil.error(TAG, "number format error.", exception);
            }
        }

        try {
            return Double.valueOf(number);
        } catch (NumberFormatException exception) {
            LogUtil.error(TAG, "number format error.", exception);
        }

        // When both attempts fail, Gson's own lazily parsed number is returned unchanged.
        return systemNumber;
    }
}
