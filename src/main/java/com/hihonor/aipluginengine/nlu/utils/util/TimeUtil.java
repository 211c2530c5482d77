/*
 * Formats epoch milliseconds as text using the pattern strings held by the Format enum.
 */
package com.hihonor.aipluginengine.nlu.utils.util;

import java.text.SimpleDateFormat;

/**
 * TimeUtil.用来对时间值的向指定格式的转换
 *
 */
public class TimeUtil {
    /**
     * Format.
     *
     */
    public enum Format {
        /**
         * 日期+时间：yyyy-MM-dd HH:mm:ss.
         */
        FULL("yyyy-MM-dd HH:mm:ss"),
        /**
         * 日期+时间：yyyy-MM-dd HH:mm.
         */
        YMDHM("yyyy-MM-dd HH:mm"),
        /**
         * 日期：yyyy-MM-dd.
         */
        DATE("yyyy-MM-dd"),
        /**
         * 时间：HH:mm:ss.
         */
        HOUR("HH:mm:ss"),
        /**
         * 单位小时：HH.
         */
        HOUR_COUNT("HH"),
        /**
         * 时间：HH:mm.
         */
        MINUTE("HH:mm"),
        /**
         * 日期+时间+毫秒：yyyyMMddHHmmssSSS.
         */
        FULL_WITH_MILLI("yyyyMMddHHmmssSSS");

        /**
         * Pattern string passed to SimpleDateFormat.
         */
        private String value;

        Format(String value) {
            this.value = value;
        }

        /**
         * getValue.
         *
         * @return format value
         */
        public String getValue() {
            return this.value;
        }
    }

    private TimeUtil() {
    }

    /**
     * 将毫秒时间格式化为带毫秒的完整日期.
     *
     * @param time 毫秒时间
     * @return yyyyMMddHHmmssSSS格式的时间字符串
     */
    public static String getFullDateWithMill(long time) {
        // A new formatter is built on each call because SimpleDateFormat instances are not
        // thread-safe; it uses the default time zone and locale.
        final SimpleDateFormat formatter =
            new SimpleDateFormat(Format.FULL_WITH_MILLI.getValue());
        // The long is boxed to a Number, which DateFormat reads as milliseconds since the epoch;
        // in a UTC zone, 0 gives "19700101000000000".
        return formatter.format(time);
    }
}
