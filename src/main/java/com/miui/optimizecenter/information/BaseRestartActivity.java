/*
 * Queues Runnables and runs them when the activity comes back from being stopped, and gives no-op
 * hooks for removing cards, refreshing the adapter and resetting hot news that subclasses may
 * override. Each card hook has two overloads, one per CardModel type.
 */
package com.miui.optimizecenter.information;

import advert.CardModel;
import com.miui.optimizecenter.common.base.TabletSplitCapable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRestartActivity extends TabletSplitCapable {
    private ArrayList<Runnable> mRestartTasks = new ArrayList<>();

    /**
     * Only the advert CardModel overload is abstract, so every subclass must implement it.
     */
    public abstract void removeModel(CardModel cardModel);

    /**
     * Removes a result card (information card list); hosts that show such cards override it.
     */
    public void removeModel(com.miui.optimizecenter.information.card.CardModel cardModel) {
    }

    public void addRestartTask(Runnable task) {
        this.mRestartTasks.add(task);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Tasks run in the order they were added, then the list is cleared, so each queued task
        // runs on one restart only.
        int taskSize = this.mRestartTasks.size();
        if (taskSize > 0) {
            for (Runnable runnable : this.mRestartTasks) {
                runnable.run();
            }
            this.mRestartTasks.clear();
        }
    }

    public void notifyAdapterDataSetChanged() {
    }

    public void resetHotNews(CardModel cardModel, List removeHotModels, List removeMoreCardModels) {
    }

    public void resetHotNews(com.miui.optimizecenter.information.card.CardModel cardModel, List removeHotModels, List removeMoreCardModels) {
    }
}
