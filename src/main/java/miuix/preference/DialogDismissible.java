/*
 * Declares a single query that reports whether the implementer is dismissible.
 */
package miuix.preference;

public interface DialogDismissible {
    boolean isDismissible();
}
