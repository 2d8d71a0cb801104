/*
 * Runnable used by WhiteListStore.Editor.commitAsync to commit the staged white-list edits off the
 * caller's thread. The boolean result is ignored.
 */
package com.miui.optimizecenter.settings2;

class WhiteListEditorCommitTask implements Runnable {
    final WhiteListStore.Editor editor;

    WhiteListEditorCommitTask(WhiteListStore.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        editor.editor.commit();
    }
}
