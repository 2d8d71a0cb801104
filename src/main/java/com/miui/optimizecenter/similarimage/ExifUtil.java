/*
 * Reads capture times and a stored SHA-1/extension pair from image EXIF data, and writes that pair
 * back. It works with two EXIF readers, the project's own exif.ExifInterface and
 * android.media.ExifInterface, each wrapped in ExifInterfaceWrapper so that UserComment can read
 * or write the pair. getUserCommentData tries the project reader first and falls back to the
 * platform one. Timestamps are parsed by two lazily built formatters, local time for capture time
 * and UTC for GPS time. -1 stands for any missing or unparseable time.
 */
package com.miui.optimizecenter.similarimage;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.miui.optimizecenter.similarimage.exif.ExifInvalidFormatException;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;

public class ExifUtil {
    private static final String TAG = "ExifUtil";
    private static SimpleDateFormat sLocalFormatter;
    private static SimpleDateFormat sUTCFormatter;

    /**
     * Holder for the pair read from the user comment; getFileName appends the extension to a base
     * name.
     */
    public static final class UserCommentData {
        private String mExt;
        private String mSha1;

        public UserCommentData(String sha1, String ext) {
            mSha1 = sha1;
            mExt = ext;
        }

        public String getExt() {
            return mExt;
        }

        public String getFileName(String originName) {
            // Returns null instead of a name ending in a bare dot when either part is empty;
            // "IMG_1" with extension "jpg" gives "IMG_1.jpg".
            if (TextUtils.isEmpty(originName) || TextUtils.isEmpty(getExt())) {
                return null;
            }
            return originName + "." + getExt();
        }

        public String getSha1() {
            return mSha1;
        }
    }

    /**
     * Splits the absolute value into whole degrees, whole minutes and thousandths of a second, in
     * EXIF rational text. For 12.5: degrees 12, minutes floor(0.5*60)=30, seconds
     * floor((0.5-30/60)*3600000)=0, giving "12/1,30.0/1,0.0/1000". The two doubles print with
     * ".0", and a negative input only gets a "-" prefix.
     */
    public static String convertDoubleToLaLon(double contrary) {
        int core = (int) Math.floor(Math.abs(contrary));
        double amendment = Math.floor((Math.abs(contrary) - ((double) core)) * 60.0d);
        double aid = Math.floor(((Math.abs(contrary) - ((double) core)) - (amendment / 60.0d)) * 3600000.0d);
        if (contrary < 0.0d) {
            return "-" + core + "/1," + amendment + "/1," + aid + "/1000";
        }
        return core + "/1," + amendment + "/1," + aid + "/1000";
    }

    public static long getDateTime(android.media.ExifInterface exifInterface) {
        return getDateTimeInternal(exifInterface.getAttribute("DateTime"));
    }

    /**
     * Returns epoch milliseconds, or -1 for empty or unparseable text; parse with a ParsePosition
     * returns null rather than throwing on bad input.
     */
    private static long getDateTimeInternal(String dateTimeString) {
        if (TextUtils.isEmpty(dateTimeString)) {
            return -1;
        }
        ParsePosition pos = new ParsePosition(0);
        try {
            // The text is read as device-local time in EXIF's "yyyy:MM:dd HH:mm:ss" form.
            Date datetime = getsLocalFormatter().parse(dateTimeString, pos);
            return datetime == null ? -1 : datetime.getTime();
        } catch (IllegalArgumentException ex) {
            return -1;
        }
    }

    public static long getGpsDateTime(android.media.ExifInterface exifInterface) {
        return getGpsDateTimeInternal(exifInterface.getAttribute("GPSDateStamp"), exifInterface.getAttribute("GPSTimeStamp"));
    }

    private static long getGpsDateTimeInternal(String dateTimeString, String orTime) {
        if (TextUtils.isEmpty(dateTimeString) || TextUtils.isEmpty(orTime)) {
            return -1;
        }
        // GPS date and time are separate tags, so they are joined with a space to fit the same
        // pattern, then read as UTC; both must be present.
        dateTimeString = dateTimeString + " " + orTime;
        if (dateTimeString == null) {
            return -1;
        }
        ParsePosition pos = new ParsePosition(0);
        try {
            Date datetime = getsUTCFormatter().parse(dateTimeString, pos);
            return datetime == null ? -1 : datetime.getTime();
        } catch (IllegalArgumentException ex) {
            return -1;
        }
    }

    /**
     * Returns null for an empty path. If the project reader rejects the format, the platform
     * reader is tried and null is returned when it yields no SHA-1. Any other failure also falls
     * back, but rethrows the original exception when the fallback has no SHA-1.
     */
    public static UserCommentData getUserCommentData(String imagePath) throws IOException {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        try {
            com.miui.optimizecenter.similarimage.exif.ExifInterface exif = new com.miui.optimizecenter.similarimage.exif.ExifInterface();
            exif.readExif(imagePath);
            UserComment uc = new UserComment(new ExifInterfaceWrapper(exif));
            return new UserCommentData(uc.getSha1(), uc.getFileExt());
        } catch (ExifInvalidFormatException e2) {
            UserCommentData data = getUserCommentDataByMediaExif(imagePath);
            if (data == null || TextUtils.isEmpty(data.getSha1())) {
                return null;
            }
            return data;
        } catch (Exception e) {
            UserCommentData data2 = getUserCommentDataByMediaExif(imagePath);
            if (data2 == null || TextUtils.isEmpty(data2.getSha1())) {
                throw e;
            }
            return data2;
        }
    }

    /**
     * Every exception is printed and turned into null, so callers only need to test for null.
     */
    private static UserCommentData getUserCommentDataByMediaExif(String imagepath) {
        UserCommentData data = null;
        try {
            android.media.ExifInterface exif = new android.media.ExifInterface(imagepath);
            UserComment uc = new UserComment(new ExifInterfaceWrapper(exif));
            return new UserCommentData(uc.getSha1(), uc.getFileExt());
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    /**
     * Created on first use and reused for every later parse.
     */
    private static SimpleDateFormat getsLocalFormatter() {
        if (sLocalFormatter == null) {
            sLocalFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            sLocalFormatter.setTimeZone(TimeZone.getDefault());
        }
        return sLocalFormatter;
    }

    private static SimpleDateFormat getsUTCFormatter() {
        if (sUTCFormatter == null) {
            sUTCFormatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            sUTCFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return sUTCFormatter;
    }

    /**
     * Changes only the given in-memory EXIF object, and null data leaves it untouched; nothing
     * here writes a file.
     */
    public static void setUserCommentData(com.miui.optimizecenter.similarimage.exif.ExifInterface exifInterface,
            UserCommentData data) throws JSONException {
        if (data != null) {
            UserComment uc = new UserComment(new ExifInterfaceWrapper(exifInterface));
            uc.setSha1(data.getSha1());
            uc.setFileExt(data.getExt());
        }
    }

    /**
     * This overload reads the original-capture tag, while the platform overload above reads the
     * plain DateTime tag.
     */
    public static long getDateTime(com.miui.optimizecenter.similarimage.exif.ExifInterface exifInterface) {
        String dateTimeString = exifInterface.getDateTime(com.miui.optimizecenter.similarimage.exif.ExifInterface.TAG_DATE_TIME_ORIGINAL);
        return getDateTimeInternal(dateTimeString);
    }

    public static long getGpsDateTime(com.miui.optimizecenter.similarimage.exif.ExifInterface exifInterface) {
        String dateStamp = exifInterface.getGpsDate();
        return getGpsDateTimeInternal(dateStamp, exifInterface.getGpsTime());
    }
}
