/*
 * Runnable that clean() starts on a new thread to delete one BrowserItem through the cleaner's
 * itemDeleter.
 */
package com.alterel.privacy.cleaner;

import android.os.Looper;

import com.alterel.privacy.scanitem.BrowserItem;

class BrowserItemCleanTask implements Runnable {
    final BrowserCleaner browserCleaner;
    final BrowserItem item;
    
    BrowserItemCleanTask(BrowserCleaner browserCleaner, BrowserItem item) {
        this.browserCleaner = browserCleaner;
        this.item = item;
    }
    
    @Override
    public void run() {
        // Gives this fresh thread a Looper for code that needs one; loop() is not started.
        Looper.prepare();
        this.browserCleaner.itemDeleter.cleanItem(this.browserCleaner.context, this.item);
    }
}
