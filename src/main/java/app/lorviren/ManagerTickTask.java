/*
 * Runnable whose every run simply calls tick on the given manager.
 */
package app.lorviren;

class ManagerTickTask implements Runnable {
    final LorviRenManager manager;

    ManagerTickTask(LorviRenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.tick();
    }
}
