/*
 * Runnable that reloads the manager's config and then notifies the callback if one was given; a
 * null callback only skips the notification.
 */
package app.lorviren;

import d.g.a.CleanerClient;

class ConfigLoadTask implements Runnable {
    final LorviRenManager manager;
    final CleanerClient.Callback callback;

    ConfigLoadTask(LorviRenManager manager, CleanerClient.Callback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.reloadConfig();
        if (callback != null) {
            callback.onComplete();
        }
    }
}
