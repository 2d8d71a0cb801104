/*
 * Holds the backup data format version number, currently zero.
 */
package com.miui.optimizecenter.cloudbackup;

public class Version {
	public static final int CURENT_VERSION = 0;
}
