/*
 * Cleans a list of items one after another on whichever thread runs it, calling each item's clear
 * with the application context. It reports start, each item, progress and finish to an optional
 * listener, and records the total elapsed time as a numeric statistic.
 */
package com.miui.optimizecenter.clean.cleanup;

import android.content.Context;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.model.CleanModel;

import java.util.List;

/**
 * description: 逐条清理
 */
public class CleanTask implements Runnable{
    private CleanListener listener;
    private List<CleanModel> items;
    private Context context;

    public CleanTask(Context context, List<CleanModel> items) {
        this.context = context.getApplicationContext();
        this.items = items;
    }



    public void setListener(CleanListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        if(listener != null){
            listener.onCleanStart();
        }

        long startTime = System.currentTimeMillis();
        // A null list is tolerated: the listener still gets start and finish, and finish receives
        // null.
        if(items != null){
            for(int i =0; i < items.size(); i++){
                CleanModel item = items.get(i);
                item.clear(context);
                if(listener != null){
                    listener.onItemCleaned(item);
                    // completed is the number of items cleaned so far, so for 5 items the last report is (5, 5).
                    listener.onCleanProgressUpdata(i + 1, items.size());
                }
            }
        }

        long cleanTime = System.currentTimeMillis() - startTime;
        // A run shorter than one millisecond measures 0 and is not recorded.
        if (cleanTime > 0) {
            AlteRelStatHelper.recordNumericPropertyEvent("main",
                    "cleanTime", cleanTime);
        }

        if(listener != null){
            listener.onCleanFinished(items);
        }
    }
}
