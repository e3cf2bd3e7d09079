package util.random;

import java.util.Random;

import xc.g_2;

public final class ThreadRandom extends yc.a_2 {
    private final ThreadLocalStorage storage = new ThreadLocalStorage();

    @Override
    public Random c() {
        Object value = this.storage.get();
        g_2.d(value, "implStorage.get()");
        return (Random) value;
    }
}
