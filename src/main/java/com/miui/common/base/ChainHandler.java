/*
 * A chain of handlers: dispatch passes a task down the next links, and only the last link, which
 * has no next, runs it.
 */
package com.miui.common.base;

public abstract class ChainHandler {
    protected ChainHandler next;

    public void setNext(ChainHandler next) {
        this.next = next;
    }

    public void dispatch(Runnable runnable) {
        if (next == null) {
            runnable.run();
        }
        if (next != null) {
            next.dispatch(runnable);
        }
    }
}
