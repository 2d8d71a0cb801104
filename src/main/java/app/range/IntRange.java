/*
 * Closed int range from start to endInclusive with step 1, built on IntProgression, where a first
 * greater than last means empty. Equality and hashing treat every empty range as one value, and
 * the shared EMPTY instance is 1..0, also reachable through Companion.
 */
package app.range;

import a3.g_2;

public final class IntRange extends IntProgression {
    public static final Companion Companion = new Companion(null);
    private static final IntRange EMPTY = new IntRange(1, 0);

    public static final IntRange getEmpty() {
        return EMPTY;
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof IntRange)) {
            return false;
        }
        // Two empty ranges compare equal whatever their bounds, and an empty range never equals a
        // non-empty one.
        if (isEmpty() && ((IntRange) other).isEmpty()) {
            return true;
        }
        return getFirst() == ((IntRange) other).getFirst() && getLast() == ((IntRange) other).getLast();
    }

    public boolean containsInt(int value) {
        return getFirst() <= value && value <= getLast();
    }

    @Override
    public int hashCode() {
        if (isEmpty()) {
            // A fixed hash for empty ranges keeps hashCode consistent with equals. Otherwise a
            // range with first 2 and last 5 hashes to 31*2+5 = 67.
            return -1;
        }
        return (31 * getFirst()) + getLast();
    }

    public Integer getLastValue() {
        return Integer.valueOf(getLast());
    }

    @Override
    public boolean isEmpty() {
        return getFirst() > getLast();
    }

    public Integer getFirstValue() {
        return Integer.valueOf(getFirst());
    }

    @Override
    public String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final IntRange getEmpty() {
            return IntRange.getEmpty();
        }
    }
}
