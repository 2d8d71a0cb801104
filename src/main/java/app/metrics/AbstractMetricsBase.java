/*
 * Empty abstract base: it declares no members and cannot be instantiated directly.
 */
package app.metrics;

public abstract class AbstractMetricsBase {
}
