/*
 * Reads and writes the similar-image settings in the app's default SharedPreferences. The setters
 * are package-private, while the two group-list getters are public.
 */
package com.miui.optimizecenter.similarimage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miui.optimizecenter.Application;

/**
 * Keys and accessors over the default shared preferences. Both group lists are stored as JSON strings and default
 * to an empty string when unset.
 */
public class Preferences {

    static final String pref_key_ignore_image_group_list = "key_ignore_image_group_list";

    static final String pref_key_unsimilar_image_group_list = "key_unsimilar_image_group_list";

    static final String pref_key_confirm_select_all_image_in_group = "key_confirm_select_all_image_in_group";

    static final String pref_key_remove_cloud_image_option = "key_remove_cloud_image_option";

    private static SharedPreferences prefs() {
        // Looked up on each call through the Application instance, so static code can use it
        // without a Context.
        return PreferenceManager.getDefaultSharedPreferences(Application.getInstance());
    }

    static void setIgnoreImageGroupList(String json) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        prefs().edit().putString(pref_key_ignore_image_group_list, json).apply();
    }

    public static String getIgnoreImageGroupList() {
        return prefs().getString(pref_key_ignore_image_group_list, "");
    }

    static void setUnsimilarImageGroupList(String json) {
        prefs().edit().putString(pref_key_unsimilar_image_group_list, json).apply();
    }

    public static String getUnsimilarImageGroupList() {
        return prefs().getString(pref_key_unsimilar_image_group_list, "");
    }

    static void setConfirmSelectAllImageInGroup(boolean set) {
        prefs().edit().putBoolean(pref_key_confirm_select_all_image_in_group, set).apply();
    }

    static boolean getConfirmSelectAllImageInGroup() {
        // Defaults to true, so confirmation is requested until the setting is set to false.
        return prefs().getBoolean(Preferences.pref_key_confirm_select_all_image_in_group, true);
    }

    static void setRemoveCloudImageOption(boolean set) {
        prefs().edit().putBoolean(pref_key_remove_cloud_image_option, set).apply();
    }

    static boolean getRemoveCloudImageOption() {
        // Also defaults to true when the value is unset.
        return prefs().getBoolean(Preferences.pref_key_remove_cloud_image_option, true);
    }
}
