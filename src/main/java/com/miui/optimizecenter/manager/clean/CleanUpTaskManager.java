/*
 * Wraps one or several models in a CleanUpTask and passes it to CleanTaskManager's execute; the
 * caller gets no handle to the task. The caller's listener is placed inside a forwarding wrapper
 * that checks for null, so a null listener still lets the clean run, with its events dropped.
 * getInstance keeps one shared manager, built from the first caller's application context.
 */
package com.miui.optimizecenter.manager.clean;

import android.content.Context;

import com.miui.optimizecenter.manager.CleanTaskManager;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理{@link CleanUpTask}的任务，应该使用{@link CleanUpTaskManager#getInstance(Context)}获取单例来使用
 */
public class CleanUpTaskManager {

    private Context mContext;

    /** 获得单例{@link CleanUpTaskManager} ，使用application context */
    public static synchronized CleanUpTaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new CleanUpTaskManager(context);
        }
        return instance;
    }

    private static CleanUpTaskManager instance;

    /**
     * Public, so code can also build separate managers that are not the shared instance.
     */
    public CleanUpTaskManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 开始清理单个{@link BaseAppUselessModel}
     *
     * @param cleanInfo
     *            将要删除的项目数据
     * @param listener
     *            informed of cleanup progress
     */
    public void startClean(BaseAppUselessModel cleanInfo,
                           CleanUpTask.CleanListener listener) {
        // A one-element list lets the single-item call reuse the list path, so one model produces
        // start, item, progress (1,1) and finish events.
        List<BaseAppUselessModel> toBeCleanedItems = new LinkedList<BaseAppUselessModel>();
        toBeCleanedItems.add(cleanInfo);
        startClean(toBeCleanedItems, listener);
    }

    /**
     * 多选清理
     *
     * @param cleanInfos
     *            将要删除的项目数据
     * @param listener
     *            informed of cleanup progress
     */
    public void startClean(List<BaseAppUselessModel> cleanInfos,
                           CleanUpTask.CleanListener listener) {
        // The task gets the manager's application context, not the caller's context.
        CleanUpTask cleanup = new CleanUpTask(mContext, cleanInfos);
        cleanup.setmCleanListener(new CleanUpListenerWrapper(listener));
        CleanTaskManager.getInstance().execute(cleanup);
    }

    /**
     * 包装清理过程的回调，转发给外部监听器
     */
    private class CleanUpListenerWrapper implements CleanUpTask.CleanListener {

        /**
         * May be null; each callback forwards its arguments unchanged only when it is set.
         */
        private CleanUpTask.CleanListener mWrapperListener;

        public CleanUpListenerWrapper(CleanUpTask.CleanListener listener) {
            mWrapperListener = listener;
        }

        @Override
        public void onCleanStart() {
            if (mWrapperListener != null) {
                mWrapperListener.onCleanStart();
            }
        }

        @Override
        public void onItemCleaned(final BaseAppUselessModel item) {
            if (mWrapperListener != null) {
                mWrapperListener.onItemCleaned(item);
            }
        }

        @Override
        public void onCleanProgressUpdata(final int cleanedCount,
                                          final int total) {
            if (mWrapperListener != null) {
                mWrapperListener.onCleanProgressUpdata(cleanedCount, total);
            }
        }

        @Override
        public void onCleanFinished(final List<BaseAppUselessModel> clearedItems) {
            if (mWrapperListener != null) {
                mWrapperListener.onCleanFinished(clearedItems);
            }
        }
    }
}
