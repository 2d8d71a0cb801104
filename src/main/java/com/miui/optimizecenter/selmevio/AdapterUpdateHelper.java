/*
 * Runs a task on the main thread only once a RecyclerView is neither computing layout nor
 * animating items. postWhenReady posts to the main looper, then runWhenNotBusy checks the view's
 * state. While layout is computing it retries every 16 ms. While items animate it waits for the
 * item animator, then adds 50 ms. Every deferral goes through the one main-thread handler, so
 * cancelPending drops them all.
 */
package com.miui.optimizecenter.selmevio;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterUpdateHelper {
    private final RecyclerView recyclerView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdapterUpdateHelper(RecyclerView rv) {
        this.recyclerView = rv;
    }

    public void postWhenReady(final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchWhenReady(AdapterUpdateHelper.this, task);
            }
        });
    }

    static void dispatchWhenReady(AdapterUpdateHelper adapterUpdateHelper, Runnable r) {
        adapterUpdateHelper.runWhenNotBusy(r);
    }

    private void runSafely(Runnable r) {
        runWhenNotBusy(r);
    }

    private void runWhenNotBusy(Runnable r) {
        if (recyclerView.isComputingLayout()) {
            // Each retry goes back through runWhenNotBusy, so both busy states are checked again
            // about one frame later.
            mainHandler.postDelayed(() -> runSafely(r), 16);
        } else if (recyclerView.isAnimating()) {
            if (recyclerView.getItemAnimator() != null) {
                // ItemAnimator.isRunning with a listener calls it once the running animations end,
                // or at once if none run.
                recyclerView.getItemAnimator().isRunning(()
                        -> runAfterItemAnimation(r));
            }
        } else {
            r.run();
        }
    }

    private void runAfterItemAnimation(Runnable r) {
        mainHandler.postDelayed(r, 50);
    }

    public void cancelPending() {
        // A null token removes every callback and message on this handler, including retries not
        // yet run.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
