/*
 * Runs one clean pass over a list of models on whatever thread calls run, clearing each model and
 * reporting to an optional listener. Callbacks arrive as start, then item cleaned plus progress
 * for each entry, then finished, with the elapsed time sent to analytics just before the finish
 * call.
 */
package cleanup;

import kotlin.collections.CollectionsKt;

import android.content.Context;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;
import com.miui.optimizecenter.manager.models.BaseAppUselessModel;

import java.util.List;

public final class CleanTask implements Runnable {

    private final Context context;
    /**
     * Must be set before run to receive events; it is read again at each callback, and null simply
     * means nothing is reported.
     */
    private CleanListener listener;
    private final List<BaseAppUselessModel> models;

    public CleanTask(Context context, List<BaseAppUselessModel> mCleanModels) {
        this.models = mCleanModels;
        Context applicationContext = context.getApplicationContext();
        // Only the application context is kept, so the task holds no reference to a shorter-lived
        // context.
        this.context = applicationContext;
    }

    public final void setListener(CleanListener cleanListener) {
        this.listener = cleanListener;
    }

    @Override
    public void run() {
        CleanListener cleanListener = this.listener;
        if (cleanListener != null) {
            cleanListener.onCleanStart();
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Work on a snapshot so the caller's list may change while cleaning
        List<BaseAppUselessModel> currentList = CollectionsKt.toList(this.models);
        int size = currentList.size();
        for (int i = 0; i < size; i++) {
            BaseAppUselessModel baseAppUselessModel = (BaseAppUselessModel) currentList.get(i);
            // A null entry is not cleared, but it is still reported to the listener and counted in
            // progress.
            if (baseAppUselessModel != null) {
                baseAppUselessModel.clear(this.context);
            }
            CleanListener cleanListener2 = this.listener;
            if (cleanListener2 != null) {
                cleanListener2.onItemCleaned(baseAppUselessModel);
                // position is zero-based, so a list of 3 items ends with the call (2, 3).
                cleanListener2.onCleanProgressUpdata(i, currentList.size());
            }
        }
        long elapsedMillis = System.currentTimeMillis() - currentTimeMillis;
        // A run under one millisecond records nothing.
        if (elapsedMillis > 0) {
            AlteRelStatHelper.recordNumericPropertyEvent("main", "cleanTime", elapsedMillis);
        }
        CleanListener cleanListener3 = this.listener;
        if (cleanListener3 != null) {
            // Passes the original list, not the snapshot taken above.
            cleanListener3.onCleanFinished(this.models);
        }
    }
}
