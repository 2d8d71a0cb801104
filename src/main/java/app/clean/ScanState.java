/*
 * Lists the phases a scan passes through: idle, scanning, scan finished, and cleaning.
 */
package app.clean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ScanState {
    STATE_IDLE,
    STATE_SCANNING,
    STATE_SCANNING_FINISH,
    STATE_CLEANING;

    private static final EnumEntries<ScanState> entries = EnumEntriesKt.enumEntries(values());
}
