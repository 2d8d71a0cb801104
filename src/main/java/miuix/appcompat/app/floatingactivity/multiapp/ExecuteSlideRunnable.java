/*
 * Runnable that asks the floating service to slide a floating task, sending its task id and its
 * token's hash code as a decimal string under message code 10.
 */
package miuix.appcompat.app.floatingactivity.multiapp;

import android.os.Bundle;

class ExecuteSlideRunnable implements Runnable {
    final FloatingSwitcher.FloatingTask task;
    final FloatingSwitcher switcher;

    ExecuteSlideRunnable(FloatingSwitcher s, FloatingSwitcher.FloatingTask task) {
        switcher = s;
        this.task = task;
    }

    @Override
    public void run() {
        String value = String.valueOf(task.token.hashCode());
        Bundle extras = new Bundle();
        extras.putInt("key_task_id", this.task.taskId);
        extras.putString("execute_slide", value);
        FloatingSwitcher.sendToService(this.switcher, 10, extras);
    }
}
