package app.util2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide flag that can be claimed once until it is reset.
 */
public abstract class ClaimFlag {

    /**
     * Static, so one flag is shared by every caller in the process.
     */
    private static final AtomicBoolean claimed = new AtomicBoolean(false);

    /**
     * Clears the flag.
     */
    public static void reset() {
        claimed.set(false);
    }

    /**
     * Sets the flag; returns `true` only if it was not set before.
     */
    public static boolean acquire() {
        // Atomic, so of several concurrent callers exactly one gets true until reset().
        return claimed.compareAndSet(false, true);
    }
}
