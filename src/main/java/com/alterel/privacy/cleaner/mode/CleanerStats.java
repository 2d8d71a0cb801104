/*
 * Exposes int counts and sizes for found, selected and cleaned items.
 */
package com.alterel.privacy.cleaner.mode;

public interface CleanerStats {
    int getFoundCount();

    int getSelectedCount();

    int getTotalSize();

    int getSelectedSize();

    int getCleanedSize();
}
