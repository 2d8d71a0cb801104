/*
 * Delegate that reports whether it is currently in floating window mode.
 */
package miuix.appcompat.app;

public interface FloatingWindowOwner extends DelegateBase {
    boolean isInFloatingWindowMode();
}
