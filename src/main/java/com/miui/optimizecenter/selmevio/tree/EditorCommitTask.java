/*
 * A Runnable that commits a prepared SharedPreferences editor synchronously when run, so the
 * caller can hand the write to a background executor.
 */
package com.miui.optimizecenter.selmevio.tree;

import android.content.SharedPreferences;

class EditorCommitTask implements Runnable {
    final SharedPreferences.Editor editor;
    final SelmeVioDataManager manager;

    EditorCommitTask(SelmeVioDataManager selmeVioDataManager, SharedPreferences.Editor editor) {
        this.manager = selmeVioDataManager;
        this.editor = editor;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.editor.commit();
    }
}
