/*
 * Checked exception without message or cause; its type alone signals failure.
 */
package com.hihonor.aipluginengine.nlu.utils.json;

/**
 * JSON解析异常：字符串不是合法的 JSON，或不是所需的对象/数组.
 */
public class InnerJsonException extends Exception {
    public InnerJsonException() {
        super();
    }
}
