/*
 * Encodes package-cache queries into a binary packet and writes the decoded reply back onto the
 * same request objects. encodePackets writes a 34-byte header, a one-byte count and one 4-byte
 * entry per request, then applies ByteCodec.xor with the salt and stores a CRC32. decodeAndApply
 * runs decryptToString, parseJson and applyParsed in that order, and the nth parsed item goes to
 * the nth request.
 */
package com.alterel.cleancloud.core.cache;

import android.text.TextUtils;

import com.alterel.cleancloud.ResidualExtra;
import com.alterel.cleancloud.ResidualItem;
import com.alterel.cleancloud.core.util.ByteCodec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkgCacheCodec {

    public static final int HEADER_LENGTH = 34;
    public static final int ENTRY_LENGTH = 4;

    /**
     * Layout: bytes 0-1 total length, 2-5 checksum, 6-7 command, 8-11 session id, 12-17 first 6
     * mac bytes, 18-33 first 16 key bytes, 34 count, entries from 35; 3 requests give 34 + 1 + 3 *
     * 4 = 47 bytes. Returns null for no requests, a short mac, key or salt, or more than 255
     * requests.
     */
    public static byte[] encodePackets(Collection requests,
            short command, int sessionId, byte[] mac, byte[] key,
            byte[] userSalt) {

        List<ResidualItem> reqs = new LinkedList<ResidualItem>();
        Iterator<ResidualItem> iter = requests.iterator();
        while (iter.hasNext()) {
            reqs.add(iter.next());
        }

        if ( null == reqs || reqs.isEmpty() || null == mac || mac.length < 6
                || null == key || key.length < 16 || null == userSalt
                || userSalt.length < 1 )
            return null;

        int count = reqs.size();
        // The count is stored in the single byte at offset 34, so more than 255 requests cannot be
        // represented.
        if (count > 255)
            return null;

        int length = HEADER_LENGTH + 1 + count * ENTRY_LENGTH;

        byte[] buffer = new byte[length];
        {
            /* length */
            ByteCodec.shortToBytesInto((short) length, buffer, 0);

            /* command */
            ByteCodec.shortToBytesInto(command, buffer, 6);

            /* sessionid */
            ByteCodec.intToBytesInto(sessionId, buffer, 8);

            /* mac */
            System.arraycopy(mac, 0, buffer, 12, 6);

            /* key */
            System.arraycopy(key, 0, buffer, 18, 16);

            /* count */
            buffer[34] = (byte) count;

            /* items */
            int itemOffset = HEADER_LENGTH + 1;
            for (ResidualItem req : reqs) {
                // Each signId must be a decimal integer string; anything else makes parseInt throw
                // NumberFormatException out of this method.
                ByteCodec
                        .intToBytesInto(Integer.parseInt(req.signId), buffer, itemOffset);
                itemOffset += ENTRY_LENGTH;
            }

            /* encrypt packet */
            ByteCodec.xor(buffer, 8, buffer.length - 8, userSalt);

            /* checksum */
            CRC32 crc32 = new CRC32();
            // The xor range starts at byte 8, leaving length, checksum slot and command outside
            // it; the CRC then covers bytes 6 to the end after xor, plus the salt, and is written
            // into bytes 2-5 last.
            crc32.update(buffer, 6, buffer.length - 6);
            crc32.update(userSalt);
            int checksum = (int) crc32.getValue();
            ByteCodec.intToBytesInto(checksum, buffer, 2);
        }

        return buffer;
    }

    /**
     * Null data gives null; otherwise the caller's array is passed to xor and that same array is
     * read as UTF-8, with no copy made here.
     */
    public static String decryptToString(byte[] data, byte[] userSalt) {
        byte[] buffer = null;
        if (null != data) {
            ByteCodec.xor(data, 0, data.length, userSalt);
            buffer = data;
        }
        if (null != buffer) {
            try {
                String key = new String(buffer, "utf-8");
                return key;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean decodeAndApply(byte[] data, byte[] userSalt,
            Collection requests) {
        return applyParsed(parseJson(decryptToString(data, userSalt)),
            requests);
    }

    /**
     * Codes: -2 with the "e" text on a server error and also for null or empty input, 0 with one
     * item per "s" element, and -1 when "s" is absent or the JSON fails, since items is set only
     * after the whole loop. For {"s":[{"d":"v","n":"k"}]} the one item has value v and name k.
     */
    public static CacheParseResult parseJson(String json) {
        CacheParseResult result = new CacheParseResult();
        result.code = -1;
        List<ResidualExtra> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.has("e")) {
                    result.code = -2;
                    result.message = jsonObj.getString("e");
                    return result;
                }
                if (jsonObj.has("s")) {
                    JSONArray arry = jsonObj.getJSONArray("s");
                    if (null != arry) {
                        int count = arry.length();
                        list = new ArrayList<ResidualExtra>(count);
                        for (int i = 0; i < count; ++i) {
                            ResidualExtra item = new ResidualExtra();
                            JSONObject json2 = arry.getJSONObject(i);
                            if (json2.has("d")) {
                                item.value = json2.getString("d");
                            }
                            if (json2.has("n")) {
                                item.name = json2.getString("n");
                            }
                            // Parsed entries always start disabled and with hasValue false,
                            // whatever the reply holds.
                            item.enabled = false;
                            item.hasValue = false;
                            list.add(item);
                        }
                        result.items = list;
                        result.code = 0;
                    } else {
                        result.items = null;
                        result.code = -1;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            result.items = null;
            result.code = -2;
        }
        return result;
    }

    /**
     * Returns false only for a null collection. Every request gets responseCode 1; queryResult is
     * 3 when a parsed item remains to attach as its extra, otherwise 0. With 3 requests and 2
     * items, the first two get extras and 3, the third gets 0.
     */
    public static boolean applyParsed(CacheParseResult jsonParse,
            Collection requests) {
        if (null == requests)
            return false;
        Iterator<ResidualExtra> iter = null;
        if (null != jsonParse && null != jsonParse.items) {
            iter = jsonParse.items.iterator();
        }
        Iterator<ResidualItem> it = requests.iterator();
        while (it.hasNext()) {
            ResidualItem residualItem = it.next();
            if (jsonParse.code == 0) {
                if (null != iter && iter.hasNext()) {
                    residualItem.extra = iter.next();
                    residualItem.responseCode = 1;
                    residualItem.queryResult = 3;
                } else {
                    residualItem.responseCode = 1;
                    residualItem.queryResult = 0;
                }
            } else {
                residualItem.responseCode = 1;
                residualItem.queryResult = 0;
            }
        }
        return true;
    }

    private static class CacheParseResult {
        public int code;
        public String message;
        Collection<ResidualExtra> items;
    }
}
