/*
 * Thread that runs ConfigTask.execute on its task and silently discards any Throwable it raises.
 */
package pelmelix.core;

public class BackgroundTaskThread extends Thread {
    public final ConfigTask task;

    public BackgroundTaskThread(ConfigTask task) {
        this.task = task;
    }

    public void run() {
        try {
            ConfigTask.execute(this.task);

        } catch (Throwable th) {
        }
    }
}
