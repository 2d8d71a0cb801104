/*
 * Callback that receives an int value whenever a mode changes.
 */
package miuix.appcompat.app;

public interface ModeListener {
    void onModeChanged(int i);
}
