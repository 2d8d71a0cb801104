package com.alterel.privacy.cleaner.mode;

/**
 * Marks a privacy cleaner as a task the cleaner manager runs.
 */
public interface CleanerTask {
}
