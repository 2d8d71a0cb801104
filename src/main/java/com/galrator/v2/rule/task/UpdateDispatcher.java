/*
 * Runs the selected rule update tasks and merges their outcomes into one callback. A bit mask
 * picks the tasks: 1 cache, 2 junk, 4 apk and 8 residual. DispatcherTask is handed to
 * TaskManager.io, builds the tasks from the mask, sets the pending count and starts the tasks
 * inside the RuleDbBackUpHelper.checkNeedTransfer callback. Each task reports back through
 * InnerCallback, and the results are ORed together. When the last result arrives, the merged value
 * becomes a single code for the outer IUpdateCallback.
 */
package com.galrator.v2.rule.task;

import com.galrator.utils.EngineLog;
import com.galrator.utils.TaskManager;
import com.galrator.v2.rule.dao.RuleDbBackUpHelper;

import java.util.ArrayList;
import java.util.List;

public class UpdateDispatcher {
    private UpdateDispatcher() {
    }

    /**
     * 1|2|4|8, so every task type is selected.
     */
    public static final int ALL = 15;

    public static void execute(IUpdateCallback outCallback) {
        execute(outCallback, ALL);
    }

    public static void execute(IUpdateCallback outCallback, int types) {
        new DispatcherTask(outCallback, types).execute();
    }

    static class DispatcherTask implements Runnable, InnerCallback {

        final IUpdateCallback mOutCallback;
        final int mFlags;

        /**
         * 此变用于计数执行完毕的task数量，run方法中初始化，在onFinished中使用，应保证同步
         */
        int mTaskCount;

        /**
         * 此变量用于累计结果
         * 所有子类返回SUCCESS，最终结果为SUCCESS
         * 任意一个返回ERROR_NET，最终结果为ERROR_NET
         * 全部返回UP_TO_DATE，最终结果为UP_TO_DATE
         */
        int mTaskResult;

        DispatcherTask(IUpdateCallback callback, int flags) {
            this.mOutCallback = callback;
            this.mFlags = flags;
        }

        void execute() {
            TaskManager.io(this);
        }

        boolean hasType1(int flag) {
            return (this.mFlags & flag) != 0;
        }

        @Override
        public void run() {
            List<IExecutor> tasks = parseFlags();
            int size = tasks.size();
            if (size == 0) {
                EngineLog.d("you should enqueue dispatcherTask!!!");
                onFinished(8);
                return;
            }
            // The count must be set before any task starts, because each task's callback
            // decrements it. The tasks are started only inside the checkNeedTransfer callback
            // below.
            mTaskCount = size;

            RuleDbBackUpHelper.getInstance().checkNeedTransfer(transfered -> {
                EngineLog.d("dispatcherTask start");
                for (IExecutor task : tasks) {
                    task.execute();
                }
            });
        }

        List<IExecutor> parseFlags() {
            List<IExecutor> tasks = new ArrayList<>();
            if (hasType1(1)) {
                tasks.add(new CacheUpdateTask(this));
            }
            if (hasType1(2)) {
                tasks.add(new JunkUpdateTask(this));
            }
            if (hasType1(4)) {
                tasks.add(new ApkUpdateTask(this));
            }
            if (hasType1(8)) {
                tasks.add(new ResidualUpdateTask(this));
            }
            return tasks;
        }

        /**
         * Passes the final code to the outer callback. A null callback drops the result.
         */
        void onFinished(int result) {
            if (mOutCallback != null) {
                mOutCallback.onFinished(result);
            }
        }

        @Override
        public void onFinished(int type, int inResult) {
            int taskCount;
            int taskResult;
            // Tasks may finish on different threads, so the decrement and the OR share one lock.
            // Only the caller that brings the count to zero goes on to report.
            synchronized (this) {
                taskCount = --mTaskCount;
                taskResult = mTaskResult |= inResult;
            }
            if (taskCount == 0) {
                parseResult(taskResult);
            }
        }

        /**
         * Works on the OR of the codes 1, 2, 4 and 8. For example, success (1) plus up to date (2)
         * gives 3 and reports SUCCESS. Success plus a network error gives 5, which has bit 4 set
         * and reports ERROR_NET. Up to date plus 8 gives 10 and falls through to ERROR_OTHER.
         */
        void parseResult(int taskResult) {
            if (taskResult == 2) {//所有任务均为已最新
                onFinished(2);
                EngineLog.d("dispatcherTask finished,result=UP_TO_DATE");
            } else if (taskResult == 1) {//所有任务均为更新成功
                onFinished(1);
                EngineLog.d("dispatcherTask finished,result=SUCCESS");
            } else if (taskResult == 3) {//一部分任务是更新成功，一部分任务已最新
                onFinished(1);
                EngineLog.d("dispatcherTask finished,result=SUCCESS(and UP_TO_DATE)");
            } else if ((taskResult & 4) != 0) {//任意一个任务是更新失败且原因为网络问题
                onFinished(4);
                EngineLog.d("dispatcherTask finished,result=ERROR_NET");
            } else {//任意一个任务是更新失败且原因非网络问题
                onFinished(8);
                EngineLog.d("dispatcherTask finished,result=ERROR_OTHER");
            }
        }
    }

    public interface InnerCallback {
        void onFinished(int type, int result);
    }

    public interface IExecutor {
        void execute();
    }

}
