/*
 * Tells whether a path lies under external storage's DCIM/Camera or Pictures folders, which
 * isIgnorePath reports as not to be cleaned. A null or empty path also counts as ignored.
 */
package com.tordatia.util;

import android.os.Environment;
import android.text.TextUtils;

import com.tordatia.junk.util.PathNormalizer;

public class PathUtil {
    /**
     * 判断path是否是不被清理的路径
     */
    public static boolean isIgnorePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }

        String cutstring = path.toLowerCase();

        if (TextUtils.isEmpty(cutstring)) {
            return true;
        }

        // Each folder is tested twice: the raw path against the raw prefix, and the lowercased
        // path against the lowercased prefix, so a path differing only in case still matches.
        // contains accepts the prefix anywhere in the path.
        String dcimCamera = PathNormalizer.normalize(Environment.getExternalStorageDirectory().toString()) + "DCIM/Camera";
        dcimCamera = dcimCamera.toLowerCase();

        // DCIM/Camera
        if (path.contains(PathNormalizer.normalize(Environment.getExternalStorageDirectory().toString()) + "DCIM/Camera")
                || cutstring.contains(dcimCamera)) {
            return true;
        }

        String picture = PathNormalizer.normalize(Environment.getExternalStorageDirectory().toString()) + "Pictures";
        picture = picture.toLowerCase();

        // Pictures
        if (path.contains(PathNormalizer.normalize(Environment.getExternalStorageDirectory().toString()) + "Pictures")
                || cutstring.contains(picture)) {
            return true;
        }

        return false;


    }
}
