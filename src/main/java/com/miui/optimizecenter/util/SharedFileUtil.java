/*
 * Turns a file path or File into a URI that other apps can be handed. Above Android M it returns a
 * FileProvider content URI under a fixed authority, and on M and older a plain file URI.
 */
package com.miui.optimizecenter.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import java.io.File;

public class SharedFileUtil {
    public static Uri getSharedFileUri(Context context, String path) {
        return getSharedFileUri(context, new File(path));
    }

    public static Uri getSharedFileUri(Context context, File file) {
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // getUriForFile throws if the file lies outside the paths configured for this
            // authority.
            fileUri = FileProvider.getUriForFile(context, "com.miui.alterel.fileProvider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }
}
