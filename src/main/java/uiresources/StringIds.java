/*
 * Exposes two consecutive fixed integer ids as static constants, one apart.
 */
package uiresources;

public abstract class StringIds {
    public static final int firstId = 2131820571;
    public static final int secondId = 2131820572;
}
