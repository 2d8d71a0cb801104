/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex digest, or an
 * empty string if anything fails, including a null argument.
 */
package com.xiaomi.utils;

import android.util.Log;

import java.security.MessageDigest;

public class MD5Util {

    public static String md5(String string) {

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            if (null != bytes && bytes.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte aByte : bytes) {
                    // "%02x" renders each byte as two digits: 0x0a becomes "0a" and -1 becomes
                    // "ff".
                    sb.append(String.format("%02x", aByte));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        }
        return "";

    }

}
