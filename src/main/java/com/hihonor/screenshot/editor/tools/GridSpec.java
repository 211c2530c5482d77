/*
 * Mutable set of grid numbers: offsets on both axes, row and column counts, and spans. It has
 * plain getters and setters and never checks the values.
 */
package com.hihonor.screenshot.editor.tools;

public final class GridSpec {
    private int offsetY;
    private int rowCount;
    private int offsetX;
    /**
     * The column count and both spans start at 2; the offsets and row count start at 0.
     */
    private int columnCount = 2;
    private int spanX = 2;
    private int spanY = 2;

    public final int getOffsetY() {
        return this.offsetY;
    }

    public final int getOffsetX() {
        return this.offsetX;
    }

    public final int getColumnCount() {
        return this.columnCount;
    }

    public final int getSpanY() {
        return this.spanY;
    }

    public final int getRowCount() {
        return this.rowCount;
    }

    public final int getSpanX() {
        return this.spanX;
    }

    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public final void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public final void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public final void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public final void setSpanX(int spanX) {
        this.spanX = spanX;
    }
}
