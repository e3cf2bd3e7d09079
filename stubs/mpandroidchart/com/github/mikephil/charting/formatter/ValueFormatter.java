// Stand-in for MPAndroidChart's ValueFormatter: turns chart values into label text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;

/**
 * Base of the value and axis label formatters; subclasses override what they format.
 */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** The label of a pie slice. */
    public String getPieLabel(float value, PieEntry pieEntry) {
        return getFormattedValue(value);
    }
}
