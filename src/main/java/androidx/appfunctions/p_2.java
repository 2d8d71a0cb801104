/*
 * Abstract class with no members; only its type name exists.
 */
package androidx.appfunctions;

public abstract class p_2 {
}
