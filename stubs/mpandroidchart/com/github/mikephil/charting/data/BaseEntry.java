// Stand-in for MPAndroidChart's BaseEntry: the y value every chart entry has.
package com.github.mikephil.charting.data;

/**
 * An entry's y value.
 */
public abstract class BaseEntry {

    private float y = 0f;

    public BaseEntry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
