/*
 * Wraps one non-null object in an unmodifiable one-element list; null throws.
 */
package app.charts;

import java.util.List;

public final class SingleItemLists {

    public static List of(Object content) {
        return ImmutableLists.of(new Object[]{content});
    }
}
