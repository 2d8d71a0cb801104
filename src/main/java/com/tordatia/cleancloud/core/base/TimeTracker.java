/*
 * Measures wall-clock time spent inside samples that may overlap, and compares it with a
 * threshold. beginSample stamps a sample with a global sequence id and opens an active period if
 * none is open. endSample closes that period when its opening sample ends, and otherwise may add
 * the time since the previous stop. getTotalTime adds any still-open period to the accumulated
 * sum, and getRemaining subtracts that from the threshold. State changes happen under the object
 * lock; reset clears the timing state but keeps the threshold.
 */
package com.tordatia.cleancloud.core.base;

import com.tordatia.cleancloud.CleanCloudTimer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A helper class to track executing time within a context.
 */
public class TimeTracker implements CleanCloudTimer {

    /**
     * Sequence number for samples
     */
    private static AtomicInteger sequence = new AtomicInteger(1);

    /**
     * Zero until setThreshold accepts a positive value; computeRemaining treats zero as no limit.
     */
    private long threshold;

    private long firstStartTime;
    private long activeStart;
    private volatile int activeSampleId = 0;
    private long lastStopTime;

    private volatile long accumulated;

    @Override
    public boolean setThreshold(long value) {
        if (value <= 0) {
            return false;
        }

        threshold = value;
        return true;
    }

    @Override
    public TimerSample beginSample() {
        TimerSample sample = new TimerSample();

        //<SecMultiThread>
        synchronized (TimeTracker.this) {

            // The sequence is static and starts at 1, so ids are shared across all trackers and
            // never equal the cleared value 0 until the counter wraps.
            final int id = sequence.getAndIncrement();
            sample.startTime = System.currentTimeMillis();
            sample.id = id;
            // Only the first sample of an idle period becomes the active one; samples started
            // while it runs do not move activeStart.
            if (activeStart == 0) {
                activeStart = sample.startTime;
                activeSampleId = id;
            }

            // first sample
            if (firstStartTime == 0) {
                firstStartTime = sample.startTime;
            }

        }
        //</SecMultiThread>

        return sample;
    }

    @Override
    public long endSample(TimerSample sample) {
        if (sample == null) {
            return 0;
        }

        long executed = 0;

        //<SecMultiThread>
        synchronized (TimeTracker.this) {

            sample.endTime = System.currentTimeMillis();
            executed = sample.endTime - sample.startTime;

            // Example: A begins at 100 and B at 150; A ends at 300, adding 200 and setting
            // lastStopTime to 300; B ends at 350 with no active period and adds 50, for 250 in
            // total, the union of both intervals.
            long counted = 0;
            if (sample.id == activeSampleId) { // the sample that opened the active period closes it
                activeStart = 0;
                activeSampleId = 0;
                counted = executed;
            } else if (activeStart == 0 && lastStopTime != 0 && sample.endTime > lastStopTime) { // no active period: count the time since the last stop
                counted = sample.endTime - lastStopTime;
            }
            // lastStopTime advances on every end, including ends that add nothing.
            lastStopTime = sample.endTime;
            if (counted > 0) {
                accumulated += counted;
            }
        }
        //</SecMultiThread>

        return executed;
    }

    @Override
    public boolean hasRemaining() {
        return getRemaining() > 0;
    }

    @Override
    public long getTotalTime() {
        long total = 0;

        //<SecMultiThread>
        synchronized (TimeTracker.this) {

            total = accumulated;
            if (activeStart != 0) {
                long nowTime = System.currentTimeMillis();
                // Skips the open period if the clock now reads earlier than its start.
                if (nowTime > activeStart) {
                    total += nowTime - activeStart;
                }
            }
        }
        //</SecMultiThread>

        return total;
    }

    @Override
    public void reset() {
        //<SecMultiThread>
        synchronized (TimeTracker.this) {

            firstStartTime = 0;
            activeStart = 0;
            activeSampleId = 0;
            lastStopTime = 0;
            accumulated = 0;
        }
        //</SecMultiThread>
    }

    @Override
    public long getFirstStartTime() {
        //<SecMultiThread>
        synchronized (TimeTracker.this) {
            return firstStartTime;
        }
        //</SecMultiThread>
    }

    @Override
    public long getLastStopTime() {
        //<SecMultiThread>
        synchronized (TimeTracker.this) {
            return lastStopTime;
        }
        //</SecMultiThread>
    }

    @Override
    public long getRemaining() {
        return computeRemaining(threshold);
    }

    public long computeRemaining(long whole) {
        if (0 == whole) { // required must be > 0, but supports 0 as a special defined case here.
            // fake a large number to be ignored
            return 1000000; // 1 million fake ticks
        }
        // Example: threshold 1000, accumulated 400 and a period open for 100 gives 500; once
        // accumulated exceeds the threshold the result is threshold minus accumulated, which is
        // negative.
        long total = accumulated;
        return (total > whole) ? (whole - total) : (whole - getTotalTime());
    }
}
