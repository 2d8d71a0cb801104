/*
 * Empty marker interface that ActivityDelegate and FloatingWindowOwner both extend.
 */
package miuix.appcompat.app;

public interface DelegateBase {
}
