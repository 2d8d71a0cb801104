/*
 * Reads free and total bytes from the file system through StatFs, either for the data partition or
 * as a sum over root paths; getStorageInfo does the block arithmetic and the other methods reuse
 * its result.
 */
package com.tordatia.junk.util;

import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;

import com.tordatia.junk.bean.StorageInfo;

import java.io.File;
import java.util.ArrayList;

public class DiskSpaceUtils {

	public static StorageInfo getDataStorageInfo() {
		File path = Environment.getDataDirectory();
		return getStorageInfo(path);
	}
	
	public static StorageInfo getAvailableMemoryInfo() {
		StorageInfo memoryInfo = getDataStorageInfo();
		if (memoryInfo != null && 0 != memoryInfo.totalBytes) {
			// The system property gives a low-space reserve, and a missing property reads as 0, so
			// nothing is subtracted.
			long memThreshold = SystemProperties.getLong("sys.memory.threshold.low", 0);
			// Taking the min keeps availableBytes from going negative: with 300 available and a
			// threshold of 500, 300 is removed, leaving 0.
			long anrCache = Math.min(memoryInfo.availableBytes, memThreshold);			
			memoryInfo.availableBytes -= anrCache;
		}
		return memoryInfo;
	}

	public static StorageInfo sumStorageInfo(ArrayList<String> roots){
		if (roots != null) {
			StorageInfo sumInfo = null;
			for (String rootPath : roots) {
				StorageInfo tmpInfo = getStorageInfo(new File(rootPath));
				if (tmpInfo != null) {
					if (sumInfo != null) {
						sumInfo.totalBytes += tmpInfo.totalBytes;
						sumInfo.availableBytes += tmpInfo.availableBytes;
					} else {
						// The first readable root's object becomes the accumulator, so its fields
						// are changed in place; roots that fail StatFs are skipped, and null comes
						// back when none succeed.
						sumInfo = tmpInfo;
					}
				}
			}
			return sumInfo;
		}
		return null;
	}
	
	public static StorageInfo getStorageInfo(File path) {		
		if (path != null) {
			StatFs stat;
			try {
				stat = new StatFs(path.getPath());
			} catch (Exception e) {				
				return null;
			}
			
			long availableBlocks = StatFsReader.getAvailableBlocks(stat);
			long totalBlocks = StatFsReader.getBlockCount(stat);
			long blockSize = StatFsReader.getBlockSize(stat);

			StorageInfo storageInfo = new StorageInfo();
			storageInfo.totalBytes = totalBlocks * blockSize;
			storageInfo.availableBytes = blockSize * availableBlocks;

			if (!(storageInfo.totalBytes >= storageInfo.availableBytes)) {
				storageInfo.availableBytes = storageInfo.totalBytes;
			}
			
			return storageInfo;
		} else {
			return null;
		}
	}
}
