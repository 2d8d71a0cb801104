/*
 * Progress callback that carries progress, state, maximum and an untyped message object.
 */
package com.tordatia.junk.scan;

public interface IScanTaskCallback {
    public void callbackMessage(int progress, int state, int max, Object msg);
}
