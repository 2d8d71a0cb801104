/*
 * Holds one fixed integer resource identifier as a shared constant.
 */
package app.resource.ids;

public abstract class AppResourceIdsSecondary {
	public static final int resourceId = 0x7f0b0029;
}
