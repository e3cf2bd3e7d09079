/*
 * Declares four public static final ints set in a static initializer; they are therefore read at
 * run time rather than inlined by callers.
 */
package resources.secondary;

public final class StringIds {
    public static final int primaryString;
    public static final int secondaryString;
    public static final int tertiaryString;
    public static final int quaternaryString;

    static {
        primaryString = 2131558592;
        secondaryString = 2131558600;
        tertiaryString = 2131558601;
        quaternaryString = 2131558603;
    }
}
