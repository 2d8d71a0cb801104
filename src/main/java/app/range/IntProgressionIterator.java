/*
 * Walks an arithmetic progression from start by step and stops after returning the term equal to
 * end. For start 1, end 5, step 2, a() returns 1, 3, 5, after which hasNext() is false.
 */
package app.range;

import Q2.C_2;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends C_2 {
    private final int step;
    private final int end;
    private boolean hasRemaining;
    private int next;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean hasElements = false;
        if (step > 0 ? start <= end : start >= end) {
            hasElements = true;
        }
        this.hasRemaining = hasElements;
        this.next = hasElements ? start : end;
    }

    @Override
    public int a() {
        int value = this.next;
        // Reaching end clears hasRemaining instead of advancing, so end is returned once and the
        // next call throws.
        if (value == this.end) {
            if (!this.hasRemaining) {
                throw new NoSuchElementException();
            }
            this.hasRemaining = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return this.hasRemaining;
    }
}
