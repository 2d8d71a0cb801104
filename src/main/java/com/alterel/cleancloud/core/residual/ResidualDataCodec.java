/*
 * Encodes package-key queries for residual data into a binary packet and merges the reply into the
 * requesting CloudResult objects. encodeItems writes the same 34-byte header as the other codecs
 * plus one 16-byte entry per item from its hex key, then applies ByteCodec.xor and a CRC32.
 * decodeAndApply runs decryptToString, parseJson and applyParsed in turn; groups are matched to
 * requests by position, and mergeItem folds each one into any group the request already holds.
 */
package com.alterel.cleancloud.core.residual;

import android.text.TextUtils;

import com.alterel.cleancloud.core.util.ByteCodec;
import com.alterel.cleancloud.core.util.JsonUtils;
import com.alterel.cleancloud.CloudGroup;
import com.alterel.cleancloud.CloudItem;
import com.alterel.cleancloud.CloudResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResidualDataCodec {

    public static final int HEADER_LENGTH = 34;
    public static final int ENTRY_LENGTH = 16;

    /**
     * Each item must be a CloudResult whose queryKey is a QueryKeys.PkgQueryKey, or the casts
     * throw ClassCastException. Length is 35 + 16 per item, so 2 items give 67 bytes; the 255-item
     * cap keeps the count within the byte at offset 34 and the largest length, 4115, within the
     * leading short.
     */
    public static byte[] encodeItems(Collection items,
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
            while (iterator.hasNext())
            {
                Object object = iterator.next();
                CloudResult request = (CloudResult) object; 
                QueryKeys.PkgQueryKey key_ = (QueryKeys.PkgQueryKey) request.queryKey;
                // Sixteen bytes decoded from hexKey fill exactly one ENTRY_LENGTH slot, so the
                // next entry starts 16 bytes later.
                ByteCodec.hexDecodeInto(key_.hexKey, buffer, itemOffset, 16);
                itemOffset += ENTRY_LENGTH;
            }

            /* encrypt packet */

            ByteCodec.xor(buffer, 8, buffer.length - 8, userSalt);

            /* checksum */

            CRC32 crc32 = new CRC32();
            // The checksum is taken after xor over bytes 6 to the end plus the salt, and written
            // into bytes 2-5, which lie outside both the xor range and the CRC range.
            crc32.update(buffer, 6, buffer.length - 6);
            crc32.update(userSalt);
            int checksum = (int) crc32.getValue();
            ByteCodec.intToBytesInto(checksum, buffer, 2);
        }

        return buffer;
    }

    /**
     * Null data gives null; otherwise the caller's array goes to xor and is read as UTF-8 without
     * a copy, and an unsupported-encoding failure is printed and yields null.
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
        ResidualDataParseResult parseResult = parseJson(decryptToString(data,
                userSalt));
        return applyParsed(parseResult, items);
    }

    /**
     * Codes: -2 with the error text when "e" is present, 0 with one CloudGroup per "s" element,
     * and -1 for empty input, a missing "s" or a JSON failure, since items is set only after the
     * whole array parses. Unlike PkgCacheCodec.parseJson, empty input stays at -1 here.
     */
    public static ResidualDataParseResult parseJson(String json) {

        ResidualDataParseResult result = new ResidualDataParseResult();
        result.code = -1;

        List<CloudGroup> list = null;

        if (!TextUtils.isEmpty(json))
        {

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
                        list = new ArrayList<CloudGroup>(count);

                        for (int i = 0; i < count; ++i) {
                            CloudGroup fileList = new CloudGroup();

                            JSONObject json2 = arry.getJSONObject(i);
                            if (json2.has("i")) {
                                fileList.id = json2.getInt("i");
                            }
                            ArrayList<String> pathList = null;
                            if (json2.has("d")) {
                                // "d" is read as a string holding a list, expanded by
                                // JsonUtils.parseJsonList into one CloudItem per path.
                                pathList = JsonUtils.parseJsonList(json2
                                        .getString("d"));
                                if (null != pathList && !pathList.isEmpty()) {
                                    fileList.items = new ArrayList<CloudItem>(
                                            pathList.size());
                                    Iterator<String> iter = pathList
                                            .iterator();
                                    while (iter.hasNext()) {
                                        CloudItem datafile = new CloudItem();
                                        datafile.path = iter.next();
                                        fileList.items.add(datafile);
                                    }
                                }
                            }
                            // A group with no paths gets type 1 and one with paths type 3; if
                            // parseJsonList returns two paths, the group holds two CloudItems and
                            // type 3.
                            if (null == pathList || pathList.isEmpty()) {
                                fileList.type = 1;
                            } else {
                                fileList.type = 3;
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
     * Returns false only when items is null. Each request takes the next parsed group through
     * mergeItem, and once groups run out the rest get errorCode -110; when no groups were parsed,
     * requests get -101 if code is 0, otherwise the parse code, such as -2 for a server error.
     */
    public static boolean applyParsed(ResidualDataParseResult jsonParse,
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
            CloudResult request = (CloudResult) obj;
            if (null != jsonParse) {
                if (null != jsonParse.items) {
                    if (null != iter && iter.hasNext()) {
                        mergeItem(request,(CloudGroup) iter.next());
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
     * 将查询到的 group 合并到结果中，已有 group 时追加其条目
     */
    private static void mergeItem(CloudResult taget,CloudGroup one)
    {
        // A merged request is marked as answered by the server and not from cache, clearing any
        // earlier error code.
        taget.errorCode = 0;
        taget.fromCache = false;
        taget.responseCode = 1;
        CloudGroup fat = taget.group;
        if(null != fat)
        {
            // The existing group takes the new type and id and its items are extended, so existing
            // [a] merged with [b] gives [a, b].
            fat.type = one.type;
            fat.id = one.id;
            if(fat.items  != null)
            {
                if( null != one.items )
                {
                    fat.items.addAll(one.items);
                }
            }
            else
            {
                // The new group's list is adopted by reference, so both groups share one list
                // object.
                fat.items = one.items;
            }
        }
        else
        {
            // With no prior group the parsed group object itself is stored.
            taget.group = one;
        }
    }

    public static class ResidualDataParseResult {
        public int code;
        public String message; //查询时发生了错误 message
        Collection items;
    }

}
