/*
 * Declares three public static final ints set in a static initializer, so they are not
 * compile-time constants.
 */
package resources.primary;

public final class ImageIds {
    public static final int primaryImage;
    public static final int secondaryImage;
    public static final int tertiaryImage;

    static {
        primaryImage = 2131165411;
        secondaryImage = 2131165412;
        tertiaryImage = 2131165413;
    }
}
