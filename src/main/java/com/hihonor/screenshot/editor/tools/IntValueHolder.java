/*
 * Mutable box around a single int that starts at 0 and has a plain getter and setter.
 */
package com.hihonor.screenshot.editor.tools;

public final class IntValueHolder {
    private int value = 0;

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
