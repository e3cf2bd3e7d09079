/*
 * Holds two dimension resource ids as constants assigned in a static initializer.
 */
package app.resources;

public final class DimenIds {
    public static final int dimenEnd;
    public static final int dimenStart;

    static {
        dimenEnd = 2131165357;
        dimenStart = 2131165358;
    }
}
