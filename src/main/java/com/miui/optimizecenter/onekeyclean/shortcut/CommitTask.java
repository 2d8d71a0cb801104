/*
 * Runnable that persists a StatusEditor's pending changes by calling
 * SharedPreferences.Editor.commit when run, ignoring its boolean result.
 */
package com.miui.optimizecenter.onekeyclean.shortcut;

class CommitTask implements Runnable {
    final ShortcutStatusPrefs.StatusEditor editor;

    CommitTask(ShortcutStatusPrefs.StatusEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.prefsEditor.commit();
    }
}
