/*
 * Runs actions on the main thread once the recycler passes its x0() check. post() queues each
 * action on one shared main-looper Handler. When x0() is true and an item animator exists, the
 * action is handed to that animator through q() and re-posted 50 ms later. cancelAll() clears
 * everything still queued on that Handler.
 */
package com.miui.optimizecenter.selmevio;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 专门处理 RecyclerView 动画相关的延迟执行
 */
public class RecyclerAnimationHelper {
    private final RecyclerView recyclerView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RecyclerAnimationHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    // 在动画结束后执行
    public void post(Runnable action) {
        // The check is made on a later main-loop pass rather than at call time, even when post()
        // is called from the main thread.
        handler.post(() -> {
            runWhenNotAnimating(action);
        });
    }

    private void runWhenNotAnimating(Runnable action) {
        if (recyclerView.x0()) {
            // 如果有动画在执行，添加监听器
            if (recyclerView.getItemAnimator() != null) {
                recyclerView.getItemAnimator().q(() -> {
                    // 动画结束后再延迟一点
                    postDelayed(action);
                });
            }
        } else {
            // 没有动画，直接执行
            action.run();
        }
    }

    private void postDelayed(Runnable action) {
        // The extra 50 ms goes through the same Handler, so cancelAll() can still drop it.
        handler.postDelayed(action, 50);
    }

    // 取消所有待执行的 action
    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
