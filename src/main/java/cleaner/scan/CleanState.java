/*
 * Names the four phases of a clean run: idle, scanning, scan finished, cleaning.
 */
package cleaner.scan;

public enum CleanState {
    STATE_IDLE,
    STATE_SCANNING,
    STATE_SCANNING_FINISH,
    STATE_CLEANING
}
