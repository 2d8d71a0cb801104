/*
 * Holds one process-wide running flag, initially false, which callers can test and flip
 * atomically.
 */
package pelmelix.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Flags {
    public static final AtomicBoolean running;

    static {
        new AtomicInteger(0);
        running = new AtomicBoolean(false);
    }
}
