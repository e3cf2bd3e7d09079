/*
 * Holds three fixed integer view identifiers as public constants.
 */
package ids;

public final class ViewIds {
    public static final int pickerViewId = 2131363117;
    public static final int panelViewId = 2131364729;
    public static final int labelViewId = 2131365347;
}
