package util.random;

import java.util.Random;

/**
 * Holds one Random per thread for ThreadRandom, created the first time a thread asks for it.
 */
final class ThreadLocalStorage extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
