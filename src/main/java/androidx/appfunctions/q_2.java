/*
 * a() has an empty body, so calling it changes no state.
 */
package androidx.appfunctions;

public abstract class q_2 {
    public static void a() {
    }
}
