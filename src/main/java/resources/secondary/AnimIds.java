/*
 * Declares two public static final ints, assigned in a static initializer at class load.
 */
package resources.secondary;

public final class AnimIds {
    public static final int primaryAnim;
    public static final int secondaryAnim;

    static {
        primaryAnim = 2130903045;
        secondaryAnim = 2130903049;
    }
}
