/*
 * Holds two fixed integer resource identifiers as shared constants.
 */
package app.resource.ids;

public abstract class AppResourceIdsPrimary {
	public static final int firstResourceId = 0x7f050012;
	public static final int secondResourceId = 0x7f050013;
}
