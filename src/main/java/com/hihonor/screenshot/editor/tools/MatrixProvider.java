/*
 * Supplies a Matrix; ImageFitUtils casts every provider it receives to GestureController.
 */
package com.hihonor.screenshot.editor.tools;

import android.graphics.Matrix;

public interface MatrixProvider {
    Matrix getMatrix();
}
