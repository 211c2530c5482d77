/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.hihonor.screenshot.editor.tools;

public interface ActionCallback {
    void onAction();
}
