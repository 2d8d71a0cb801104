/*
 * Runs a cleanup over a list of models on whatever thread executes it, clearing each one in list
 * order and reporting start, per-item, progress and finish events to an optional listener. The
 * listener must be set before run starts, because run reads it at each step. Without a listener
 * the models are still cleared, just without any events.
 */
package com.miui.optimizecenter.manager.clean;

import android.content.Context;

import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.List;

/**
 * 清除任务，由{@link CleanUpTaskManager}创建和执行
 */
public class CleanUpTask implements Runnable {

    private Context mContext;
    private List<BaseAppUselessModel> mCleanModels;
    private CleanListener mCleanListener;

    /**
     * 清扫任务构造函数
     *
     * @param context     context
     * @param cleanModels 需要清理的模型
     */
    public CleanUpTask(Context context, List<BaseAppUselessModel> cleanModels) {
        // Keeps the application context, which is what each model's clear call receives.
        mContext = context.getApplicationContext();
        mCleanModels = cleanModels;
    }

    public CleanListener getmCleanListener() {
        return mCleanListener;
    }

    public void setmCleanListener(CleanListener cl) {
        mCleanListener = cl;
    }

    @Override
    public void run() {
        if (mCleanListener != null) {
            mCleanListener.onCleanStart();
        }
        // A null list skips the loop but still reports start and finish, and onCleanFinished then
        // receives null.
        if (mCleanModels != null) {
            for (int i = 0; i < mCleanModels.size(); ++i) {
                BaseAppUselessModel toBeCleanedModel = mCleanModels.get(i);
                // A clear that throws ends run at once, so that item and every later item get no
                // events and onCleanFinished is never called.
                toBeCleanedModel.clear(mContext);
                if (mCleanListener != null) {
                    mCleanListener.onItemCleaned(toBeCleanedModel);
                    // cleanedCount is the number of items done, so three items report (1,3), (2,3),
                    // (3,3).
                    mCleanListener.onCleanProgressUpdata(i + 1,
                            mCleanModels.size());
                }
            }
        }
        if (mCleanListener != null) {
            mCleanListener.onCleanFinished(mCleanModels);
        }
    }

    public interface CleanListener {
        /**
         * 清理启动时调用
         */
        void onCleanStart();

        /**
         * 单个项目清理完成时调用
         *
         * @param item 被清理的项目
         */
        void onItemCleaned(BaseAppUselessModel item);

        /**
         * 清洁进步时调用
         */
        void onCleanProgressUpdata(int cleanedCount, int total);

        /**
         * 清理完成时调用
         */
        void onCleanFinished(List<BaseAppUselessModel> cleanedItems);
    }
}
