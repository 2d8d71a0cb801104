/*
 * Base for rule update tasks: execute() hands this task to TaskManager.io, run() calls the
 * subclass's update(), and onFinished passes getType1() and the result to the dispatcher callback.
 */
package com.galrator.v2.rule.task;

import com.galrator.utils.TaskManager;

public abstract class SimpleTask implements Runnable, UpdateDispatcher.IExecutor {
    protected final UpdateDispatcher.InnerCallback callback;

    public SimpleTask(UpdateDispatcher.InnerCallback callback) {
        this.callback = callback;
    }


    @Override
    public void execute() {
        TaskManager.io(this);
    }

    protected abstract int getType1();
    protected abstract String getRuleTableName();
    protected abstract void update();

    protected void onFinished(int result) {
        // A null callback is allowed, and the result is then dropped.
        if (callback != null) {
            callback.onFinished(getType1(), result);
        }
    }

    @Override
    public void run() {
        update();
    }
}
