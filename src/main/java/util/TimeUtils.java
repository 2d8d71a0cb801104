package util;

/**
 * Whole days between a past time and now.
 */
public final class TimeUtils {
    private static final long ONE_DAY_MILLIS = 86400000L;

    private TimeUtils() {
    }

    /**
     * Whole days elapsed since the given time in ms, truncated: 36 hours ago gives 1.
     */
    public static long daysSince(long timeMillis) {
        return (System.currentTimeMillis() - timeMillis) / ONE_DAY_MILLIS;
    }
}
