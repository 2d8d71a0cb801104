/*
 * Root state monitor that observers register with and unregister from. It defines state constants
 * 1 to 5 and a test of whether a given state counts as success.
 */
package com.tordatia.junk.intro;

public interface IRootStateMonitor {
    public static final int STATE_QUERYING = 1;
    public static final int STATE_RESULT_DENY = 2;
    public static final int STATE_RESULT_ALLOW = 3;
    public static final int STATE_RESULT_ALLOW_AUTO = 4;
    public static final int STATE_RESULT_ALLOW_MANUAL = 5;

    public void register(IOverallRootStateObserver obj);

    public void unregister(IOverallRootStateObserver obj);

    /**
     * There is one deny state (2) and three allow variants (3 to 5); the caller passes the state
     * to this method to test it.
     */
    public boolean isStateSuccess(int state);
}
