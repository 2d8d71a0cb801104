/*
 * Sends HTTP requests over HttpURLConnection and returns the response body as a String, but only
 * when GalraTorContext allows network access. pull posts a string map as a form-encoded body,
 * while requestV2 (reached through postV2 and getV2) sends JSON, moves GET parameters into the
 * query string, and adds common headers plus a sign header computed from them. Both paths set up
 * the connection through openConnection and read the whole body into memory on HTTP 200. They
 * return "" when network use is disallowed and null for any other status or error, closing streams
 * and disconnecting in finally.
 */
package com.galrator.rule;

import android.util.Log;

import com.galrator.common.GalraTorContext;
import com.galrator.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {
    private static final String TAG = "NetUtils";

    /**
     * Callers must tell three outcomes apart: "" when network use is disallowed, the body text on
     * HTTP 200, and null on any other status or any exception. Despite its name, header is sent as
     * the request body, not as request headers.
     */
    public static String pull(String url, Map<String, String> header) {
        if (!GalraTorContext.isAllowNetWork()) {
            Log.e(TAG, "user not allow connect to network");
            return "";
        }
        Closeable stream = null;
        ByteArrayOutputStream bos = null;
        HttpURLConnection conn = null;
        try {
            if (isDebug()) Log.d(TAG, "request url:" + url);
            conn = openConnection(new URL(url));
            // Overrides the 15000 ms connect timeout set by openConnection; the read timeout stays
            // at 15000 ms.
            conn.setConnectTimeout(3000);
            conn.setRequestMethod("POST");
            // The body has to be written before getResponseCode, because that call sends the
            // request; with a null or empty map no body is written at all.
            addBodyIfExists(conn, header);
            int responseCode = conn.getResponseCode();
            if (isDebug()) Log.d(TAG, "request responseCode:" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                stream = conn.getInputStream();
                bos = new ByteArrayOutputStream();
                // Copies the stream in 4096-byte chunks until read returns -1 at end of stream.
                byte[] byteArray = new byte[4096];
                int len = -1;
                while ((len = ((InputStream) stream).read(byteArray)) != -1) {
                    bos.write(byteArray, 0, len);
                }
                // Decodes the collected bytes with the platform default charset.
                String result = bos.toString();
                if (isDebug()) Log.d(TAG, "request result:" + result);
                return result;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(stream);
            close(bos);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Both timeouts are in milliseconds; the request methods here shorten only the connect
        // timeout afterwards.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    /**
     * Content-Type must be added before getOutputStream, because that call connects and fixes the
     * request headers.
     */
    public static void addBodyIfExists(HttpURLConnection connection,
                                       Map<String, String> body) throws IOException {
        byte[] bytes = null;
        if (body != null && body.size() > 0) {
            String postBody = encodeParameters(body);
            if (isDebug()) Log.d(TAG, "request body:" + postBody);
            bytes = postBody.getBytes();
        }
        if (bytes != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(bytes);
            out.close();
        }
    }

    /**
     * Joins entries as key=value pairs separated by '&' in the map's iteration order, e.g. {a=1,
     * b=x y} gives a=1&b=x+y, since URLEncoder turns a space into '+'.
     */
    private static String encodeParameters(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            boolean hasParams = false;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (hasParams) encodedParams.append('&');
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                hasParams = true;
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this only turns the checked
            // exception into an unchecked one.
            throw new RuntimeException("Encoding not supported: " + encodedParams, e);
        }
    }

    /**
     * Swallows IOException from close so that cleanup in finally cannot replace the method's
     * return value.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * V2
     */
    public static String requestV2(HttpMethod method, String url, JSONObject content) {
        if (!GalraTorContext.isAllowNetWork()) {
            Log.e(TAG, "user not allow connect to network");
            return "";
        }
        Closeable stream = null;
        ByteArrayOutputStream bos = null;
        HttpURLConnection conn = null;
        try {
            // For GET the JSON fields go into the query string, joined with '&' when url already
            // has a '?', e.g. "h/p?x=1" with {"y":"2"} becomes "h/p?x=1&y=2".
            if (method == HttpMethod.GET) {
                if (content != null) {
                    String paramString = encodeParameters(content);
                    if (url.contains("?"))
                        url = url.concat("&").concat(paramString);
                    else
                        url = url.concat("?").concat(paramString);
                }
            }
            if (isDebug()) Log.d(TAG, "requestV2 url: " + url);
            conn = openConnection(new URL(url));
            conn.setConnectTimeout(3000);
            // The enum constant's name doubles as the HTTP verb string.
            conn.setRequestMethod(method.name());
            addHeaderAndBody(method, conn, content);
            int responseCode = conn.getResponseCode();
            if (isDebug()) Log.d(TAG, "requestV2 responseCode:" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                stream = conn.getInputStream();
                bos = new ByteArrayOutputStream();
                byte[] byteArray = new byte[4096];
                int len = -1;
                while ((len = ((InputStream) stream).read(byteArray)) != -1) {
                    bos.write(byteArray, 0, len);
                }
                String result = bos.toString();
                if (isDebug()) Log.d(TAG, "requestV2 result:" + result);
                return result;
            }
            return null;
        } catch (Exception e) {
            // Unlike pull, only the exception message is logged, not the stack trace.
            Log.e(TAG, "requestV2 error:" + e.getMessage());
            return null;
        } finally {
            close(stream);
            close(bos);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String postV2(String url, JSONObject content) {
        return requestV2(HttpMethod.POST, url, content);
    }

    public static String getV2(String url) {
        return requestV2(HttpMethod.GET, url, null);
    }

    public static String getV2(String url, JSONObject content) {
        return requestV2(HttpMethod.GET, url, content);
    }

    /**
     * Keys whose value getString cannot return are skipped; hasParams keeps the '&' off the first
     * pair actually written, so a skipped key leaves no leading separator.
     */
    private static String encodeParameters(JSONObject object) {
        if (Util.isEmptyJson(object)) return "";
        StringBuilder encodedParams = new StringBuilder();
        boolean hasParams = false;
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            String value = null;
            try {
                value = object.getString(key);
            } catch (JSONException e) {
                continue;
            }
            try {
                if (hasParams) encodedParams.append('&');
                encodedParams.append(URLEncoder.encode(key, "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(value, "UTF-8"));
                hasParams = true;
            } catch (UnsupportedEncodingException e) {
                Log.d(TAG, "encodeParameters：" + e.getMessage());
            }
        }
        return encodedParams.toString();
    }

    /**
     * Every request gets the JSON content type, the common headers and a sign header. For non-GET
     * methods the body's JSON text is both signed and written. For GET the body's fields, already
     * placed in the URL by requestV2, are merged into the header map only so the signature covers
     * them, and postBody stays null.
     */
    public static void addHeaderAndBody(HttpMethod method, HttpURLConnection connection,
                                        JSONObject body) throws IOException {
        byte[] byteArray = null;
        String postBody = null;
        connection.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
        // The map is copied onto the connection before the GET fields are put into it, so those
        // fields never become HTTP headers.
        Map<String, String> header = NetParams.getCommonHeader();
        Set<Map.Entry<String, String>> entries = header.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }
        if (!Util.isEmptyJson(body)) {
            if (method != HttpMethod.GET) {
                postBody = body.toString();
                if (isDebug()) Log.d(TAG, "requestV2 body:" + postBody);
                byteArray = postBody.getBytes();
            } else {
                // GET parameters are only added to the map used for signing
                for (Iterator<String> it = body.keys(); it.hasNext(); ) {
                    String key = it.next();
                    try {
                        header.put(key, body.getString(key));
                    } catch (JSONException e) {
                        Log.e(TAG, "add header error:" + e.getMessage());
                    }
                }
            }
        }
        // Computed after the GET merge so it covers the common headers and the request parameters,
        // and added before getOutputStream connects and fixes the headers.
        connection.addRequestProperty("sign", NetParams.calculateSalt(header, postBody));
        if (byteArray != null) {
            connection.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(byteArray);
            out.close();
        }
    }

    private static boolean isDebug() {
        return GalraTorContext.isDebug();
    }

    /**
     * Only these two verbs are supported; requestV2 treats every method other than GET as one that
     * carries a JSON body.
     */
    enum HttpMethod {
        GET,
        POST
    }
}
