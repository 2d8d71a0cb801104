/*
 * Observer handed an int root state on change; it is registered with IRootStateMonitor.
 */
package com.tordatia.junk.intro;

public interface IOverallRootStateObserver {
    public void onStateChange(int root);
}
