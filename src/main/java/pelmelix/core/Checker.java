/*
 * Single-method contract for a yes-or-no check whose meaning each implementer defines.
 */
package pelmelix.core;

public interface Checker {

    boolean check();
}
