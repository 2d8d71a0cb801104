package com.miui.optimizecenter.similarimage;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The image's SHA-1 and original extension, kept as JSON in its EXIF user comment.
 */
public class UserComment {
    private static final String KEY_SHA1 = "sha1";
    private static final String KEY_FILE_EXT = "fileExt";

    private final ExifInterfaceWrapper mExif;

    public UserComment(ExifInterfaceWrapper exif) {
        mExif = exif;
    }

    private JSONObject read() {
        String comment = mExif.getUserComment();
        try {
            return TextUtils.isEmpty(comment) ? new JSONObject() : new JSONObject(comment);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getSha1() {
        return read().optString(KEY_SHA1, null);
    }

    public String getFileExt() {
        return read().optString(KEY_FILE_EXT, null);
    }

    public void setSha1(String sha1) throws JSONException {
        mExif.setUserComment(read().put(KEY_SHA1, sha1).toString());
    }

    public void setFileExt(String ext) throws JSONException {
        mExif.setUserComment(read().put(KEY_FILE_EXT, ext).toString());
    }
}
