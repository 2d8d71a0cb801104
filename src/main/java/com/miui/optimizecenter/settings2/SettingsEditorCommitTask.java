/*
 * Runnable used by CleanSettings.Editor.saveAsync to commit the staged preference edits off the
 * caller's thread. The boolean result is ignored.
 */
package com.miui.optimizecenter.settings2;

class SettingsEditorCommitTask implements Runnable {
    final CleanSettings.Editor editor;

    SettingsEditorCommitTask(CleanSettings.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.editor.commit();
    }
}
