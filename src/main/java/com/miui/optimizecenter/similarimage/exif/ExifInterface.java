package com.miui.optimizecenter.similarimage.exif;

import java.io.IOException;

/**
 * Reads the EXIF tags of an image file through the platform's reader.
 */
public class ExifInterface {
    public static final String TAG_DATE_TIME_ORIGINAL = android.media.ExifInterface.TAG_DATETIME_ORIGINAL;

    private android.media.ExifInterface mExif;

    public void readExif(String path) throws IOException, ExifInvalidFormatException {
        mExif = new android.media.ExifInterface(path);
    }

    public String getAttribute(String tag) {
        return mExif == null ? null : mExif.getAttribute(tag);
    }

    public void setAttribute(String tag, String value) {
        if (mExif != null) {
            mExif.setAttribute(tag, value);
        }
    }

    public String getDateTime(String tag) {
        return getAttribute(tag);
    }

    public String getGpsDate() {
        return getAttribute(android.media.ExifInterface.TAG_GPS_DATESTAMP);
    }

    public String getGpsTime() {
        return getAttribute(android.media.ExifInterface.TAG_GPS_TIMESTAMP);
    }
}
