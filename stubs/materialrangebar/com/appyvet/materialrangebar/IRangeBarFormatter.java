// Stand-in for com.appyvet.materialrangebar.IRangeBarFormatter (material-range-bar), which no
// registry serves: the label formatter that CreateBlockSettingNewActivity sets on its RangeBars.
package com.appyvet.materialrangebar;

/**
 * Turns a pin's value into the label shown above the pin.
 */
public interface IRangeBarFormatter {
    String format(String value);
}
