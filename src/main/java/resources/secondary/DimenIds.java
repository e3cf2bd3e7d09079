/*
 * Declares three public static final ints set in a static initializer, so they are not
 * compile-time constants.
 */
package resources.secondary;

public final class DimenIds {
    public static final int primaryDimen;
    public static final int secondaryDimen;
    public static final int tertiaryDimen;

    static {
        primaryDimen = 2132148225;
        secondaryDimen = 2132148226;
        tertiaryDimen = 2132148227;
    }
}
