/*
 * Forwards a Runnable down a singly linked chain; with the base dispatch, only the final link
 * (next is null) runs it.
 */
package com.miui.optimizecenter.common;

public abstract class RunnableChain {
    protected RunnableChain next;

    public void dispatch(Runnable runnable) {
        if (this.next == null) {
            runnable.run();
        }
        RunnableChain runnableChain = this.next;
        if (runnableChain != null) {
            runnableChain.dispatch(runnable);
        }
    }
}
