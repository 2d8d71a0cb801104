package com.alterel.util;

import android.content.SharedPreferences;

/**
 * Writes preference edits in the background.
 */
public class PreferenceEditorUtil {
    private PreferenceEditorUtil() {
    }

    public static void commit(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.apply();
        }
    }
}
