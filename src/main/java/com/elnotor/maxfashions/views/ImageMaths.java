/*
 * Single-method contract that supplies a Matrix for image calculations.
 */
package com.elnotor.maxfashions.views;

import android.graphics.Matrix;

public interface ImageMaths {
    Matrix getMatrix();
}
