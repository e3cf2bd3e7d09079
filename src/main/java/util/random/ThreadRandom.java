/*
 * Random whose backing java.util.Random comes from per-thread storage, so each thread gets its own
 * instance.
 */
package util.random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadRandom extends kotlin.random.AbstractPlatformRandom {
    private final ThreadLocalStorage storage = new ThreadLocalStorage();

    @Override
    public Random getImpl() {
        Object value = this.storage.get();
        // Throws with the message "implStorage.get()" if the storage returned null.
        Intrinsics.checkNotNullExpressionValue(value, "implStorage.get()");
        return (Random) value;
    }
}
