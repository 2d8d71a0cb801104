/*
 * Static lookup tables for type and group codes. They map message or media type codes to group ids
 * and group ids to string resources. Group, cache and message type ids map to fixed analytics
 * names. getTypesOfGroup reads typeToGroup, and getGroupStringRes reads groupToStringRes. The
 * switch methods are separate tables and fall back to "unknown" for any id they do not list.
 */
package com.miui.optimizecenter.selmevio.ads;

import android.util.SparseIntArray;

import androidx.annotation.StringRes;

import com.miui.alterel.R;

import java.util.ArrayList;
import java.util.List;

public class WhatsappMediaGroups {

    /**
     * Several types share a group, for example 11 and 12 both map to 3001, so a lookup from group
     * back to types can return more than one type.
     */
    private static SparseIntArray typeToGroup = new SparseIntArray();

    static {
        typeToGroup.put(11, 3001);// recvd image
        typeToGroup.put(12, 3001);// sent image
        typeToGroup.put(101, 3002);// recvd document
        typeToGroup.put(102, 3002);// sent document
        typeToGroup.put(13, 3006);
        typeToGroup.put(14, 3007);
        typeToGroup.put(21, 3005);
        typeToGroup.put(22, 3004);
        typeToGroup.put(3, 3003);
        typeToGroup.put(1, 3008);
        typeToGroup.put(999, 3009);
    }

    /**
     * Covers only groups 3001 to 3007; groups 3008 and 3009 have no entry here.
     */
    public static SparseIntArray groupToStringRes = new SparseIntArray();

    static {
        groupToStringRes.put(3001, R.string.whatsapp_group_image);
        groupToStringRes.put(3002, R.string.whatsapp_group_document);
        groupToStringRes.put(3003, R.string.whatsapp_group_video);
        groupToStringRes.put(3004, R.string.whatsapp_group_audio);
        groupToStringRes.put(3005, R.string.whatsapp_group_voice);
        groupToStringRes.put(3006, R.string.whatsapp_group_wallpaper);
        groupToStringRes.put(3007, R.string.whatsapp_group_gif);
    }

    @StringRes
    public static int getGroupStringRes(int groupId) {
        // SparseIntArray.get returns 0 for an unlisted group such as 3008, so callers receive 0
        // rather than a resource id.
        return groupToStringRes.get(groupId);
    }

    /**
     * The argument is compared with the group values. The loop walks every entry of typeToGroup
     * and collects the type keys mapped to it, in ascending key order. Example: 3001 gives [11,
     * 12], 3002 gives [101, 102], and an unlisted group gives an empty list.
     */
    public static List<Integer> getTypesOfGroup(int type) {
        List<Integer> result = new ArrayList<>();
        int size = typeToGroup.size();
        for (int i = 0; i < size; i++) {
            if (typeToGroup.valueAt(i) == type) {
                result.add(typeToGroup.keyAt(i));
            }
        }
        return result;
    }

    /**
     * Takes the same keys that MediaCacheManager registers its caches under.
     */
    public static String getAppName(int cacheType) {
        switch (cacheType) {
            case 3002:
                return "facebook";
            case 4002:
                return "whatsapp";
            default:
                return "unknown";
        }
    }

    public static String getClickEventName(int groupId) {
        switch (groupId) {
            case 3001:
                return "click_photo";
            case 3002:
                return "click_file";
            case 3003:
                return "click_video";
            case 3004:
                return "click_record";
            case 3005:
                return "click_voice";
            case 3006:
                return "click_wall_paper";
            case 3007:
                return "click_gif";
            case 3008:
                // Group 3008 gets image_action here, the same string that getActionEventName
                // returns for it.
                return "image_action";
            case 3009:
                return "click_cache";
            default:
                return "unknown";
        }
    }

    public static String getActionEventName(int groupId) {
        switch (groupId) {
            case 3001:
                return "photo_action";
            case 3002:
                return "file_action";
            case 3003:
                return "video_action";
            case 3004:
                return "record_action";
            case 3005:
                return "voice_action";
            case 3006:
                return "wall_paper_action";
            case 3007:
                return "gif_action";
            case 3008:
                return "image_action";
            case 3009:
                return "cache_action";
            default:
                return "unknown";
        }
    }

    /**
     * Names only types 11, 12, 101 and 102. Any other code returns unknown, including codes mapped
     * in typeToGroup such as 13 or 999.
     */
    public static String getMessageTypeName(int messageType) {
        switch (messageType) {
            case 11:
                return "recv_image";
            case 12:
                return "send_image";
            case 101:
                return "recv_document";
            case 102:
                return "send_document";
            default:
                return "unknown";
        }
    }
}
