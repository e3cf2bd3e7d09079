// Stand-in for MPAndroidChart's Transformer: turns chart values into pixels.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

/**
 * Maps value coordinates to pixel coordinates with a matrix.
 */
public class Transformer {

    protected final Matrix mMatrixValueToPx = new Matrix();

    /** Maps the (x, y) pairs of the array to pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
    }
}
