/*
 * Supplies the calling thread's ThreadLocalRandom as the Random for DefaultIntSource, so each
 * thread draws from its own generator.
 */
package util.random;

import kotlin.jvm.internal.Intrinsics;

import app.random.DefaultIntSource;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends DefaultIntSource {
    @Override
    public Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.d(current, "current()");
        return current;
    }
}
