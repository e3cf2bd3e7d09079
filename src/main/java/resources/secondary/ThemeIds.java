/*
 * Declares one public static final int, assigned in a static initializer.
 */
package resources.secondary;

public final class ThemeIds {
    public static final int primaryTheme;

    static {
        primaryTheme = 2131887042;
    }
}
