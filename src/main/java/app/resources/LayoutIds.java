/*
 * Holds three layout resource ids as int constants, assigned once in the static initializer below.
 */
package app.resources;

public final class LayoutIds {
    public static final int layoutMain;
    public static final int layoutSecondary;
    public static final int layoutTertiary;

    static {
        layoutMain = 2130968619;
        layoutSecondary = 2130969088;
        layoutTertiary = 2130969311;
    }
}
