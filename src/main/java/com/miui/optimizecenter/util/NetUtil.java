/*
 * Sends HTTP requests whose parameters are enriched with device, build and locale fields and
 * signed with a salted MD5 digest, and returns the response body as a string. request ties the
 * steps together: it checks the network preference, merges the general parameters, puts them in
 * the query for GET or in a form body for POST, opens a connection with fixed timeouts and reads
 * the body only for status 200. Device-level fields are gathered once into STATIC_PARAMS when the
 * class loads, while language, network type and the Android ID are read again on every call.
 */
package com.miui.optimizecenter.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.Preferences;
import com.miui.support.os.SystemPropertiesCompat;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import miui.os.Build;
import miui.security.DigestUtils;
import miui.text.ExtraTextUtils;

public class NetUtil {
    private static final boolean DEBUG = false;

    /**
     * Single-letter wire keys sent with every request; each one also enters the signature, so
     * renaming a key changes both the sent parameters and the sign value.
     */
    private static final String PARAM_KEY_DEVICE = "d";
    private static final String PARAM_KEY_CARRIER = "c";
    private static final String PARAM_KEY_REGION = "r";
    private static final String PARAM_KEY_MI = "a";
    private static final String PARAM_KEY_IMEI = "m";
    private static final String PARAM_KEY_NETWORK_TYPE = "n";
    private static final String PARAM_KEY_LANG = "l";
    private static final String PARAM_KEY_APP_VERSION = "e";
    private static final String PARAM_KEY_OPERATOR = "o";
    private static final String PARAM_KEY_ANDROID_ID = "x";
    private static final String PARAM_KEY_MIUI_VERSION = "v";
    private static final String PARAM_KEY_VERSIONTYPE = "t";
    private static final String PARAM_KEY_SIGN = "sign";

    private static final String TAG = "NetUtil";

    private static final String UNKNOWN_STR = "unknown";

    /**
     * Read once at class load from system properties, falling back to unknown when a property is
     * missing.
     */
    private static final String DEVICE =
        SystemPropertiesCompat.get("ro.product.device", UNKNOWN_STR);
    private static final String CARRIER =
        SystemPropertiesCompat.get("ro.carrier.name", UNKNOWN_STR);
    private static final String REGION = Build.getRegion();

    private static final String MIUI_VERSION = "MIUI-" + android.os.Build.VERSION.INCREMENTAL;
    private static final String SALT = "YOUR_SIGN_SALT";

    private static final HashMap<String, String> STATIC_PARAMS = new HashMap<String, String>();

    static {
        // Runs on first use of NetUtil and needs Application.getInstance() to be ready, since the
        // device ID and package info come from it.
        STATIC_PARAMS.put(PARAM_KEY_DEVICE, DEVICE);
        STATIC_PARAMS.put(PARAM_KEY_CARRIER, CARRIER);
        STATIC_PARAMS.put(PARAM_KEY_REGION, REGION);
        STATIC_PARAMS.put(PARAM_KEY_MIUI_VERSION, MIUI_VERSION);
        STATIC_PARAMS.put(PARAM_KEY_VERSIONTYPE, AndroidUtils.getBuildChannel());

        Application app = Application.getInstance();
        String imei = AndroidUtils.getDeviceId2(app);

        // Only the MD5 digest of the device ID, rendered by toHexReadable, is sent under key m,
        // not the raw value.
        imei = ExtraTextUtils.toHexReadable(DigestUtils.get(imei, "MD5"));
        STATIC_PARAMS.put(PARAM_KEY_IMEI, imei);

        PackageManager pm = app.getPackageManager();
        PackageInfo pi;
        // If the package lookup fails, the stack trace is printed and key e is left out of every
        // request.
        try {
            pi = pm.getPackageInfo(app.getPackageName(), 0);
            STATIC_PARAMS.put(PARAM_KEY_APP_VERSION, String.valueOf(pi.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        STATIC_PARAMS.put(PARAM_KEY_OPERATOR, AndroidUtils.getSimOperator2(app));
    }

    /**
     * Every variant without a salt argument signs with the class SALT; this overload lets a caller
     * supply another salt.
     */
    public static String post(Map<String, String> params, String url) {
        return request(params, url, HttpMethod.POST, SALT);
    }

    public static String post(Map<String, String> params, String url, String salt) {
        return request(params, url, HttpMethod.POST, salt);
    }

    public static String put(Map<String, String> params, String url) {
        return request(params, url, HttpMethod.PUT, SALT);
    }

    public static String get(Map<String, String> params, String url) {
        return request(params, url, HttpMethod.GET, SALT);
    }

    public static String delete(Map<String, String> params, String url) {
        return request(params, url, HttpMethod.DELETE, SALT);
    }

    /**
     * Overloads without a map pass null, so addGeneralParam creates a fresh map that holds only
     * the general parameters.
     */
    public static String post(String url) {
        return post(null, url);
    }

    public static String put(String url) {
        return put(null, url);
    }

    public static String get(String url) {
        return get(null, url);
    }

    public static String delete(String url) {
        return delete(null, url);
    }

    public static String request(Map<String, String> params, String url, HttpMethod method,
        String salt) {
        // Returns an empty string without touching the network when the preference forbids
        // connecting, which callers can tell apart from the null returned for a failed request.
        if (!Preferences.isConnectNetworkAlow()) {
            return "";
        }
        String response = null;
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // The signature is added before the URL is built, so the query or body carries the
            // sign value for exactly the map that was signed.
            Map<String, String> generalParams = addGeneralParam(params, salt);
            if (method == HttpMethod.GET && generalParams != null) {
                String p = encodeParameters(generalParams);
                // Appends to an existing query string with & instead of starting a second one.
                if (url.contains("?")) {
                    url = url.concat("&").concat(p);
                } else {
                    url = url.concat("?").concat(p);
                }
            }
            connection = openConnection(new URL(url));

            setConnectionParametersForRequest(connection, method, generalParams);

            // Any status other than 200 leaves response null, as does any exception, which is only
            // printed.
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
                output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, len);
                }
                // Decodes the collected bytes with the platform default charset.
                response = output.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so streams are closed and the connection is
            // released even when reading throws.
            close(inputStream);
            close(output);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Close failures are ignored because the response has already been read or abandoned by this
     * point.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    private static void setConnectionParametersForRequest(HttpURLConnection connection,
        HttpMethod method, Map<String, String> params) throws IOException {
        switch (method) {
            case GET:
                connection.setRequestMethod("GET");
                break;
            case DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case POST:
                connection.setRequestMethod("POST");
                // Only POST sends the parameters as a body; PUT and DELETE send neither a body nor
                // query parameters.
                addBodyIfExists(connection, params);
                break;
            case PUT:
                connection.setRequestMethod("PUT");
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        // Allows 15 seconds each for connecting and for reading.
        int timeoutMs = 15000;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with & in the map's iteration order, so
     * a value of 1 2 under key a is sent as a=1+2; the signature uses the unencoded values.
     */
    private static String encodeParameters(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            boolean first = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!first) encodedParams.append('&');
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                first = false;
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + encodedParams,
                uee);
        }
    }

    private static void addBodyIfExists(HttpURLConnection connection, Map<String, String> params)
        throws IOException {
        byte[] body = null;
        // A null or empty map sends no body and never enables output on the connection.
        if (params != null && params.size() > 0) {
            String p = encodeParameters(params);
            body = p.getBytes();
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body must be written here, before request calls getResponseCode, because reading
            // the response code sends the request.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }

    public static Map<String, String> addGeneralParam(Map<String, String> param, String salt)
        throws UnsupportedEncodingException {
        // A null map is replaced with a new one; otherwise the caller's map is filled in place and
        // returned, so afterwards it holds the general parameters and sign.
        if (param == null) {
            param = new HashMap<String, String>();
        }
        // Static entries overwrite any caller value under the same key; for example, a caller's
        // own d is replaced by the device name.
        param.putAll(STATIC_PARAMS);
        Application app = Application.getInstance();
        param.put(PARAM_KEY_LANG, Locale.getDefault().toString());
        param.put(PARAM_KEY_NETWORK_TYPE, AndroidUtils.getNetworkType(app));
        String deviceId = AndroidUtils.getAndroidId(app);
        // Key a is the MD5 of the Android ID plus the class SALT, whatever the salt argument is;
        // that argument only affects sign.
        String mi = ExtraTextUtils.toHexReadable(DigestUtils.get(deviceId + SALT, "MD5"));
        param.put(PARAM_KEY_MI, mi);
        param.put(PARAM_KEY_ANDROID_ID, deviceId);
        // Put last so the signature covers every other entry; anything added after this line would
        // not be signed.
        param.put(PARAM_KEY_SIGN, getParamsSignature(param, salt));
        return param;
    }

    /**
     * Orders pairs by name alone, which fixes the field order the signature is computed over.
     */
    private static class NameValuePair implements Comparable<NameValuePair> {
        private String name;
        private String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public int compareTo(NameValuePair another) {
            return name.compareTo(another.name);
        }

    }

    /**
     * Builds name=value pairs sorted by name, joins them with &, appends & and the salt,
     * Base64-encodes the UTF-8 bytes without line wrapping, and returns the MD5 of that text. For
     * {b=2, a=1} and salt s, the source string is a=1&b=2&s. Values are used raw, not URL-encoded.
     */
    public static String getParamsSignature(Map<String, String> param, String salt)
        throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        ArrayList<NameValuePair> params = new ArrayList<NetUtil.NameValuePair>();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            params.add(new NameValuePair(entry.getKey(), entry.getValue()));
        }
        Collections.sort(params);
        int size = params.size();
        for (int i = 0; i < size; ++i) {
            if (i > 0) {
                builder.append("&");
            }
            NameValuePair nvp = params.get(i);
            builder.append(nvp.name).append("=").append(nvp.value);
        }
        // The separator here is unconditional, so an empty map still yields & followed by the
        // salt.
        builder.append("&").append(salt);
        String signatureSrc = builder.toString();
        byte[] bytes = getBytes(signatureSrc);
        String base64 = new String(Base64.encodeToString(bytes, Base64.NO_WRAP));
        return getMd5Digest(base64);
    }

    private static byte[] getBytes(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the default charset only if UTF-8 is unavailable.
            return text.getBytes();
        }
    }

    private static String getMd5Digest(String pInput) {
        MessageDigest lDigest;
        try {
            lDigest = MessageDigest.getInstance("MD5");
            lDigest.update(getBytes(pInput));
            // Signum 1 keeps the digest positive, and %032X renders it as upper-case hex
            // zero-padded to 32 digits, restoring any leading zeros that BigInteger drops.
            BigInteger lHashInt = new BigInteger(1, lDigest.digest());
            return String.format("%1$032X", lHashInt);
        } catch (NoSuchAlgorithmException lException) {
            throw new RuntimeException(lException);
        }
    }

    public enum HttpMethod {
        GET, POST, PUT, DELETE;
    }
}
