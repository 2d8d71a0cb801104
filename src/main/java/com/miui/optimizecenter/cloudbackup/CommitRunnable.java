/*
 * Runs a synchronous commit() on a prepared SharedPreferences editor, so a caller can hand the
 * write to an executor.
 */
package com.miui.optimizecenter.cloudbackup;

import android.content.SharedPreferences;

class CommitRunnable implements Runnable {
    final SharedPreferences.Editor editor;

    CommitRunnable(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public void run() {
        this.editor.commit();
    }
}
