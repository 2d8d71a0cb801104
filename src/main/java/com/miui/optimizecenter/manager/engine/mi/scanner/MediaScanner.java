/*
 * Records the paths of the storage volumes available when the scanner is built, so subclasses can
 * test whether a file path lies under one of them.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.text.TextUtils;

import com.miui.optimizecenter.util.StorageHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class MediaScanner extends AbsScanner{
	/**
	 * One entry per available volume, filled once in the constructor and only read afterwards.
	 */
	private List<String> mountVolumeList = new ArrayList<String>();

	public MediaScanner(Context context, ScanListener listener) {
		super(context, listener);
		// The list is a snapshot, so volumes mounted after construction are not matched.
		Iterator<StorageHelper.StorageVolume> storageIterator = StorageHelper.listAvailableStorage(context).iterator();
		while(storageIterator.hasNext()){
			StorageHelper.StorageVolume volume = storageIterator.next();
			mountVolumeList.add(volume.getPath());
		}
	}

	/**
	 * A plain string-prefix test: a null or empty path gives false, and "/storage/x/DCIM" matches
	 * a volume "/storage/x".
	 */
	protected boolean isInMountVolumePath(String path) {
		Iterator<String> it;
		if (!TextUtils.isEmpty(path)) {
			it = mountVolumeList.iterator();
			while (it.hasNext()) {
				String mountText = it.next();
				if (path.startsWith(mountText)) {
					return true;
				}
			}
		}
		return false;
	}
}
