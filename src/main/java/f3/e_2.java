/*
 * Combines f_2 with a Kotlin no-argument function and declares get returning Object.
 */
package f3;

import kotlin.jvm.functions.Function0;

public interface e_2 extends f_2, Function0 {
   Object get();
}
