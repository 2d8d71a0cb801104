package com.miui.optimizecenter.similarimage;

import com.miui.optimizecenter.common.PreferenceStore;

/**
 * Keys and accessors over PreferenceStore. Both group lists are stored as JSON strings and default
 * to an empty string when unset.
 */
public class Preferences {

    static final String pref_key_ignore_image_group_list = "key_ignore_image_group_list";

    static final String pref_key_unsimilar_image_group_list = "key_unsimilar_image_group_list";

    static final String pref_key_confirm_select_all_image_in_group = "key_confirm_select_all_image_in_group";

    static final String pref_key_remove_cloud_image_option = "key_remove_cloud_image_option";

    static void setIgnoreImageGroupList(String json) {
        PreferenceStore.setPreferenceString(pref_key_ignore_image_group_list, json);
    }

    static String getIgnoreImageGroupList() {
        return PreferenceStore.getPreferenceString(pref_key_ignore_image_group_list, "");
    }

    static void setUnsimilarImageGroupList(String json) {
        PreferenceStore.setPreferenceString(pref_key_unsimilar_image_group_list, json);
    }

    static String getUnsimilarImageGroupList() {
        return PreferenceStore.getPreferenceString(pref_key_unsimilar_image_group_list, "");
    }

    static void setConfirmSelectAllImageInGroup(boolean set) {
        PreferenceStore.setPreferenceBoolean(pref_key_confirm_select_all_image_in_group, set);
    }

    static boolean getConfirmSelectAllImageInGroup() {
        // Defaults to true, so confirmation is requested until it is turned off.
        return PreferenceStore.getPreferenceBoolean(Preferences.pref_key_confirm_select_all_image_in_group, true);
    }

    static void setRemoveCloudImageOption(boolean set) {
        PreferenceStore.setPreferenceBoolean(pref_key_remove_cloud_image_option, set);
    }

    static boolean getRemoveCloudImageOption() {
        // Defaults to true when never set.
        return PreferenceStore.getPreferenceBoolean(Preferences.pref_key_remove_cloud_image_option, true);
    }
}
