/*
 * Holds an HTTP response's status code, headers and raw body bytes, and turns the body into text
 * on first request, then keeps that text.
 */
package com.miui.hybrid.accessory.utils.network;

import com.miui.hybrid.accessory.utils.logger.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    public static final int RES_OK = 200;
    public static final int RES_NOT_MODIFY = 304;
    public static final String TAG = "HttpResponse";

    public Map<String, String> headers = new HashMap<String, String>();
    public int responseCode;

    /**
     * Package-private, so only classes in this package can set it; getRepsonseData hands back this
     * same array.
     */
    byte[] responseData;
    String responseStr;

    public byte[] getRepsonseData() {
        return responseData;
    }

    public String getResponseString() {
        if (responseData == null) {
            return null;
        }
        // The text is built only while the cache is null, so later calls reuse it.
        if (responseStr == null) {
            ByteArrayInputStream ss = new ByteArrayInputStream(responseData);
            // The bytes are decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(ss));
            try {
                String line = reader.readLine();
                StringBuffer sb = new StringBuffer();
                String split = System.getProperty("line.separator");
                while (line != null) {
                    sb.append(line);
                    // Every line gets the platform separator, so "a\r\nb" becomes "a\nb\n" on
                    // Unix.
                    sb.append(split);
                    line = reader.readLine();
                }
                responseStr = sb.toString();
            } catch (IOException e) {
                // On failure the cache stays null, so this call returns null and the next call
                // decodes again.
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return responseStr;
    }

    public boolean isOk() {
        // Only exactly 200 counts: 304 gives false.
        return responseCode == RES_OK;
    }

    @Override
    public String toString() {
        return String.format("resCode = %1$d, headers = %2$s, response = %3$s",
                responseCode, headers.toString(), getResponseString());
    }
}
