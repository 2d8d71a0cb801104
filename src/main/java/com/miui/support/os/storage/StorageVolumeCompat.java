/*
 * Holds one storage volume's root path as a File, set after construction and read back as a File
 * or a string.
 */
package com.miui.support.os.storage;

import java.io.File;

public class StorageVolumeCompat {

    private File mPath;

    public void setPathFile(File path){
        mPath = path;
    }

    public String getPath() {
        return mPath.toString();
    }

    public File getPathFile() {
        return mPath;
    }

}
