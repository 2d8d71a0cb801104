/*
 * Enumerates the junk categories a cleaning scan works with, from app caches to large files.
 */
package app.clean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum JunkType {
    CACHE,
    AD,
    APK,
    RESIDUAL,
    MEMORY,
    LARGE_FILE;

    private static final EnumEntries<JunkType> entries = EnumEntriesKt.enumEntries(values());
}
