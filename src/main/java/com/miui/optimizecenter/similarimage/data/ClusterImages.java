/*
 * Plain mutable holder pairing an integer image type with an array of path strings.
 */
package com.miui.optimizecenter.similarimage.data;

public class ClusterImages {
	public int imageType;
	public String[] paths;
}
