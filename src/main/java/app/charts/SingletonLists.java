/*
 * Wraps one object in an unmodifiable one-element list; a null element throws.
 */
package app.charts;

import java.util.List;

public final class SingletonLists {

    public static List of(Object element) {
        return ImmutableLists.of(new Object[]{element});
    }
}
