package com.alterel.privacy.cleaner.mode;

/**
 * What the cleaner manager runs on a privacy cleaner, each on its own thread.
 */
public interface CleanerTask {
    void scan();

    void clean();

    void cancel();
}
