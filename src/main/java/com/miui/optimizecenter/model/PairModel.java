/*
 * Pairs an integer code with a message string, both public fields set by the constructor.
 */
package com.miui.optimizecenter.model;

public class PairModel extends CleanModel {
    public int code;
    public String message;

    public PairModel(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
