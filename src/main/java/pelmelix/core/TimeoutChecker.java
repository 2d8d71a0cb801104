package pelmelix.core;

/**
 * Checks whether more than intervalMinutes minutes have passed since startTime.
 */
public abstract class TimeoutChecker {
    public static boolean isTimedOut(long currentTime, long startTime, int intervalMinutes) {
        // Times are in milliseconds. With 5 minutes, an elapsed time of exactly 300000 is not
        // timed out; 300001 is.
        return currentTime - startTime > (long) intervalMinutes * 60_000L;
    }
}
