/*
 * Predicate that decides from an x, y coordinate pair whether to accept a point.
 */
package view.insets;

public interface GestureFilter {
    boolean accept(float x, float y);
}
