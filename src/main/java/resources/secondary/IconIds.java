/*
 * Declares four public static final ints set in a static initializer; they are therefore read at
 * run time rather than inlined.
 */
package resources.secondary;

public final class IconIds {
    public static final int primaryIcon;
    public static final int secondaryIcon;
    public static final int tertiaryIcon;
    public static final int quaternaryIcon;

    static {
        primaryIcon = 2131623938;
        secondaryIcon = 2131623939;
        tertiaryIcon = 2131623940;
        quaternaryIcon = 2131623941;
    }
}
