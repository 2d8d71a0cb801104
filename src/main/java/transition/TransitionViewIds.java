/*
 * Holds two fixed int constants, viewTagId and layoutTagId, for other code.
 */
package transition;

public abstract class TransitionViewIds {
    public static final int viewTagId = 2131362507;
    public static final int layoutTagId = 2131362680;
}
