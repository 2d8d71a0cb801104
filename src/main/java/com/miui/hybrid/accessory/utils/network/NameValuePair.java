/*
 * A read-only contract for a pair of a name and a value.
 */
package com.miui.hybrid.accessory.utils.network;

public interface NameValuePair {
	public String getName();

	public String getValue();
}
