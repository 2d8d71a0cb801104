/*
 * Single no-argument callback for signalling that some work has completed.
 */
package com.alterel.privacy.cleaner.mode;

public interface CompletionListener {
    void onComplete();
}
