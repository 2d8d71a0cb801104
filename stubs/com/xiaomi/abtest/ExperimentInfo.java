// Stand-in for the A/B test SDK's experiment record (com.xiaomi.abtest.ExperimentInfo).
package com.xiaomi.abtest;

public class ExperimentInfo {
    private final int mExpId;

    public ExperimentInfo(int expId) {
        mExpId = expId;
    }

    public int getExpId() {
        return mExpId;
    }
}
