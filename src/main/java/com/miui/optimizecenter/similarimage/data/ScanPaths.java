/*
 * Camera and screenshot folder paths under external storage, computed once when the class loads.
 */
package com.miui.optimizecenter.similarimage.data;

import android.os.Environment;

public class ScanPaths {
    public static final String CAMERA_PATH = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    public static final String SCREENSHOTS_PATH = Environment.getExternalStorageDirectory().toString() + "/DCIM/Screenshots";
}
