package provider;

/**
 * Yields a value of type V on each call to {@link #get()}.
 *
 * @param <V> the type of value.
 */
public interface Supplier<V> {
    V get();
}
