/*
 * Static helpers for ordering and clamping ints and longs and for building int ranges and
 * descending progressions. The max and min helpers return the first argument on a tie.
 */
package app.range;

abstract class RangesKt extends RangesBase {
    public static int maxInt(int a, int b) {
        return a < b ? b : a;
    }

    public static long maxLong(long a, long b) {
        return a < b ? b : a;
    }

    public static int minInt(int a, int b) {
        return a > b ? b : a;
    }

    public static long minLong(long a, long b) {
        return a > b ? b : a;
    }

    public static int coerceInInt(int value, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
        // Clamps into [minimumValue, maximumValue], and equal bounds are allowed. For example,
        // coerceInInt(15, 0, 10) gives 10 and coerceInInt(-3, 0, 10) gives 0.
        return value < minimumValue ? minimumValue : value > maximumValue ? maximumValue : value;
    }

    public static long coerceInLong(long value, long minimumValue, long maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + ".");
        }
        return value < minimumValue ? minimumValue : value > maximumValue ? maximumValue : value;
    }

    public static IntProgression downTo(int start, int to) {
        return IntProgression.Companion.fromClosedRange(start, to, -1);
    }

    public static IntRange until(int start, int to) {
        // to - 1 would wrap from Integer.MIN_VALUE to Integer.MAX_VALUE, so that case returns the
        // shared empty range. Otherwise until(0, 3) is 0..2.
        if (to <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEmpty();
        }
        return new IntRange(start, to - 1);
    }
}
