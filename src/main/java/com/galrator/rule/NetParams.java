/*
 * Builds the request parameters and signatures for the rule server. Device and build fields are
 * read once into COMMON_PARAMS. STATIC_PARAMS copies them and adds the rule version. Each
 * per-request builder copies STATIC_PARAMS, adds locale and request fields, then signs the result
 * with getParamsSignature. Both the signature and calculateSalt join sorted text with SALT,
 * Base64-encode it and return its MD5 digest as 32 uppercase hex digits. The JSON builders wrap
 * stored rule versions into request bodies.
 */
package com.galrator.rule;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.galrator.common.GalraTorContext;
import com.galrator.utils.Util;
import com.galrator.v2.rule.dao.Version;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetParams {
     /**
      * Key of the signature entry; it is put into the map only after signing, so it never feeds
      * into its own digest.
      */
     public static final String PARAM_KEY_SIGN = "sign";

     private static final String PARAM_KEY_RULE_VERSION = "ruleVer";
     private static final String PARAM_KEY_SDK_VERSION = "sdkVer";
     public static final String PARAM_KEY_APP_VERSION = "appVer";
    private static final String PARAM_KEY_OAID = "oaid";
    private static final String PARAM_KEY_UUID = "uuid";
    private static final String PARAM_KEY_ANDROID_VERSION = "andVer";
    private static final String PARAM_KEY_ANDROID_VERSION_CODE = "andApiVer";
    private static final String PARAM_KEY_MODEL = "device";
    private static final String PARAM_KEY_TIMESTAMP = "timestamp";
    private static final String PARAM_KEY_MIUI_VERSION = "miuiVer";
    private static final String PARAM_KEY_MIUI_COMPILE_VERSION = "miuiCompVer";
    private static final String PARAM_KEY_LANG = "lang";
    private static final String PARAM_KEY_REGION = "region";

    private static final String SDK_VERSION = "1.0.0";
    private static final String RULE_VERSION = "1";
    /**
     * Appended last to every string hashed by calculateSalt and getParamsSignature, so changing it
     * changes every signature and salt produced here.
     */
    private static final String SALT = "SALT_PLACEHOLDER";

    /**
     * Collects each "key=value" entry with a non-empty value plus envData. It sorts them as whole
     * strings rather than by key and joins them with no separator. It then appends SALT and
     * returns the MD5 of the Base64 form. For {b=2, a=1} and envData "k" the encoded text is
     * "a=1b=2k" + SALT. Unlike getParamsSignature, entries with empty values are dropped.
     */
    public static String calculateSalt(Map<String, String> datas, String envData) {
        List<String> items = new ArrayList<>();
        if (!Util.isEmptyMap(datas)) {
            for (Map.Entry<String, String> entry : datas.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value)) {
                    items.add(key + "=" + value);
                }
            }
        }
        if (!TextUtils.isEmpty(envData)) {
            items.add(envData);
        }
        Collections.sort(items);
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            sb.append(item);
        }
        sb.append(SALT);

        return getMd5Digest(Base64.encodeToString(getBytes(sb.toString()), Base64.NO_WRAP));
    }

    /**
     * Filled once when the class loads, so later changes to OAID, UUID or build fields are not
     * picked up. IS_INTERNATIONAL_BUILD decides which one of oaid and uuid is taken from
     * ConfigManager; the other is set to the empty string.
     */
    private static final Map<String, String> COMMON_PARAMS = new HashMap<String, String>() {
        {
            put(PARAM_KEY_MIUI_VERSION, Build.VERSION.INCREMENTAL);
            put(PARAM_KEY_MIUI_COMPILE_VERSION, getMiuiCompileVersion());
            if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
                put(PARAM_KEY_UUID, ConfigManager.getInstance().getUUID());
                put(PARAM_KEY_OAID, "");
            } else {
                put(PARAM_KEY_OAID, ConfigManager.getInstance().getOAID());
                put(PARAM_KEY_UUID, "");
            }
            put(PARAM_KEY_ANDROID_VERSION, String.valueOf(Build.VERSION.RELEASE));
            put(PARAM_KEY_ANDROID_VERSION_CODE, String.valueOf(Build.VERSION.SDK_INT));
            put(PARAM_KEY_MODEL, String.valueOf(Build.MODEL));
            put(PARAM_KEY_SDK_VERSION, SDK_VERSION);
        }
    };

    static String getMiuiCompileVersion() {
        return getMiuiVersionType();
    }

    /**
     * Checked in order, so a build flagged both stable and alpha reports "stable"; any build that
     * is neither reports "development".
     */
    private static String getMiuiVersionType() {
        if (miui.os.Build.IS_STABLE_VERSION) {
            return "stable";
        } else if (miui.os.Build.IS_ALPHA_BUILD) {
            return "alpha";
        } else {
            return "development";
        }
    }

    static Map getCommonParams() {
        return COMMON_PARAMS;
    }

    /**
     * Orders pairs by name only; names come from map keys, so no two pairs share a name.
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

        static String getName(NameValuePair nameValuePair) {
            return nameValuePair.name;
        }

        static String getValue(NameValuePair nameValuePair) {
            return nameValuePair.value;
        }

    }

    /**
     * Must stay declared after COMMON_PARAMS. Static fields initialize in text order, and putAll
     * on a COMMON_PARAMS that is not yet set would fail during class loading.
     */
    private static final Map<String, String> STATIC_PARAMS = new HashMap<String, String>() {
        {
            putAll(getCommonParams());
            put(PARAM_KEY_RULE_VERSION, RULE_VERSION);
        }
    };


    public static Map<String, String> get() {
        return STATIC_PARAMS;
    }

    /**
     * The package goes in first and survives putAll because STATIC_PARAMS has no "pkg" key. lang
     * uses Locale.toString, e.g. "zh_CN". The sign is computed over every other entry and then
     * added.
     */
    public static Map<String, String> getAppRuleParams(String pkg) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(pkg)) {
            params.put("pkg", pkg);
        }
        params.putAll(STATIC_PARAMS);
        params.put(PARAM_KEY_LANG, Locale.getDefault().toString());
        params.put(PARAM_KEY_APP_VERSION, getAppVersion(pkg));
        params.put(PARAM_KEY_SIGN, getParamsSignature(params));

        return params;
    }

    public static Map<String, String> getVideoRuleParams() {
        Map<String, String> params = new HashMap<>(STATIC_PARAMS);
        params.put(PARAM_KEY_LANG, Locale.getDefault().toString());
        boolean isGlobalBuild = miui.os.Build.IS_INTERNATIONAL_BUILD;
        // The channel value depends on IS_INTERNATIONAL_BUILD and, like every other entry, is
        // covered by the sign.
        params.put("channel", isGlobalBuild ? "2-2" : "2-1");
        params.put(PARAM_KEY_SIGN, getParamsSignature(params));
        return params;
    }

    /**
     * Any exception, such as for a package that is not installed, leaves the result as the empty
     * string.
     */
    public static String getAppVersion(String pkg) {
        String version = "";
        try {
            version = GalraTorContext.getContext().getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (Exception e) {
        }

        return version;
    }

    private static byte[] getBytes(String data) {
        try {
            // Java requires every platform to support UTF-8, so the default-charset fallback only
            // satisfies the checked exception.
            return data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return data.getBytes();
        }
    }

    /**
     * Returns a fresh copy of COMMON_PARAMS plus a millisecond timestamp. Unlike the rule params,
     * lang holds the language alone (e.g. "zh") and region holds the country (e.g. "CN"). No rule
     * version or sign is added.
     */
    public static Map<String, String> getCommonHeader() {
        Map<String, String> map = new HashMap<>(COMMON_PARAMS);
        map.put(PARAM_KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        map.put(PARAM_KEY_LANG, Locale.getDefault().getLanguage());
        map.put(PARAM_KEY_REGION, Locale.getDefault().getCountry());
        return map;
    }

    /**
     * Returns null for a null version, otherwise {"v": version}. If put fails, the trace is
     * printed and an object without "v" is returned.
     */
    public static JSONObject getIdRuleParams(Version version) {
        if (version == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("v", version.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    private static String getMd5Digest(String data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(getBytes(data));

            // BigInteger with signum 1 reads the digest as positive, and zero padding keeps 32
            // digits; a digest starting with byte 0x00 would otherwise print as 30 digits.
            return String.format("%1$032X", new BigInteger(1, messageDigest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when Util.isEmptyList reports no versions. Null entries are skipped, so a list
     * of only nulls yields {"pkgAndV": []}; every other version becomes {"pkg": ..., "v": ...} in
     * list order.
     */
    public static JSONObject getPkgRuleParams(List<Version> versions) {
        if (Util.isEmptyList(versions)) {
            return null;
        }
        JSONArray jsArray = new JSONArray();
        for (Version version : versions) {
            if (version == null) {
                continue;
            }
            JSONObject item = new JSONObject();
            try {
                item.put("pkg", version.getPkg());
                item.put("v", version.getVersion());
                jsArray.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkgAndV", jsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sorts entries by key, joins them as "k=v" with '&', appends "&" and SALT, Base64-encodes the
     * text and returns its MD5. For {b=2, a=1} the encoded text is "a=1&b=2&" + SALT. Empty values
     * stay in, e.g. "oaid=", so the blank one of oaid and uuid is still signed.
     */
    public static String getParamsSignature(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        List<NameValuePair> unSortPairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            unSortPairs.add(new NameValuePair(entry.getKey(), entry.getValue()));
        }

        Collections.sort(unSortPairs);
        int pairSize = unSortPairs.size();
        for (int i = 0; i < pairSize; ++i) {
            if (i > 0) {
                sb.append("&");
            }
            NameValuePair pair = unSortPairs.get(i);
            sb.append(NameValuePair.getName(pair));
            sb.append("=");
            sb.append(NameValuePair.getValue(pair));
        }
        sb.append("&");
        sb.append(SALT);
        byte[] signatures = Base64.encode(getBytes(sb.toString()), Base64.NO_WRAP);

        // Base64 output is plain ASCII, so building the String with the default charset leaves it
        // unchanged before hashing.
        return getMd5Digest(new String(signatures));
    }
}
