/*
 * Exposes three consecutive integer ids as static constants, each one apart.
 */
package viewresources;

public abstract class DimenIds {
    public static final int firstId = 2131168281;
    public static final int secondId = 2131168282;
    public static final int thirdId = 2131168283;
}
