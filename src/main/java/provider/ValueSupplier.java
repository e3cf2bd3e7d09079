package provider;

import source.ValueSource;

/**
 * Defines a value supplier which is also a
 * {@link ValueSource} of the same value type.
 *
 * @param <V> the type of value.
 */
public interface ValueSupplier<V> extends Supplier<V>, ValueSource<V> {
    /**
     * Single accessor through which this supplier yields its value.
     */
    V get();
}
