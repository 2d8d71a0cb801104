package app.lorviren;

import d.g.a.CleanerClient;
import d.g.a.d.Log;

/** Periodically reloads the config while the app is in the foreground (or when background loading is allowed). */
class ForegroundCheckTask implements Runnable {
    final LorviRenManager manager;
    final int intervalSeconds;

    ForegroundCheckTask(LorviRenManager manager, int intervalSeconds) {
        this.manager = manager;
        this.intervalSeconds = intervalSeconds;
    }

    @Override
    public void run() {
        Log.log("LorviRenManager", "mIsAppForeground: " + manager.isAppForeground
                + ", mIsLoadConfigWhenBackground: " + manager.loadConfigWhenBackground);
        // Reloads only in the foreground unless background loading is enabled.
        if (manager.isAppForeground || manager.loadConfigWhenBackground) {
            manager.loadConfig((CleanerClient.Callback) null);
        }
        // Reschedules itself on every run, even when loading was skipped, so checks continue; 30
        // seconds gives 30000 ms.
        manager.handler.postDelayed(this, intervalSeconds * 1000);
    }
}
