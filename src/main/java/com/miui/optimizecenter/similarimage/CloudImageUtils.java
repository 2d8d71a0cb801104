/*
 * Computes SHA-1 strings for image files and tracks whether removing cloud images is allowed.
 * getSha1 first uses a SHA-1 stored in the image's EXIF user comment, read through ExifUtil, and
 * hashes the file bytes only when none is found. readCloudImageSetting refreshes the static
 * mEnableRemoveCloudImage flag on a background task from the account and sync settings, and
 * isEnabledRemoveCloudImage returns that flag. The flag is false until that task has run.
 */
package com.miui.optimizecenter.similarimage;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import miui.accounts.ExtraAccountManager;

public class CloudImageUtils {
    private static final String AUTHORITY = "com.miui.gallery.cloud.provider";
    public static final String DELETE_IMAGE_ACTION = "com.miui.gallery.intent.action.DELETE_IMAGE_BY_SHA1";
    public static final String DELETE_IMAGE_ACTION_EXTRA_NAME = "image-sha1-list";
    public static final String DELETE_IMAGE_BY_PATH_ACTION = "com.miui.gallery.intent.action.DELETE_IMAGE_BY_PATH";
    public static final String DELETE_IMAGE_BY_PATH_ACTION_EXTRA_NAME = "image-path-list";
    private static final char[] hexArray;
    /**
     * Starts false, so removal stays disabled until readCloudImageSetting's task has run and found
     * sync enabled.
     */
    private static boolean mEnableRemoveCloudImage;
    private static final String TAG = "CloudImageUtils";

    static {
        hexArray = "0123456789abcdef".toCharArray();
        mEnableRemoveCloudImage = false;
    }

    private static String byteArrayToHex(byte[] buffer) {
        // Each byte becomes two lowercase hex digits, high nibble first; for example, byte 0xAB
        // (-85 as a signed byte) masks to 171, which gives hexArray[10] and hexArray[11], that is
        // "ab".
        char[] hexChars = new char[(buffer.length * 2)];
        for (int index = 0; index < buffer.length; index++) {
            // Masking with 255 undoes sign extension, so negative bytes become 128..255 rather
            // than negative indexes.
            int temp = buffer[index] & 255;
            int i = index * 2;
            hexChars[i] = hexArray[temp >>> 4];
            hexChars[i + 1] = hexArray[temp & 15];
        }
        return new String(hexChars);
    }

    public static String getSha1(File imageFile) {
        String retValue = null;
        BufferedInputStream is = null;
        try {
            ExifUtil.UserCommentData exifData = ExifUtil.getUserCommentData(imageFile.getAbsolutePath());
            if (exifData != null) {
                retValue = exifData.getSha1();
            }
        } catch (Exception e) {
            // Any failure while reading EXIF is treated as if no hash were stored.
            retValue = null;
        }
        try {
            // A stored hash is returned as is; a null or empty one falls through to hashing the
            // whole file in 8 KB chunks.
            if (TextUtils.isEmpty(retValue)) {
                MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
                is = new BufferedInputStream(new FileInputStream(imageFile));
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = is.read(buffer);
                    int len = read;
                    // read returns -1 at end of stream, and a return of 0 also ends the loop.
                    if (read <= 0) {
                        break;
                    }
                    sha1Digest.update(buffer, 0, len);
                }
                retValue = byteArrayToHex(sha1Digest.digest());
            }
        } catch (Exception ex) {
            Log.e("", "", ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("", "", e);
                }
            }
        }
        return retValue;
    }

    public static boolean isEnabledRemoveCloudImage() {
        return mEnableRemoveCloudImage;
    }

    private static boolean isSyncable(Context context) {
        // Syncing counts as on only when an account exists, global auto-sync is on, and auto-sync
        // is on for AUTHORITY under that account.
        Account account = ExtraAccountManager.getXiaomiAccount(context);
        if (account == null) {
            Log.i(TAG, "account is null");
            return false;
        } else if (!ContentResolver.getMasterSyncAutomatically()) {
            Log.i(TAG, "system async is closed");
            return false;
        } else if (ContentResolver.getSyncAutomatically(account, AUTHORITY)) {
            return true;
        } else {
            return false;
        }
    }

    public static void readCloudImageSetting(Context context) {
        // The check runs on the executor rather than the calling thread, so the flag changes some
        // time after this method returns.
        TaskExecutor.getInstance().executeLight(new Runnable() {
            public void run() {
                CloudImageUtils.mEnableRemoveCloudImage = CloudImageUtils.isSyncable(context);
                Log.i("CloudImageUtils", "isAllow: " + CloudImageUtils.mEnableRemoveCloudImage);
            }
        });
    }
}
