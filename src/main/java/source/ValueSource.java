package source;

/**
 * Marks a source of values of type V; ValueSupplier is one that hands its value out through get().
 *
 * @param <V> the type of value.
 */
public interface ValueSource<V> {
}
