package com.alterel.privacy.cleaner.mode;

/**
 * Marks a privacy cleaner of one kind of data.
 */
public interface Cleaner {
}
