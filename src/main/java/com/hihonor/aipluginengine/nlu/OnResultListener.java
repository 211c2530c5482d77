/*
 * Declares a single callback that receives a result as an untyped Object.
 */
package com.hihonor.aipluginengine.nlu;

public interface OnResultListener {
    void onResult(Object o);
}
