/*
 * Encodes directory-key queries into the same binary packet layout as the other residual codec and
 * writes the decoded reply onto the requesting CloudScanItem objects. encodePackets builds a
 * 34-byte header, a count byte and one 16-byte entry per item from its DirQueryKey, then applies
 * ByteCodec.xor and a CRC32; decodeAndApply chains decryptToString, parseJson and applyParsed.
 * Results go to requests by position and replace any earlier result rather than merging with it.
 */
package com.alterel.cleancloud.core.residual;

import android.text.TextUtils;

import com.alterel.cleancloud.core.util.ByteCodec;
import com.alterel.cleancloud.core.util.JsonUtils;
import com.alterel.cleancloud.CloudScanItem;
import com.alterel.cleancloud.residual.DirQueryResult;
import com.alterel.cleancloud.residual.LangInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResidualPacketCodec {

    public static final int HEADER_LENGTH = 34;
    public static final int ENTRY_LENGTH = 16;

    /**
     * Items must be CloudScanItem objects with a QueryKeys.DirQueryKey queryKey, or the casts
     * throw ClassCastException. Returns null for no items, more than 255 items, a mac under 6
     * bytes, a key under 16 bytes or an empty salt; 10 items give 34 + 1 + 160 = 195 bytes.
     */
    public static byte[] encodePackets(Collection items,
            short command, int sessionId, byte[] mac, byte[] key,
            byte[] userSalt) {

        if ( items == null || items.isEmpty()
                || mac == null || mac.length < 6
                || key == null || key.length < 16
                || userSalt == null || userSalt.length < 1 )
            return null;

        int count = items.size();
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
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                Object object = iterator.next();
                CloudScanItem request = (CloudScanItem) object;
                QueryKeys.DirQueryKey key_ = (QueryKeys.DirQueryKey) request.queryKey;
                // Each hex key is decoded into the 16 bytes of its slot, which starts at offset 35
                // + 16 * index.
                ByteCodec
                        .hexDecodeInto(key_.hexKey, buffer, itemOffset, 16);
                itemOffset += ENTRY_LENGTH;
            }

            /* encrypt packet */

            ByteCodec.xor(buffer, 8, buffer.length - 8, userSalt);

            /* checksum */

            CRC32 crc32 = new CRC32();
            // The CRC runs over bytes 6 onward after xor, then over the salt, and its value goes
            // into bytes 2-5, so any later change to the buffer would leave a stale checksum.
            crc32.update(buffer, 6, buffer.length - 6);
            crc32.update(userSalt);
            int checksum = (int) crc32.getValue();
            ByteCodec.intToBytesInto(checksum, buffer, 2);
        }

        return buffer;
    }

    /**
     * Null data returns null; otherwise the caller's array is handed to xor and read back as UTF-8
     * with no copy, and a missing charset is printed and yields null.
     */
    public static String decryptToString(byte[] data, byte[] userSalt) {

        byte[] buffer = null;

        if (null != data) {
            ByteCodec.xor(data, 0, data.length, userSalt);
            buffer = data;
        }

        if (null != buffer) {

            String string = null;

            try {
                string = new String(buffer, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return string;
        }

        return null;

    }

    public static boolean decodeAndApply(byte[] data, byte[] userSalt,
            Collection items) {
        ResidualPacketParseResult parseResult = parseJson(decryptToString(data,
                userSalt));
        return applyParsed(parseResult, items);
    }

    /**
     * Code -2 carries the "e" text, 0 means every "s" element parsed into a DirQueryResult, and -1
     * covers empty input, no "s", or a JSON failure, because items is assigned only after the loop
     * finishes.
     */
    public static ResidualPacketParseResult parseJson(String json) {

        ResidualPacketParseResult result = new ResidualPacketParseResult();
        result.code = -1;

        List<DirQueryResult> list = null;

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
                        list = new ArrayList<DirQueryResult>(count);

                        for (int i = 0; i < count; ++i) {
                            DirQueryResult fileList = new DirQueryResult();
                            // A LangInfo is attached to every result even when "n", "a" and "de"
                            // are all absent, so parsed results always have a non-null langInfo.
                            fileList.langInfo = new LangInfo();
                            JSONObject json2 = arry.getJSONObject(i);
                            // Missing keys leave the field at its DirQueryResult default; "r",
                            // "c", "m", "f" and "i" are read as ints, and a non-numeric value
                            // throws JSONException and aborts the whole parse at code -1.
                            if (json2.has("r")) {
                                fileList.result = json2.getInt("r");
                            }
                            if (json2.has("c")) {
                                fileList.cleanType = json2.getInt("c");
                            }
                            if (json2.has("m")) {
                                fileList.mode = json2.getInt("m");
                            }
                            if (json2.has("f")) {
                                fileList.flags = json2.getInt("f");
                            }
                            if (json2.has("i")) {
                                fileList.id = json2.getInt("i");
                            }
                            if (json2.has("n")) {
                                fileList.langInfo.name = json2.getString("n");
                            }
                            if (json2.has("a")) {
                                fileList.langInfo.alert = json2.getString("a");
                            }
                            if (json2.has("de")) {
                                fileList.langInfo.desc = json2.getString("de");
                            }
                            if (json2.has("p")) {
                                // "p", "d" and "x" hold list strings that JsonUtils.parseJsonList
                                // expands into pkgList, dirList and extraList.
                                fileList.pkgList = JsonUtils
                                        .parseJsonList(json2.getString("p"));
                            }
                            if (json2.has("d")) {
                                fileList.dirList = JsonUtils
                                        .parseJsonList(json2.getString("d"));
                            }
                            if (json2.has("x")) {
                                fileList.extraList = JsonUtils.parseJsonList(json2
                                        .getString("x"));
                            }
                            list.add(fileList);
                        }
                        result.items = list;
                        result.code = 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns false only for a null items collection. Request n gets parsed result n with
     * errorCode 0, responseCode 1 and fromCache false; if 4 requests meet 3 results, the fourth
     * gets -110. With no parsed results each request gets -101 when code is 0, otherwise the parse
     * code, such as -2 or -1.
     */
    public static boolean applyParsed(ResidualPacketParseResult jsonParse,
            Collection items) {
        
        if (null == items)
            return false;
        
        Iterator iter = null;
        if ( null != jsonParse.items )
        {
            iter = jsonParse.items.iterator();
        }
        
        for ( Object obj : items )
        {
            CloudScanItem request = (CloudScanItem) obj;
            if (null != jsonParse) {
                if (null != jsonParse.items) {
                    if (null != iter && iter.hasNext()) {
                        request.errorCode = 0;
                        // The parsed DirQueryResult object is assigned directly, replacing
                        // whatever result the request held before.
                        request.result = (DirQueryResult) iter.next();
                        request.fromCache = false;
                        request.responseCode = 1;
                    } else {
                        request.errorCode = -110;
                    }
                } else {
                    if (jsonParse.code == 0) {
                        request.errorCode = -101;
                    }else
                    {
                        request.errorCode = jsonParse.code;
                    }
                }
            } else {
                request.errorCode =  -100;
            }
        }
        
        return true;
    }

    /**
     * items is package-private and stays null unless parsing reached code 0.
     */
    public static class ResidualPacketParseResult {
        public int code;
        public String message;
        Collection items;
    }

}
