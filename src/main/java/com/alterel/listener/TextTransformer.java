/*
 * Single-method contract turning one string into another, with a boolean sendLog flag.
 */
package com.alterel.listener;

public interface TextTransformer {
    public String transform(String input, boolean sendLog);
}
