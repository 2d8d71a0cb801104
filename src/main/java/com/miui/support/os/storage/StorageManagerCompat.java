/*
 * Reads the device's storage volumes and volume states from StorageManager by reflection through
 * ReflectUtils, and turns each volume into a StorageVolumeCompat that holds only its path. Both
 * methods swallow exceptions and fall back to an empty result: an empty array for the volume list
 * and an empty string for the state.
 */
package com.miui.support.os.storage;

import android.os.Build;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.miui.optimizecenter.util.ReflectUtils;

import java.io.File;
import java.util.ArrayList;

public class StorageManagerCompat {

    public static StorageVolumeCompat[] getVolumeList(StorageManager storage) {
        try {

            Object[] list = ReflectUtils.invokeMethodTyped(storage, Object[].class, "getVolumeList", null);
            ArrayList<StorageVolumeCompat> storageVolumns = new ArrayList<StorageVolumeCompat>();
            for (int i = 0; i < list.length; i++) {
                // Only on LOLLIPOP and LOLLIPOP_MR1 is each volume's owner checked. A volume whose
                // owner has a non-zero hash code is skipped, and on other releases every volume is
                // kept.
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // 过滤掉work_profile
                    UserHandle userHandle = ReflectUtils.invokeMethodTyped(list[i], UserHandle.class, "getOwner", null);
                    if (userHandle != null && userHandle.hashCode() != 0) {
                        continue;
                    }
                }
                StorageVolumeCompat volume = new StorageVolumeCompat();
                File pathFile = ReflectUtils.invokeMethodTyped(list[i], File.class, "getPathFile", null);
                volume.setPathFile(pathFile);
                storageVolumns.add(volume);
            }
            // A failure partway through the loop discards the volumes collected so far, since the
            // catch returns a fresh empty array.
            return storageVolumns.toArray(new StorageVolumeCompat[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return new StorageVolumeCompat[0];
        }
    }

    /**
     * StorageManager wrapper for {@link StorageManager#getVolumeState(String)}
     * 
     * @storage StorageManager instance
     * @mountPoint mount point to check for state
     */
    public static String getVolumeState(StorageManager storage, String mountPoint) {
    	try {
            Class<?>[] argsType = new Class<?>[] { String.class };
    	    return ReflectUtils.invokeMethodTyped(storage, String.class, "getVolumeState", argsType, mountPoint);
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
    	return "";
    }
}
