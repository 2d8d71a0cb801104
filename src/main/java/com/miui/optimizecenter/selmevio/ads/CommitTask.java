/*
 * Runnable that commits the wrapped AdPrefsEditor's underlying editor when run; commitAsync uses
 * it to write off the calling thread.
 */
package com.miui.optimizecenter.selmevio.ads;

class CommitTask implements Runnable {
    final AdPrefs.AdPrefsEditor editor;

    CommitTask(AdPrefs.AdPrefsEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        this.editor.editor.commit();
    }
}
