/*
 * Callback interface receiving one path string per onPath call.
 */
package com.alterel.util;

public interface PathCallback {
	
	void onPath(String path);

}
