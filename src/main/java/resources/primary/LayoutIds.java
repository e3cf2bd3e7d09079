/*
 * Declares one public static final int, assigned in a static initializer.
 */
package resources.primary;

public final class LayoutIds {
    public static final int primaryLayout;

    static {
        primaryLayout = 2130969389;
    }

}
