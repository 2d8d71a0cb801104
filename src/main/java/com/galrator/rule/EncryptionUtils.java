/*
 * Converts strings to and from Base64 text using AES in CBC mode with PKCS5 padding. One static
 * key and IV serve both directions, so decrypt only recovers text made by encrypt or with the same
 * key, IV and mode.
 */
package com.galrator.rule;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtils {
    //    数据交互加密密钥
    private static String sKey = "YOUR_KEY_16BYTES";
//    数据交互加密方向量密钥
    private static String ivParameter = "YOUR_IV_16_BYTES";

    /**
     * Base64-decodes the input, decrypts it and reads the bytes as UTF-8. Any failure is logged
     * and returns null instead of throwing, including bad Base64, wrong padding, or a key that is
     * not 16, 24 or 32 bytes.
     */
    public static String decrypt(String str) throws Exception {
        try {
            byte[] raw = (sKey).getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = Base64.decode(str, Base64.DEFAULT);//先用base64解密
            byte[] original = cipher.doFinal(encrypted1);
            Log.d("LZW_JNI_TEST", "解密后的字串是1：" + original);
            String originalString = new String(original, "utf-8");
            return originalString;
        } catch (Exception ex) {
            Log.d("LZW_JNI_TEST", "LZW_JNI_TEST", ex);
            return null;
        }
    }

    /**
     * Unlike decrypt, lets every exception propagate to the caller.
     */
    public static String encrypt(String sSrc) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
        // Base64.DEFAULT inserts line breaks into the output, which decrypt's Base64.decode
        // accepts.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
}
