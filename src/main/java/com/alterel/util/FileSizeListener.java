/*
 * Callback receiving a path and a size value per reported file.
 */
package com.alterel.util;

public interface FileSizeListener {
	void onFileFound(String path, long loadFileSize);
}
