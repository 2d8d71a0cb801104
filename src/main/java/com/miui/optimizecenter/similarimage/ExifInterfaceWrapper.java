package com.miui.optimizecenter.similarimage;

import android.media.ExifInterface;

/**
 * One view of the user comment tag over either EXIF reader.
 */
public class ExifInterfaceWrapper {
    private ExifInterface mMediaExif;
    private com.miui.optimizecenter.similarimage.exif.ExifInterface mExif;

    public ExifInterfaceWrapper(ExifInterface exif) {
        mMediaExif = exif;
    }

    public ExifInterfaceWrapper(com.miui.optimizecenter.similarimage.exif.ExifInterface exif) {
        mExif = exif;
    }

    public String getUserComment() {
        return mExif != null ? mExif.getAttribute(ExifInterface.TAG_USER_COMMENT)
                : mMediaExif.getAttribute(ExifInterface.TAG_USER_COMMENT);
    }

    public void setUserComment(String comment) {
        if (mExif != null) {
            mExif.setAttribute(ExifInterface.TAG_USER_COMMENT, comment);
        } else {
            mMediaExif.setAttribute(ExifInterface.TAG_USER_COMMENT, comment);
        }
    }
}
