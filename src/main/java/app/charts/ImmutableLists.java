/*
 * Copies an array into an unmodifiable list, throwing NullPointerException at the first null
 * element; an empty array gives an empty list.
 */
package app.charts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ImmutableLists {

    public static List of(Object[] elements) {
        List items = new ArrayList(elements.length);

        for (Object element : elements) {
            items.add(Objects.requireNonNull(element));
        }

        return Collections.unmodifiableList(items);
    }
}
