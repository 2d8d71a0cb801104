/*
 * Wraps a RecallSettingsEditor's pending SharedPreferences edits in a Runnable, so commitAsync()
 * can hand the blocking commit() to TaskExecutor.
 */
package com.miui.optimizecenter.shortcut;

class EditorCommitTask implements Runnable {
    final RecallSettings.RecallSettingsEditor editor;

    EditorCommitTask(RecallSettings.RecallSettingsEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        this.editor.editor.commit();
    }
}
